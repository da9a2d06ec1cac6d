package app.billing.tasks;

import dt.dws.jalnetec.presentation.detail.NoteActivity;
import androidx.fragment.app.FragmentManager;
import kotlin.jvm.functions.Function0;
import androidx.activity.OnBackPressedCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one owner in data plus a listener list.
 */
public final class ListenerHolder extends OnBackPressedCallback {
    public Function0 changeCallback;
    // Tells which owner data holds: 0 for a NoteActivity, 1 for a CallbackOwner.
    public int mode;
    public Object data;
    public boolean enabled;
    /**
     * Iterators see a snapshot, so listeners may be added or removed during iteration.
     */
    public final CopyOnWriteArrayList listeners;

    /**
     * Holders built for a NoteActivity start enabled, and those for a CallbackOwner start
     * disabled.
     */
    public ListenerHolder(NoteActivity noteActivity) {
        this(true);
        mode = 0;
        data = noteActivity;
    }

    public ListenerHolder(boolean z) {
        super(z);
        enabled = z;
        listeners = new CopyOnWriteArrayList();
    }

    public ListenerHolder(FragmentManager callbackOwner) {
        this(false);
        mode = 1;
        data = callbackOwner;
    }

    /**
     * Back on the note screen ends it as the done button does: the note is saved as a draft and
     * returned (read-only, the screen just closes). A note opened with pick=false hides the done
     * button, so back is how it is returned.
     */
    @Override
    public void handleOnBackPressed() {
        if (mode == 0) {
            ((NoteActivity) data).finishWithResult();
        }
    }
}
