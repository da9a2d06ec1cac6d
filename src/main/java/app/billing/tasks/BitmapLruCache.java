/*
 * LRU cache of bitmaps keyed by string, where each entry weighs its byte count, so the maximum
 * size is a budget in bytes.
 */
package app.billing.tasks;

import android.graphics.Bitmap;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    @Override
    public final int sizeOf(String key, Bitmap value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return value.getByteCount();
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
