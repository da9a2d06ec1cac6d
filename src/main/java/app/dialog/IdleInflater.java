package app.dialog;

import android.app.Activity;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import kotlin.collections.ArrayDeque;
import kotlin.ResultKt;

/**
 * Inflates one queued layout per idle pass, so preloading never blocks the main thread for long.
 */
public final class IdleInflater implements MessageQueue.IdleHandler {
    public final BaseActivity activity;
    public final ArrayDeque queue;

    public IdleInflater(BaseActivity baseActivity, ArrayDeque arrayDeque) {
        this.activity = baseActivity;
        this.queue = arrayDeque;
    }

    @Override
    public final boolean queueIdle() {
        Activity activity = this.activity;
        // Returning false unregisters the handler once the activity is going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        ArrayDeque arrayDeque = this.queue;
        Integer num = (Integer) (arrayDeque.isEmpty() ? null : arrayDeque.removeFirst());
        if (num == null) {
            return false;
        }
        int intValue = num.intValue();
        // add returns false for ids already preloaded, so each layout id is inflated at most once
        // per process.
        if (LayoutPreloader.preloadedIds.add(num)) {
            try {
                // A throwaway parent supplies layout params. The view is never attached, and any
                // failure is swallowed.
                LayoutInflater.from(activity).inflate(intValue, new FrameLayout(activity), false);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        // Stays registered only while ids remain.
        return !arrayDeque.isEmpty();
    }
}
