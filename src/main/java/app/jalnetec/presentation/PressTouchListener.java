package app.jalnetec.presentation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for the text buttons of the month/year picker: the view dims while a finger is
 * on it. The event is not consumed, so the click listener still runs.
 */
public final class PressTouchListener implements View.OnTouchListener {
    /** Alpha of a pressed button. */
    private static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
            default:
                break;
        }
        return false;
    }
}
