package app.dialog;

/**
 * Each style pairs an icon and a color resource; QUESTION and INFO use the same pair.
 */
public enum AlertStyle {
   ERROR(2131165412, 2131034210),
   WARNING(2131165443, 2131034215),
   QUESTION(2131165415, 2131034211),
   SUCCESS(2131165395, 2131034213),
   INFO(2131165415, 2131034211);

   public final int iconRes;
   public final int colorRes;

   AlertStyle(int iconRes, int colorRes) {
      this.iconRes = iconRes;
      this.colorRes = colorRes;
   }
}
