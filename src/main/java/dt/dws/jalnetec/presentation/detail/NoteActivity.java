/*
 * Lets the user edit a customer's note text, taking the customer id, starting note, title and mode
 * flags from intent extras. onCreate looks up every view by hand and throws if any is missing,
 * then wires the watcher, click handlers and back callback to this activity. When the activity
 * pauses or finishes through finishWithResult, saveDraft queues a SaveNoteTask on a shared
 * single-thread executor, but only if the text differs from the starting note. When not read-only,
 * finishWithResult also returns the trimmed text under the "note" extra.
 */
package dt.dws.jalnetec.presentation.detail;

import app.dialog.BaseActivity;

import app.billing.tasks.NoteBackCallback;
import app.billing.tasks.NoteClickHandler;
import app.billing.tasks.SaveNoteTask;

import androidx.viewbinding.ViewBindings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import app.backup.ui.BackupScreen;

import dt.dws.jalnetec.R;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.jalnetec.presentation.EditTextWatcher;

public final class NoteActivity extends BaseActivity {
    /**
     * Static and single-threaded, so draft saves from every instance of this activity run one at a
     * time, in the order they were queued.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public String customerId;
    /**
     * The text as opened, used by saveDraft to skip saving when nothing was edited; "" when the
     * "note" extra is absent.
     */
    public String originalNote = "";
    public boolean readOnly;
    /**
     * Passed to SaveNoteTask with each save; the "draftKey" extra replaces the default "note".
     */
    public String draftKey = "note";
    public NoteBinding binding;
    /**
     * Cancelled at the start of every saveDraft call.
     */
    public Job draftJob;

    /**
     * Read-only mode skips both the save and the result, so the caller gets no result data.
     */
    public final void finishWithResult() {
        if (!this.readOnly) {
            saveDraft();
            // The draft keeps the text as typed, but the result is trimmed: "  fix meter \n" comes
            // back as "fix meter".
            setResult(RESULT_OK, new Intent().putExtra("note", StringsKt.trim(getNoteText()).toString()));
        }
        finish();
    }

    /**
     * Returns "" when the input has no Editable, so callers can compare and trim without null
     * checks.
     */
    public final String getNoteText() {
        NoteBinding b = this.binding;

        String noteText;
        Editable text = b.noteInput.getText();
        if (text == null) {
            noteText = null;
        } else {
            noteText = text.toString();
        }
        return noteText == null ? "" : noteText;
    }

    /**
     * Runs on every pause and on finishWithResult, so repeated calls are expected; the equality
     * check keeps unedited text from being queued again.
     */
    public final void saveDraft() {
        Job job = this.draftJob;
        if (job != null) {
            job.cancel(null);
        }

        // With no customer id there is nothing to save under, so the method returns, but only
        // after the pending job is cancelled.
        if (this.readOnly || this.customerId.length() == 0) {
            return;
        }
        String noteText = getNoteText();
        // Compares against the starting note, not the last saved text, so each later pause with
        // edited text queues another save.
        if (noteText.equals(this.originalNote)) {
            return;
        }
        BackupScreen store = this.getContainer().customerRepository;
        // The save runs off the main thread; the current text is read here, so later typing does
        // not change this save.
        EXECUTOR.execute(new SaveNoteTask(this, this.draftKey, noteText, store, this.customerId));
    }

