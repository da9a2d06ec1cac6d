package callbacks;

import kotlin.jvm.functions.Function0;

/**
 * Commit callback handed to ListAdapter.submitList: runs {@code then}, if any, once the submitted
 * list is shown. CustomerListActivity.submitItems passes kind 3.
 */
public final class SubmitCallback implements Runnable {
    public final int kind;
    public final Function0 then;

    public SubmitCallback(int kind, Function0 then) {
        this.kind = kind;
        this.then = then;
    }

    @Override
    public void run() {
        if (then != null) {
            then.invoke();
        }
    }
}
