package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissAndEmitListener implements View.OnClickListener {
   public final Y1.m_2 dialogRef;
   public final X1.l_2 callback;
   public final int value;

   public DismissAndEmitListener(Y1.m_2 dialogRef, X1.l_2 callback, int value) {
      this.dialogRef = dialogRef;
      this.callback = callback;
      this.value = value;
   }

   @Override
   public final void onClick(View view) {
      Dialog dialog = (Dialog) this.dialogRef.g;
      if (dialog != null) {
         dialog.dismiss();
      }

      Integer selected = this.value;
      this.callback.h(selected);
   }
}
