/*
 * Sets up the support-upload screen. onCreate inflates its layout and finds the button row and the
 * toolbar, then wraps them with the root in a ReceiptBuilder kept in binding. It then sets the
 * toolbar title and the button's text, icon, tag and click handler. A missing view ends onCreate
 * with a NullPointerException naming its resource ID.
 */
package dt.dws.jalnetec.presentation.settings;

import dt.dws.jalnetec.R;

import app.receipt.ReceiptBuilder;

import app.handlers.ClickHandler;

import app.dialog.BaseActivity;
import app.dialog.MultiViewBinding;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class SupportUploadActivity extends BaseActivity {

    /**
     * Assigned in onCreate once both lookups succeed; later reads cast its holder and state back
     * to the toolbar and button-row types.
     */
    public ReceiptBuilder binding;
    public boolean uploadInProgress;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflated = getLayoutInflater().inflate(R.layout.activity_support_upload, null, false);
        // ID of the view being bound; reported if it is missing from the layout
        int missingId = R.id.support_upload_section;
        // missingId already holds the button row's ID, so a missing row is reported by that ID.
        View rowButton = ViewBindings.findChildViewById(inflated, R.id.support_upload_section);
        if (rowButton != null) {
            // The button row is bound with bindButtonAndIndicator, whose secondary view is cast to
            // MaterialButton below.
            MultiViewBinding buttonBinding = MultiViewBinding.bindButtonAndIndicator(rowButton);
            // missingId still holds the button row ID at this point. It is changed only after the
            // toolbar lookup fails.
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflated, R.id.toolbar);
            if (toolbar != null) {
                // Root, button-row binding and toolbar are passed with the number 19.
                binding = new ReceiptBuilder(
                        (LinearLayout) inflated,
                        buttonBinding,
                        toolbar,
                        19
                );
                setContentView((LinearLayout) inflated);
                ReceiptBuilder currentBinding = binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // holder is cast to MaterialToolbar, so it must hold a MaterialToolbar or the cast
                // throws.
                BaseActivity.setupToolbar(this, (MaterialToolbar) currentBinding.holder, "H\u1ed7 tr\u1ee3 upload");
                ReceiptBuilder currentBinding2 = binding;
                if (currentBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // state is cast back to MultiViewBinding to reach the button; secondary must be a
                // MaterialButton.
                MultiViewBinding bindingState = (MultiViewBinding) currentBinding2.state;
                Integer iconResId = R.drawable.ic_send_support;
                MaterialButton button = (MaterialButton) bindingState.secondary;
                button.setText("G\u1eedi d\u1eef li\u1ec7u h\u1ed7 tr\u1ee3");
                button.setIconResource(R.drawable.ic_send_support);
                // The tag holds the same boxed ID as the icon just set; if the icon changes,
                // update both so they stay in step.
                button.setTag(iconResId);
                ReceiptBuilder currentBinding3 = binding;
                if (currentBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                ((MaterialButton) ((MultiViewBinding) currentBinding3.state).secondary).setOnClickListener(new ClickHandler(9, this));
                return;
            }
            missingId = R.id.toolbar;
        }
        // missingId names either the button row or, when the toolbar lookup failed, the toolbar.
        String id = inflated.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