    /**
     * The clear button shows only when the note is editable and has at least one character.
     */
    public final void updateClearVisibility() {
        NoteBinding b = this.binding;

        int visibility = View.GONE;
        if (!this.readOnly) {
            Editable text = b.noteInput.getText();
            boolean empty = text == null || text.length() == 0;
            visibility = View.GONE;
            if (!empty) {
                visibility = View.VISIBLE;
            }
        }

        b.clearButton.setVisibility(visibility);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Inflate and bind views
        View root = getLayoutInflater().inflate(R.layout.activity_note, null, false);
        // missingId follows the view being looked up, so the exception below names the first one missing.
        int missingId = R.id.actions;
        // Each lookup is nested in the previous one's null check, so setContentView runs only
        // after all seven views are found.
        LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(root, R.id.actions);
        if (actions != null) {
            missingId = R.id.btn_clear;
            ImageButton clearButton = (ImageButton) ViewBindings.findChildViewById(root, R.id.btn_clear);
            if (clearButton != null) {
                missingId = R.id.btnDone;
                TextView doneButton = (TextView) ViewBindings.findChildViewById(root, R.id.btnDone);
                if (doneButton != null) {
                    missingId = R.id.btnGhichu;
                    TextView noteButton = (TextView) ViewBindings.findChildViewById(root, R.id.btnGhichu);
                    if (noteButton != null) {
                        missingId = R.id.editNote;
                        EditText editNote = (EditText) ViewBindings.findChildViewById(root, R.id.editNote);
                        if (editNote != null) {
                            missingId = R.id.header;
                            MaterialToolbar header = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.header);
                            if (header != null) {
                                missingId = R.id.tvTitle;
                                TextView tvTitle = (TextView) ViewBindings.findChildViewById(root, R.id.tvTitle);
                                if (tvTitle != null) {
                                    LinearLayout rootLayout = (LinearLayout) root;
                                    binding = new NoteBinding(rootLayout, actions, clearButton, doneButton,
                                            noteButton, editNote, header, tvTitle);

                                    // The view tree must be in place before the toolbar and extras
                                    // are applied to it below.
                                    setContentView(rootLayout);

                                    // Initialize toolbar
                                    NoteBinding b = binding;
                                    MaterialToolbar toolbar = b.toolbar;
                                    String headerTitle = getIntent().getStringExtra("header");
                                    // Falls back to "Ghi chú" as the toolbar title when the caller
                                    // sends no "header" extra.
                                    setupToolbar(this, toolbar, headerTitle == null ? "Ghi chú" : headerTitle);

                                    // Get extras
                                    String customerIdExtra = getIntent().getStringExtra("idkh");
                                    // A missing "idkh" extra gives "", which makes saveDraft skip
                                    // every save.
                                    this.customerId = customerIdExtra == null ? "" : customerIdExtra;
                                    String noteExtra = getIntent().getStringExtra("note");
                                    this.originalNote = noteExtra == null ? "" : noteExtra;
                                    this.readOnly = getIntent().getBooleanExtra("readOnly", false);
                                    String draftKeyExtra = getIntent().getStringExtra("draftKey");
                                    this.draftKey = draftKeyExtra != null ? draftKeyExtra : "note";

                                    // Hide the done button when not picking
                                    if (!getIntent().getBooleanExtra("pick", true)) {
                                        b.doneButton.setVisibility(View.GONE);
                                    }

                                    // Set title text
                                    NoteBinding b2 = binding;
                                    String title = getIntent().getStringExtra("title");
                                    // An absent title becomes "", so the visibility check below
                                    // hides the title view.
                                    b2.titleView.setText(title != null ? title : "");

                                    NoteBinding b3 = binding;
                                    CharSequence text = b3.titleView.getText();
                                    b3.titleView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);

                                    // Set note text (only on first creation)
                                    if (bundle == null) {
                                        // On recreation the saved instance state is passed in and
                                        // this branch is skipped, so the starting note does not
                                        // replace what the user had typed.
                                        NoteBinding b4 = binding;
                                        b4.noteInput.setText(this.originalNote);
                                        NoteBinding b5 = binding;
                                        // Moves the cursor to the end of the starting text.
                                        b5.noteInput.setSelection(this.originalNote.length());
                                    }

                                    // Sets the first clear-button state here; after this, the
                                    // watcher added below keeps it up to date.
                                    updateClearVisibility();

                                    // Text watcher
                                    NoteBinding b4 = binding;
                                    // Added after the starting text is set, so setting that text
                                    // does not fire the watcher.
                                    b4.noteInput.addTextChangedListener(new EditTextWatcher(this, 1));

                                    // Clear button
                                    NoteBinding b5 = binding;
                                    b5.clearButton.setOnClickListener(new NoteClickHandler(this, 0));

                                    // Done button
                                    NoteBinding b6 = binding;
                                    b6.doneButton.setOnClickListener(new NoteClickHandler(this, 2));

                                    // Note button
                                    NoteBinding b7 = binding;
                                    b7.noteButton.setOnClickListener(new NoteClickHandler(this, 1));

                                    // Read-only state
                                    if (this.readOnly) {
                                        // Read-only mode disables the input and hides the action
                                        // row and clear button, so the text cannot change and
                                        // saveDraft has nothing to save.
                                        NoteBinding b8 = binding;
                                        b8.noteInput.setEnabled(false);
                                        NoteBinding b9 = binding;
                                        b9.actions.setVisibility(View.GONE);
                                        NoteBinding b10 = binding;
                                        b10.clearButton.setVisibility(View.GONE);
                                    } else {
                                        NoteBinding b8 = binding;
                                        b8.noteInput.requestFocus();
                                        // The keyboard opens for the focused input and the window
                                        // resizes around it.
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    }

                                    // Registered with this activity as lifecycle owner, so the
                                    // callback is removed when the activity is destroyed.
                                    getOnBackPressedDispatcher().addCallback(this, new NoteBackCallback(this));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the id of the first lookup that returned null, so the message
        // names that view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saving on every pause keeps edits made before the app is left or the activity is
        // stopped.
        saveDraft();
    }

    /**
     * The views of activity_note.
     */
    public static final class NoteBinding {
        public final LinearLayout root;
        /** The row of the note-list and done buttons; hidden in read-only mode. */
        public final LinearLayout actions;
        public final ImageButton clearButton;
        public final TextView doneButton;
        /** Opens the list of standard notes ("Ghi chú"). */
        public final TextView noteButton;
        /**
         * Its text is read by getNoteText, and its emptiness decides whether the clear button is
         * shown.
         */
        public final EditText noteInput;
        public final MaterialToolbar toolbar;
        public final TextView titleView;

        public NoteBinding(LinearLayout root, LinearLayout actions, ImageButton clearButton, TextView doneButton,
                TextView noteButton, EditText noteInput, MaterialToolbar toolbar, TextView titleView) {
            this.root = root;
            this.actions = actions;
            this.clearButton = clearButton;
            this.doneButton = doneButton;
            this.noteButton = noteButton;
            this.noteInput = noteInput;
            this.toolbar = toolbar;
            this.titleView = titleView;
        }
    }
}
