/*
 * Lets a captured view slide only horizontally, within one view width of where it was picked up,
 * and fades it as it moves. On release it settles the view back to its start or one width away, in
 * which case it dismisses the view. Capture records the pointer and the starting left edge, and
 * clamping, fading and release all measure from that edge. Drag state changes suspend or resume a
 * RouteListBinding token taken from the dismiss listener's state, and a settle that needs further
 * frames is continued by SettleRunnable.
 */
package swipe.dismiss;

import K.ViewStateCache;

import T0.DismissListener;
import T0.DismissState;
import T0.RouteListBinding;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import x2.DragCallback;

public final class SwipeDragCallback extends DragCallback {
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no pointer holds the view; it is set on capture and reset on release.
     */
    public int activePointerId;
    /**
     * Left edge at capture, the origin for clamping, fading and the release decision.
     */
    public int capturedLeft;

    public SwipeDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
        this.activePointerId = -1;
    }

    // Direction 0 only allows moving towards the end, 1 only towards the start (mirrored for RTL), otherwise both.
    @Override // x2.DragCallback
    public final int clampHorizontal(View view, int left) {
        boolean isRtl;
        WeakHashMap weakHashMap = ViewStateCache.states;
        if (view.getLayoutDirection() == 1) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        int swipeDirection = swipeDismissBehavior.e;
        if (swipeDirection != 0) {
            if (swipeDirection != 1) {
                // Any other direction value allows both ways: with capturedLeft 0 and width 300, a
                // left of -500 clamps to -300 and a left of 400 clamps to 300.
                return Math.min(Math.max(this.capturedLeft - view.getWidth(), left), this.capturedLeft + view.getWidth());
            }
            if (isRtl) {
                return Math.min(Math.max(this.capturedLeft, left), view.getWidth() + this.capturedLeft);
            }
            // Direction 1 in LTR: with capturedLeft 0 and width 300 the range is [-300, 0], so a
            // drag to 50 stays at 0.
            return Math.min(Math.max(this.capturedLeft - view.getWidth(), left), this.capturedLeft);
        }
        if (isRtl) {
            return Math.min(Math.max(this.capturedLeft - view.getWidth(), left), this.capturedLeft);
        }
        // Direction 0 in LTR: the range is [capturedLeft, capturedLeft + width], so only rightward
        // movement is kept.
        return Math.min(Math.max(this.capturedLeft, left), view.getWidth() + this.capturedLeft);
    }

    @Override // x2.DragCallback
    public final int clampVertical(View view, int top) {
        // Returning the current top on every call locks vertical movement.
        return view.getTop();
    }

    @Override // x2.DragCallback
    public final int horizontalDragRange(View view) {
        return view.getWidth();
    }

    /**
     * State 0 resumes the listener state's token, states 1 and 2 suspend it, and any other value
     * does nothing. Without a listener nothing happens.
     */
    @Override // x2.DragCallback
    public final void onDragStateChanged(int state) {
        DismissListener dismissListener = this.behavior.b;
        if (dismissListener != null) {
            DismissState dismissState = dismissListener.state;
            if (state == 0) {
                RouteListBinding.getInstance().resume(dismissState.token);
                return;
            } else if (state == 1 || state == 2) {
                RouteListBinding.getInstance().suspend(dismissState.token);
                return;
            } else {
                return;
            }
        }
    }

    @Override // x2.DragCallback
    public final void onPositionChanged(View view, int left, int top) {
        // The behavior's f and g are multiplied by the width to give the distances where fading
        // starts and ends. With width 200, f 0.1 and g 0.6, fading runs from 20 to 120 pixels, so
        // at distance 70 alpha is 1 - 50/100 = 0.5.
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        float alphaStart = swipeDismissBehavior.f * width;
        float alphaEnd = swipeDismissBehavior.g * view.getWidth();
        float distance = Math.abs(left - this.capturedLeft);
        if (distance <= alphaStart) {
            view.setAlpha(1.0f);
            return;
        } else if (distance >= alphaEnd) {
            view.setAlpha(0.0f);
            return;
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - alphaStart) / (alphaEnd - alphaStart))), 1.0f));
            return;
        }
    }

    @Override // x2.DragCallback
    public final void onReleased(View view, float xVelocity, float yVelocity) {
        SwipeDismissBehavior swipeDismissBehavior;
        boolean settleBack;
        int targetLeft;
        boolean dismiss;
        DismissListener dismissListener;
        // Clearing the pointer lets any pointer capture the view next time.
        this.activePointerId = -1;
        int width = view.getWidth();
        // With a horizontal velocity, only the direction counts. Direction 2 always dismisses.
        // Direction 0 dismisses for a positive velocity in LTR and a negative one in RTL,
        // direction 1 the reverse, and any other value settles back.
        if (xVelocity != 0.0f) {
            int isRtl = 1;
            WeakHashMap weakHashMap = ViewStateCache.states;
            if (view.getLayoutDirection() != 1) {
                isRtl = 0;
            }
            swipeDismissBehavior = this.behavior;
            int swipeDirection = swipeDismissBehavior.e;
            if (swipeDirection == 2) {
                settleBack = false;
            } else if (swipeDirection == 0) {
                if (isRtl != 0) {
                    settleBack = !(xVelocity < 0.0f);
                } else {
                    settleBack = !(xVelocity > 0.0f);
                }
            } else if (swipeDirection == 1) {
                if (isRtl != 0) {
                    settleBack = !(xVelocity > 0.0f);
                } else {
                    settleBack = !(xVelocity < 0.0f);
                }
            } else {
                settleBack = true;
            }
        } else {
            swipeDismissBehavior = this.behavior;
            int left = view.getLeft();
            int startLeft = this.capturedLeft;
            // Without a velocity, the view dismisses once it has moved at least half its width,
            // for example 150 pixels for a width of 300.
            if (Math.abs(left - startLeft) >= Math.round(view.getWidth() * 0.5f)) {
                settleBack = false;
            } else {
                settleBack = true;
            }
        }
        if (settleBack) {
            targetLeft = this.capturedLeft;
            dismiss = false;
        } else {
            // The target lies one width past the start. A negative velocity goes left; otherwise
            // the side of the current position decides, and an unmoved view goes right.
            if (xVelocity < 0.0f) {
                targetLeft = this.capturedLeft - width;
            } else {
                int currentLeft = view.getLeft();
                int startLeft = this.capturedLeft;
                if (currentLeft >= startLeft) {
                    targetLeft = width + startLeft;
                } else {
                    targetLeft = startLeft - width;
                }
            }
            dismiss = true;
        }
        // On a true result SettleRunnable carries the settle on and reports the dismiss at the
        // end. On false the listener is called here directly, and a settle back reports nothing.
        if (swipeDismissBehavior.a.settleCapturedViewAt(targetLeft, view.getTop())) {
            WeakHashMap weakHashMap2 = ViewStateCache.states;
            view.postOnAnimation(new SettleRunnable(swipeDismissBehavior, view, dismiss));
            return;
        } else if (dismiss && (dismissListener = swipeDismissBehavior.b) != null) {
            dismissListener.onDismiss(view);
            return;
        } else {
            return;
        }
    }

    /**
     * Capture needs a free slot or the same pointer asking again, and the behavior's v must accept
     * the view.
     */
    @Override // x2.DragCallback
    public final boolean tryCapture(View view, int pointerId) {
        int currentPointerId = this.activePointerId;
        if ((currentPointerId == -1 || currentPointerId == pointerId) && this.behavior.v(view)) {
            return true;
        }
        return false;
    }

    /**
     * Stops the parent from intercepting touches so that it cannot take over the drag. The
     * behavior's d_2 is true only around that call.
     */
    @Override // x2.DragCallback
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.capturedLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.behavior;
            swipeDismissBehavior.d_2 = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.d_2 = false;
            return;
        }
    }
}
