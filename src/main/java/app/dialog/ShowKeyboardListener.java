/*
 * When its dialog is shown, focuses the given EditText, sets the dialog window to keep the soft
 * keyboard visible and asks the input method manager to show the keyboard. The work waits for
 * onShow because the dialog window and the field are on screen only from then on. The keyboard
 * request is skipped if the system service is not an InputMethodManager.
 */
package app.dialog;

import android.view.WindowManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardListener implements DialogInterface.OnShowListener {
   public final EditText input;
   public final Dialog dialog;
   public final Context context;

   public ShowKeyboardListener(EditText input, Dialog dialog, Context context) {
      this.input = input;
      this.dialog = dialog;
      this.context = context;
   }

   @Override
   public final void onShow(DialogInterface di) {
      InputMethodManager manager = null;
      View input = this.input;
      input.requestFocus();
      Window window = this.dialog.getWindow();
      if (window != null) {
         window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }

      Object systemService = this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (systemService instanceof InputMethodManager) {
         manager = (InputMethodManager) systemService;
      }

      if (manager != null) {
         manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
      }
   }
}
