/*
 * Collects the given layout ids that are not yet in preloadedIds and registers an IdleInflater to
 * inflate them one per idle pass. preloadedIds is static and synchronized, so all callers share
 * it. It is filled only by IdleInflater.
 */
package app.dialog;

import android.os.Looper;

import kotlin.collections.ArrayDeque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class LayoutPreloader {
    public static final Set preloadedIds =
            Collections.synchronizedSet(new HashSet());

    public static void preload(BaseActivity activity, int... layoutIds) {
        ArrayList pending = new ArrayList();
        for (int layoutId : layoutIds) {
            // Duplicate ids in layoutIds are all queued, but IdleInflater inflates each one only
            // once.
            if (!preloadedIds.contains(layoutId)) {
                pending.add(Integer.valueOf(layoutId));
            }
        }
        ArrayDeque queue = new ArrayDeque(pending);
        if (queue.isEmpty()) {
            return;
        }
        // Inflate the remaining layouts one by one while the main thread is idle
        Looper.myQueue().addIdleHandler(new IdleInflater(activity, queue));
    }
}
