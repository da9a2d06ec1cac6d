/*
 * Static helpers wrapping three platform calls added in Android 8.0 (API 26): setting a
 * configuration's color mode, clipping a canvas outside a rectangle, and opting a field out of
 * autofill.
 */
package app.dialog;

import android.view.View;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.EditText;

public abstract class ViewUtils {
   public static void setColorMode(Configuration configuration, int colorMode) {
      configuration.colorMode = colorMode;
   }

   public static void clipOutRect(Canvas canvas, RectF rectF) {
      canvas.clipOutRect(rectF);
   }

   public static void disableAutofill(EditText editText) {
      // Autofill skips this field.
      editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
   }
}
