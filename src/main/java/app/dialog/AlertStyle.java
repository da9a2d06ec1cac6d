/*
 * Pairs each alert style with a drawable icon and a color resource for dialogs; QUESTION and INFO
 * use the same icon and the same color.
 */
package app.dialog;

import dt.dws.jalnetec.R;

public enum AlertStyle {
   ERROR(R.drawable.ic_dialog_error, R.color.dialog_error),
   WARNING(R.drawable.ic_dialog_warning, R.color.dialog_warning),
   QUESTION(R.drawable.ic_dialog_info, R.color.dialog_info),
   SUCCESS(R.drawable.ic_dialog_success, R.color.dialog_success),
   INFO(R.drawable.ic_dialog_info, R.color.dialog_info);

   public final int iconRes;
   public final int colorRes;

   AlertStyle(int iconRes, int colorRes) {
      this.iconRes = iconRes;
      this.colorRes = colorRes;
   }
}
