/*
 * Runs once per animation frame after a swipe release. While the behavior's drag helper returns
 * true from its check, the runnable reposts itself with postOnAnimation. After that it notifies
 * the behavior's dismiss listener, but only if it was constructed with dismiss true and a listener
 * is set. A null drag helper skips straight to that final step.
 */
package swipe.dismiss;

import K.ViewStateCache;

import T.ViewDragHelper;

import T0.DismissListener;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final boolean dismiss;
    public final View view;

    public SettleRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean dismiss) {
        this.behavior = swipeDismissBehavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        ViewDragHelper viewDragHelper = swipeDismissBehavior.a;
        View view = this.view;
        // Keep posting while the drag helper is still settling the view.
        if (viewDragHelper != null && viewDragHelper.f()) {
            WeakHashMap weakHashMap = ViewStateCache.states;
            view.postOnAnimation(this);
            return;
        }
        // A settle with dismiss false ends here without telling anyone.
        if (this.dismiss) {
            DismissListener dismissListener = swipeDismissBehavior.b;
            if (dismissListener != null) {
                dismissListener.onDismiss(view);
            }
        }
    }
}
