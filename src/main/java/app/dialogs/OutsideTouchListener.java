/*
 * Forwards touches that land outside a dialog's content view to the dialog as outside touches. The
 * content bounds are rebuilt on every event from the content view's position and size, shifted by
 * the left and top of the Rect given at construction, and touches inside them return false so
 * normal handling continues.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {

    public final Dialog dialog;
    public final int left, top, touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect area) {
        this.dialog = dialog;
        this.left = area.left;
        this.top = area.top;
        touchSlop = ViewConfiguration.get(dialog.getContext())
                .getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        int left = content.getLeft() + this.left, right = left + content.getWidth(),
              top = content.getTop() + this.top, bottom = top + content.getHeight();

        if (new RectF(left, top, right, bottom).contains(motionEvent.getX(),
                motionEvent.getY())) return false;

        // Touches outside the content are handed to the dialog as outside touches.
        MotionEvent event = MotionEvent.obtain(motionEvent);
        // Only ACTION_UP becomes ACTION_OUTSIDE; every other action keeps its own value on the
        // copy.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) event.setAction(
                MotionEvent.ACTION_OUTSIDE);
        // Below Android P the copy becomes an ACTION_DOWN at minus (slop + 1) on both axes, just
        // past the window touch slop. For example, a slop of 8 places it at (-9, -9).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            event.setAction(MotionEvent.ACTION_DOWN);
            event.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        view.performClick();
        return dialog.onTouchEvent(event);
    }
}
