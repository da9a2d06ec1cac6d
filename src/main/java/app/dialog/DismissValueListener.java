/*
 * On dismissal, passes the current value of a shared BooleanRef to the callback, so whatever a
 * click set before dismissing decides the reported outcome.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissValueListener implements DialogInterface.OnDismissListener {
   public final kotlin.jvm.functions.Function1 callback;
   public final kotlin.jvm.internal.Ref.BooleanRef result;

   public DismissValueListener(kotlin.jvm.functions.Function1 callback, kotlin.jvm.internal.Ref.BooleanRef result) {
      this.callback = callback;
      this.result = result;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.callback.invoke(this.result.element);
   }
}
