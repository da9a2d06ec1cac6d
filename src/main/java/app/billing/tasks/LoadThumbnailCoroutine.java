/*
 * Coroutine body that returns a downsampled thumbnail for an image file path, or null when none
 * can be decoded. It first checks the shared BitmapCacheHolder cache. On a miss it reads the image
 * bounds, picks a sample size, decodes the file and caches the result under the path.
 */
package app.billing.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class LoadThumbnailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ReadingDetailActivity activity;
    public final String path;

    public LoadThumbnailCoroutine(ReadingDetailActivity readingDetailActivity, String path, Continuation continuation) {
        super(2, continuation);
        this.activity = readingDetailActivity;
        this.path = path;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadThumbnailCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadThumbnailCoroutine(activity, path, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        String path = this.path;
        Bitmap bitmap = BitmapCacheHolder.cache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size fields are filled and no pixels are
            // allocated. An unreadable file leaves outWidth at -1, so the sample size stays at 1.
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Double the sample size while the downsampled width stays at least 240 px.
            while (options.outWidth / (sampleSize * 2) >= 240) {
                // For a width of 2000 the size goes from 1 to 2, 4 and 8, then stops because
                // 2000/16 = 125 is below 240, so the decoded image is about 250 px wide. Widths
                // under 480 stay at 1.
                sampleSize *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            // RGB_565 uses 2 bytes per pixel and has no alpha, so each cached thumbnail costs half
            // as much as an ARGB_8888 one.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            result = BitmapFactory.decodeFile(path, decodeOptions);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Bitmap decoded = (Bitmap) (result instanceof Failure ? null : result);
        // A failed or null decode is never cached, so the next call tries the file again.
        if (decoded != null) {
            BitmapCacheHolder.cache.put(path, decoded);
        }
        return decoded;
    }
}
