// Stand-in for the phone's camera app (a device), which can't be had here. It answers the app's
// MediaStore.ACTION_IMAGE_CAPTURE request as a camera does: it writes a small JPEG picture to the
// Uri the app gives in EXTRA_OUTPUT and answers RESULT_OK (RESULT_CANCELED when it has nowhere to
// write, as a camera that could not save).
package stubs;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.OutputStream;
import org.robolectric.RuntimeEnvironment;

/** The camera: {@link #takePicture} answers one capture request. */
public final class CameraStub {
    private CameraStub() {
    }

    public static Instrumentation.ActivityResult takePicture(Intent request) {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        try (OutputStream out = output == null ? null
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            if (out == null || !picture.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
            }
        } catch (IOException e) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
    }
}
