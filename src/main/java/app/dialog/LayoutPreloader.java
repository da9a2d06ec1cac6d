package app.dialog;

import android.os.Looper;

import kotlin.collections.ArrayDeque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class LayoutPreloader {
    /**
     * Process-wide and synchronized, because preload reads it while idle handlers add to it.
     */
    public static final Set preloadedIds =
            Collections.synchronizedSet(new HashSet());

    /**
     * Must run on a thread with a Looper, since the handler joins the calling thread's queue.
     */
    public static void preload(BaseActivity activity, int... iArr) {
        ArrayList arrayList = new ArrayList();
        for (int i : iArr) {
            if (!preloadedIds.contains(i)) {
                arrayList.add(Integer.valueOf(i));
            }
        }
        ArrayDeque queue = new ArrayDeque(arrayList);
        if (queue.isEmpty()) {
            return;
        }
        // Inflate the remaining layouts one by one while the main thread is idle
        Looper.myQueue().addIdleHandler(new IdleInflater(activity, queue));
    }
}
