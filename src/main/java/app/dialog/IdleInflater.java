/*
 * Inflates one queued layout and discards it each time the thread's message queue goes idle.
 * Returning true keeps the handler registered for the next idle pass, and false removes it, so it
 * ends after the queue empties.
 */
package app.dialog;

import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import kotlin.collections.ArrayDeque;
import kotlin.ResultKt;

public final class IdleInflater implements MessageQueue.IdleHandler {
    public final BaseActivity activity;
    public final ArrayDeque queue;

    public IdleInflater(BaseActivity activity, ArrayDeque queue) {
        this.activity = activity;
        this.queue = queue;
    }

    @Override
    public final boolean queueIdle() {
        // Stops once the activity is finishing or destroyed, so no layout is inflated with a
        // context that is going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        Integer layoutId = (Integer) (queue.isEmpty() ? null : queue.removeFirst());
        if (layoutId == null) {
            return false;
        }
        int layoutRes = layoutId.intValue();
        // add returns false for an id already in the shared set, so each id is inflated at most
        // once even if it was queued twice or by another handler; a failure is caught and dropped.
        if (LayoutPreloader.preloadedIds.add(layoutId)) {
            try {
                LayoutInflater.from(activity).inflate(layoutRes, new FrameLayout(activity), false);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return !queue.isEmpty();
    }
}
