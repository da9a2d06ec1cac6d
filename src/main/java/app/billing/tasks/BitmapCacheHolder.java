package app.billing.tasks;

/**
 * Process-wide thumbnail cache shared by every LoadThumbnailCoroutine.
 */
public abstract class BitmapCacheHolder {
    // Capacity in bytes (4 MiB), as measured by BitmapLruCache.sizeOf.
    public static final BitmapLruCache cache = new BitmapLruCache(4194304);
}
