package app.util;

import C.f_2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/** Các tập đăng ký tài nguyên, kèm khoá đồng bộ và cờ trạng thái. */
public final class ResourceRegistry {

    public final LinkedHashSet pendingKeys = new LinkedHashSet<>();

    public final LinkedHashMap entries = new LinkedHashMap<>();

    public final RegistryLock lock = new RegistryLock();

    /**
     * Volatile, so a write from one thread is seen by readers on other threads without taking the
     * lock.
     */
    public volatile boolean initialized;

    /** Đóng {@code closeable} nếu khác null; mọi lỗi khi đóng được gói trong RuntimeException. */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try { f_2.l(closeable); } catch (Exception e) { throw new RuntimeException(e); }
        }
    }
}
