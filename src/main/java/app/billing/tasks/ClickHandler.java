/*
 * Click listener that runs callback on every click. Each branch of the switch makes the same call,
 * so type only tells instances apart and never changes what a click does.
 */
package app.billing.tasks;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Function0 callback;

    public ClickHandler(Function0 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                this.callback.invoke();
                return;
            case 1:
                this.callback.invoke();
                return;
            case 2:
                this.callback.invoke();
                return;
            default:
                this.callback.invoke();
                return;
        }
    }
}
