/*
 * Decodes an image file at reduced size, turns it upright from its EXIF orientation, saves it as a
 * JPEG in the directory given by cacheDir, deletes the source and returns the new file's path. As
 * a coroutine body, create copies the arguments into a fresh instance bound to a continuation, and
 * invoke runs that instance's invokeSuspend once with Unit. Pixels are decoded with a power-of-two
 * sample size, then one matrix applies any remaining downscale and the rotation.
 */
package app.image;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import android.media.ExifInterface;


import errors.ApiException;

import kotlinx.coroutines.CoroutineScope;

import app.storage.StorageInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageCompressor extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final File file;
    /**
     * Target for the shorter side in pixels; it drives both the sample-size loop and the final
     * scale.
     */
    public final int maxSize;
    public final StorageInfo cacheDir;
    public final int quality;

    public ImageCompressor(File file, int maxSize, StorageInfo storageInfo, int quality, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.maxSize = maxSize;
        this.cacheDir = storageInfo;
        this.quality = quality;
    }

    @Override
    public final Object invoke(Object scope, Object cont) {
        return ((ImageCompressor) create((CoroutineScope) scope, (Continuation) cont)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        ImageCompressor imageCompressor = new ImageCompressor(this.file, this.maxSize, this.cacheDir, this.quality, continuation);
        imageCompressor.scope = coroutineScope;
        return imageCompressor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // dimensions are known before a sample size is chosen.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new ApiException("Không đọc được ảnh", null, null, null, 14);
            }
            int sample = 1;
            // Doubles the sample size while both sides stay at least maxSize.
            while (true) {
                int nextSample = sample * 2;
                // Example: 4000x3000 with maxSize 1000 moves to sample 2 (2000x1500), then stops
                // because 750 at sample 4 falls below 1000, so decoding uses sample 2.
                if (options.outWidth / nextSample < this.maxSize || options.outHeight / nextSample < this.maxSize) {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = sample;
                    // RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888.
                    options2.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(this.file.getAbsolutePath(), options2);
                    if (bitmap == null) {
                        throw new ApiException("Không đọc được ảnh", null, null, null, 14);
                    }
                    // Rotation taken from the EXIF orientation tag.
                    int orientation = ExifInterface.ORIENTATION_NORMAL;
                    Object rotationResult = null;
                    try {
                        ExifInterface exif = new ExifInterface(this.file.getAbsolutePath());
                        String tag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                        if (tag != null) {
                            try {
                                orientation = Integer.parseInt(tag);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // Only the three plain rotation values map to angles; any other
                        // orientation, including mirrored ones or an unparsable tag, yields zero.
                        rotationResult = new Float(orientation != ExifInterface.ORIENTATION_ROTATE_180 ? orientation != ExifInterface.ORIENTATION_ROTATE_90 ? orientation != ExifInterface.ORIENTATION_ROTATE_270 ? 0.0f : 270.0f : 90.0f : 180.0f);
                    }  catch (Throwable failure) {
                        rotationResult = kotlin.ResultKt.createFailure(failure);
                    }
                    // A failed result falls back to no rotation.
                    if (rotationResult instanceof kotlin.Result.Failure) {
                        rotationResult = new Float(0.0f);
                    }
                    float rotation = ((Number) rotationResult).floatValue();
                    int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    float scale = 1.0f;
                    if (min > this.maxSize) {
                        // Continuing the example, the 2000x1500 decode has min 1500, so scale is
                        // about 0.667 and the result is about 1333x1000; images already at or
                        // below maxSize are never enlarged.
                        scale = (float) this.maxSize / min;
                    }
                    if (scale != 1.0f || rotation != 0.0f) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postRotate(rotation);
                        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // createBitmap may return the same instance, and recycling it then would
                        // free the bitmap still in use.
                        if (scaled != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = scaled;
                    }
                    kotlin.jvm.internal.Intrinsics.checkNotNull(bitmap);
                    File output = new File(this.cacheDir.getDirectory(), "p_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(output);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, this.quality, fileOutputStream);
                        // Syncing forces the JPEG bytes to storage before the path is returned and
                        // the source is deleted.
                        fileOutputStream.getFD().sync();
                    } catch (Throwable th) {
                        try {
                            // On any failure the stream is closed, with close errors attached to
                            // the original, and the throwable propagates.
                            throw th;
                        } finally {
                            kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                        }
                    }
                    fileOutputStream.close();
                    bitmap.recycle();
                    // The source file is removed only after the output has been written and
                    // closed; the result of delete is ignored.
                    this.file.delete();
                    return output.getAbsolutePath();
                } else {
                    sample = nextSample;
                }
            }
        } catch (Throwable thrown) {
            // Every failure, including a checked IOException from the stream, leaves through
            // rethrow unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
