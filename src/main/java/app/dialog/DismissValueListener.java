package app.dialog;

import android.content.DialogInterface;

public final class DismissValueListener implements DialogInterface.OnDismissListener {
   public final X1.l_2 callback;
   public final Y1.j_2 result;

   public DismissValueListener(X1.l_2 callback, Y1.j_2 result) {
      this.callback = callback;
      this.result = result;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      Boolean value = this.result.f;
      this.callback.h(value);
   }
}
