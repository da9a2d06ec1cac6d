package app.billing.tasks;

import dt.dws.jalnetec.presentation.detail.NoteActivity;
import androidx.fragment.app.FragmentManager;
import kotlin.jvm.functions.Function0;
import androidx.activity.OnBackPressedCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A back callback that holds its owner: the note screen (kind 0) or a FragmentManager (kind 1).
 */
public final class NoteBackCallback extends OnBackPressedCallback {
    public Function0 changeCallback;
    // Tells which owner it holds: 0 for a NoteActivity, 1 for a FragmentManager.
    public int kind;
    public Object owner;
    public boolean enabled;
    /**
     * Iterators see a snapshot, so listeners may be added or removed during iteration.
     */
    public final CopyOnWriteArrayList listeners;

    /**
     * Callbacks built for a NoteActivity start enabled, and those for a FragmentManager start
     * disabled.
     */
    public NoteBackCallback(NoteActivity noteActivity) {
        this(true);
        kind = 0;
        owner = noteActivity;
    }

    public NoteBackCallback(boolean initiallyEnabled) {
        super(initiallyEnabled);
        enabled = initiallyEnabled;
        listeners = new CopyOnWriteArrayList();
    }

    public NoteBackCallback(FragmentManager callbackOwner) {
        this(false);
        kind = 1;
        owner = callbackOwner;
    }

    /**
     * Back on the note screen ends it as the done button does: the note is saved as a draft and
     * returned (read-only, the screen just closes). A note opened with pick=false hides the done
     * button, so back is how it is returned.
     */
    @Override
    public void handleOnBackPressed() {
        if (kind == 0) {
            ((NoteActivity) owner).finishWithResult();
        }
    }
}
