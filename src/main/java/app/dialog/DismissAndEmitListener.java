/*
 * A click handler that dismisses the dialog held in a shared ObjectRef and then passes its fixed
 * int value to the callback. The ref may still be empty when the click arrives; the callback runs
 * even then.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissAndEmitListener implements View.OnClickListener {
   public final kotlin.jvm.internal.Ref.ObjectRef dialogRef;
   public final kotlin.jvm.functions.Function1 callback;
   public final int value;

   public DismissAndEmitListener(kotlin.jvm.internal.Ref.ObjectRef dialogRef, kotlin.jvm.functions.Function1 callback, int value) {
      this.dialogRef = dialogRef;
      this.callback = callback;
      this.value = value;
   }

   @Override
   public final void onClick(View view) {
      Dialog dialog = (Dialog) this.dialogRef.element;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.callback.invoke(this.value);
   }
}
