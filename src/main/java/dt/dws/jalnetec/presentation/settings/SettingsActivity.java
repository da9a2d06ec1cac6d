/*
 * Builds the settings screen. onCreate inflates the layout and looks up every row and the toolbar
 * by ID in a fixed order. It wraps them with the root in a SettingsBinding stored in the binding
 * field, or throws a NullPointerException naming the first missing ID. It then fills the
 * online-mode switch row and eight clickable setting rows, and starts a coroutine in the lifecycle
 * scope that passes the switch row to ObserveOnStartTaskKt.observeOnStart. onResume refills the
 * user name, address and three info rows from the session's current user, so it relies on onCreate
 * having set binding first.
 */
package dt.dws.jalnetec.presentation.settings;

import android.graphics.Color;
import android.content.Context;
import dt.dws.jalnetec.R;

import app.handlers.ClickHandler;

import app.dialog.BaseActivity;
import app.dialog.FontLevel;
import app.dialog.MultiViewBinding;

import binding.OnlineModeRowBinding;

import app.settings.actions.ObserveOnStartTaskKt;
import app.settings.actions.SettingsMenuAction;
import app.settings.actions.SettingsResultCallback;

import java.util.Iterator;

import kotlin.enums.EnumEntries;

import app.settings.ViewSettingRowBinding;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContracts;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function2;

import app.printing.User;

import app.auth.UserSession;

/**
 * Registers two result launchers, builds all views once in onCreate, and refreshes only
 * user-dependent text in onResume; the setting rows' labels are set once and stay fixed until the
 * activity is recreated.
 */
public final class SettingsActivity extends BaseActivity {

    /**
     * Assigned only in onCreate, and only after every lookup has succeeded; onCreate either
     * assigns it or throws, so within this class every later read finds it set, and each read
     * still checks for null before use.
     */
    public SettingsBinding binding;

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED; the StartActivityForResult contract hands the
     * callback an ActivityResult.
     */
    public final ActivityResultLauncher settingsScreenLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsResultCallback(this, 0));

    /**
     * The OpenDocument contract takes an array of MIME types when launched and delivers the chosen
     * document's Uri, or null if the picker is cancelled, to a SettingsResultCallback built with 1
     * instead of 0.
     */
    public final ActivityResultLauncher filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SettingsResultCallback(this, 1));

    /**
     * Fills a three-view info row: primary must be an ImageView and tertiary and secondary
     * TextViews, or the casts throw ClassCastException.
     */
    public static void bindInfoRow(MultiViewBinding binding, int iconResId, String label, String value) {
        ((ImageView) binding.primary).setImageResource(iconResId);
        ((TextView) binding.tertiary).setText(label.concat(":"));
        String raw = value;
        TextView textView = (TextView) binding.secondary;
        // Null and empty values both show as "--", so a row never appears blank; a non-empty value
        // such as "A1" is shown unchanged.
        if (raw != null) {
            if (raw.length() == 0) {
                raw = "--";
            }
        } else {
            raw = "--";
        }
        textView.setText(raw);
    }

    /**
     * Fills one setting row with icon, title and value text and makes the whole row root
     * clickable, running onClick through the click handler.
     */
    public static void bindSettingRow(ViewSettingRowBinding binding,
                                      int iconResId,
                                      String title,
                                      String value,
                                      Function0 onClick) {
        binding.icon.setImageResource(iconResId);
        binding.title.setText(title);
        binding.value.setText(value);
        // Fully qualified because the ClickHandler imported at the top comes from app.handlers, a
        // different class; this one wraps a Function0 together with the number 3.
        binding.root.setOnClickListener(new app.billing.tasks.ClickHandler(onClick, 3));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent and attachToRoot false, then set as content view below; the
        // root is cast to LinearLayout in several places, so the layout's root must be a
        // LinearLayout.
        View inflated = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        // ID of the view being bound; reported if it is missing from the layout
        int missingId = R.id.row_employee_id;
        // Each lookup first stores its ID in missingId, so the lookup that returns null leaves
        // that view's ID for the error message; moving a lookup without moving its assignment
        // would report the wrong view.
        View rowEmployee = ViewBindings.findChildViewById(inflated, R.id.row_employee_id);
        bindViews:
        if (rowEmployee != null) {
            // The three info rows use the three-view binding that bindInfoRow later reads as icon,
            // value and label.
            MultiViewBinding employeeBinding = MultiViewBinding.bindThreeViews(rowEmployee);
            missingId = R.id.row_workplace;
            View rowWorkplace = ViewBindings.findChildViewById(inflated, R.id.row_workplace);
            if (rowWorkplace != null) {
                MultiViewBinding workplaceBinding = MultiViewBinding.bindThreeViews(rowWorkplace);
                missingId = R.id.row_phone;
                View rowPhone = ViewBindings.findChildViewById(inflated, R.id.row_phone);
                if (rowPhone != null) {
                    MultiViewBinding phoneBinding = MultiViewBinding.bindThreeViews(rowPhone);
                    missingId = R.id.setting_change_password;
                    View rowPassword = ViewBindings.findChildViewById(inflated, R.id.setting_change_password);
                    if (rowPassword != null) {
                        // The setting rows go through ViewSettingRowBinding.bind, whose icon,
                        // title, value and root fields bindSettingRow fills.
                        ViewSettingRowBinding passwordBinding = ViewSettingRowBinding.bind(rowPassword);
                        missingId = R.id.setting_change_phone;
                        View rowPhoneChange = ViewBindings.findChildViewById(inflated, R.id.setting_change_phone);
                        if (rowPhoneChange != null) {
                            ViewSettingRowBinding phoneChangeBinding = ViewSettingRowBinding.bind(rowPhoneChange);
                            missingId = R.id.setting_font_size;
                            View rowFont = ViewBindings.findChildViewById(inflated, R.id.setting_font_size);
                            if (rowFont != null) {
                                ViewSettingRowBinding fontBinding = ViewSettingRowBinding.bind(rowFont);
                                missingId = R.id.setting_printer;
                                View rowPrinter = ViewBindings.findChildViewById(inflated, R.id.setting_printer);
                                if (rowPrinter != null) {
                                    ViewSettingRowBinding printerBinding = ViewSettingRowBinding.bind(rowPrinter);
                                    missingId = R.id.setting_online_mode;
                                    View rowOnline = ViewBindings.findChildViewById(inflated, R.id.setting_online_mode);
                                    if (rowOnline != null) {
                                        // From here on, missingId holds IDs of children inside the
                                        // online row, not top-level IDs.
                                        missingId = R.id.icon;
                                        // Children of the online row are searched under rowOnline
                                        // rather than inflated, so these IDs only need to be
                                        // unique inside that row.
                                        ImageView icon = (ImageView) ViewBindings.findChildViewById(rowOnline, R.id.icon);
                                        if (icon != null) {
                                            missingId = R.id.online_switch;
                                            MaterialSwitch toggle = (MaterialSwitch) ViewBindings.findChildViewById(rowOnline, R.id.online_switch);
                                            if (toggle != null) {
                                                missingId = R.id.row_title;
                                                TextView title = (TextView) ViewBindings.findChildViewById(rowOnline, R.id.row_title);
                                                if (title != null) {
                                                    missingId = R.id.row_subtitle;
                                                    TextView subtitle = (TextView) ViewBindings.findChildViewById(rowOnline, R.id.row_subtitle);
                                                    if (subtitle != null) {
                                                        // Built directly from the four found children;
                                                        // rowOnline is cast to LinearLayout, so that row's
                                                        // layout root must be a LinearLayout.
                                                        OnlineModeRowBinding switchBinding = new OnlineModeRowBinding(
                                                                (LinearLayout) rowOnline,
                                                                icon,
                                                                toggle,
                                                                title,
                                                                subtitle
                                                        );
                                                        missingId = R.id.setting_print_templates;
                                                        // missingId goes back to top-level IDs here, and
                                                        // these lookups search inflated again.
                                                        View rowSampleQr = ViewBindings.findChildViewById(inflated, R.id.setting_print_templates);
                                                        if (rowSampleQr != null) {
                                                            ViewSettingRowBinding sampleQrBinding = ViewSettingRowBinding.bind(rowSampleQr);
                                                            missingId = R.id.setting_support_upload;
                                                            View rowUpload = ViewBindings.findChildViewById(inflated, R.id.setting_support_upload);
                                                            if (rowUpload != null) {
                                                                ViewSettingRowBinding uploadBinding = ViewSettingRowBinding.bind(rowUpload);
                                                                missingId = R.id.setting_backup;
                                                                View rowBackup = ViewBindings.findChildViewById(inflated, R.id.setting_backup);
                                                                if (rowBackup != null) {
                                                                    ViewSettingRowBinding backupBinding = ViewSettingRowBinding.bind(rowBackup);
                                                                    missingId = R.id.setting_restore;
                                                                    View rowRestore = ViewBindings.findChildViewById(inflated, R.id.setting_restore);
                                                                    if (rowRestore != null) {
                                                                        ViewSettingRowBinding restoreBinding = ViewSettingRowBinding.bind(rowRestore);
                                                                        missingId = R.id.toolbar;
                                                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflated, R.id.toolbar);
                                                                        if (toolbar != null) {
                                                                            missingId = R.id.user_name;
                                                                            TextView nameView = (TextView) ViewBindings.findChildViewById(inflated, R.id.user_name);
                                                                            if (nameView != null) {
                                                                                missingId = R.id.user_address;
                                                                                TextView addressView = (TextView) ViewBindings.findChildViewById(inflated, R.id.user_address);
                                                                                if (addressView != null) {
                                                                                    // Reached only when all fifteen views were found;
                                                                                    // the binding holds the root, the three info rows,
                                                                                    // the eight setting rows including the switch row,
                                                                                    // the toolbar and the two user text views.
                                                                                    binding = new SettingsBinding(
                                                                                            (LinearLayout) inflated,
                                                                                            employeeBinding,
                                                                                            workplaceBinding,
                                                                                            phoneBinding,
                                                                                            passwordBinding,
                                                                                            phoneChangeBinding,
                                                                                            fontBinding,
                                                                                            printerBinding,
                                                                                            switchBinding,
                                                                                            sampleQrBinding,
                                                                                            uploadBinding,
                                                                                            backupBinding,
                                                                                            restoreBinding,
                                                                                            toolbar,
                                                                                            nameView,
                                                                                            addressView
                                                                                    );
                                                                                    // setContentView comes after binding is set, so
                                                                                    // every step below works on views already on screen
                                                                                    // through the field.
                                                                                    setContentView((LinearLayout) inflated);
                                                                                    SettingsBinding dataBinding = binding;
                                                                                    // The field was assigned just above, so this check
                                                                                    // and the ones after it pass during onCreate; each
                                                                                    // re-reads the field rather than reusing a local.
                                                                                    if (dataBinding == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    // Passes the toolbar found under R.id.toolbar to
                                                                                    // BaseActivity's setupToolbar with a fixed title
                                                                                    // string.
                                                                                    setupToolbar(this, dataBinding.toolbar, "C\u00e0i \u0111\u1eb7t");
                                                                                    SettingsBinding dataBinding2 = binding;
                                                                                    if (dataBinding2 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    // The online row is filled by hand rather than
                                                                                    // through bindSettingRow, because it holds a
                                                                                    // MaterialSwitch and a subtitle instead of a value
                                                                                    // text.
                                                                                    OnlineModeRowBinding switchBinding2 = dataBinding2.switchRow;
                                                                                    MaterialSwitch onlineToggle = switchBinding2.toggle;
                                                                                    switchBinding2.icon.setImageResource(R.drawable.ic_online_mode);
                                                                                    switchBinding2.title.setText("Ch\u1ebf \u0111\u1ed9 tr\u1ef1c tuy\u1ebfn");
                                                                                    switchBinding2.subtitle.setText(
                                                                                            "Ghi ch\u1ec9 s\u1ed1 / in phi\u1ebfu g\u1eedi th\u1eb3ng v\u1ec1 m\u00e1y ch\u1ee7. T\u1eaft = l\u01b0u m\u00e1y, upload tuy\u1ebfn sau."
                                                                                    );
                                                                                    // ColorStateList uses the first state spec that
                                                                                    // matches, so the checked spec must come first; the
                                                                                    // empty array matches any state and acts as the
                                                                                    // fallback for unchecked.
                                                                                    int[][] states = {
                                                                                            new int[]{android.R.attr.state_checked},
                                                                                            new int[0]
                                                                                    };
                                                                                    // The thumb is white in both states, while the track
                                                                                    // gets one color when checked and another otherwise,
                                                                                    // index for index with states.
                                                                                    onlineToggle.setThumbTintList(new ColorStateList(states, new int[]{Color.WHITE, Color.WHITE}));
                                                                                    onlineToggle.setTrackTintList(new ColorStateList(states, new int[]{-13318311, -9539981}));
                                                                                    // A transparent track decoration hides the outline
                                                                                    // that MaterialSwitch draws around the track.
                                                                                    onlineToggle.setTrackDecorationTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                                                                                    // The click listener goes on the whole row root,
                                                                                    // using the app.handlers ClickHandler with 8 and
                                                                                    // this activity, not on the switch alone.
                                                                                    switchBinding2.root.setOnClickListener(new ClickHandler(8, this));
                                                                                    // Launched in the activity's lifecycleScope, so the
                                                                                    // coroutine is cancelled when the activity is
                                                                                    // destroyed; the lambda ignores its scope argument
                                                                                    // and passes only the continuation on to
                                                                                    // observeOnStart together with the switch row
                                                                                    // binding.
                                                                                    BuildersKt.launch(
                                                                                            LifecycleOwnerKt.getLifecycleScope(this),
                                                                                            EmptyCoroutineContext.INSTANCE,
                                                                                            CoroutineStart.DEFAULT,
                                                                                            (Function2) (s, c) -> ObserveOnStartTaskKt.observeOnStart(this, switchBinding2, (Continuation) c)
                                                                                    );
                                                                                    SettingsBinding dataBinding3 = binding;
                                                                                    if (dataBinding3 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    // Each setting row gets its own SettingsMenuAction
                                                                                    // that differs only in the second argument, numbered
                                                                                    // 0 through 7 in the order the rows are bound here.
                                                                                    bindSettingRow(dataBinding3.passwordRow, R.drawable.ic_change_password, "\u0110\u1ed5i m\u1eadt kh\u1ea9u", "Thay \u0111\u1ed5i m\u1eadt kh\u1ea9u \u0111\u0103ng nh\u1eadp", new SettingsMenuAction(this, 0));
                                                                                    SettingsBinding dataBinding4 = binding;
                                                                                    if (dataBinding4 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    bindSettingRow(dataBinding4.phoneChangeRow, R.drawable.ic_change_phone, "\u0110\u1ed5i s\u1ed1 \u0111i\u1ec7n tho\u1ea1i", "C\u1eadp nh\u1eadt s\u1ed1 \u0111i\u1ec7n tho\u1ea1i", new SettingsMenuAction(this, 1));
                                                                                    SettingsBinding dataBinding5 = binding;
                                                                                    if (dataBinding5 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    ViewSettingRowBinding fontRow = dataBinding5.fontRow;
                                                                                    // Reads "font_level" from the private "ui"
                                                                                    // preferences; getString returns null when the key
                                                                                    // has never been written.
                                                                                    String saved = getSharedPreferences("ui", Context.MODE_PRIVATE).getString("font_level", null);
                                                                                    EnumEntries entries = FontLevel.entries;
                                                                                    // getClass() on entries throws NullPointerException
                                                                                    // before iterating if entries is null.
                                                                                    entries.getClass();
                                                                                    // Find the saved font level by name; fall back to LARGE when none matches
                                                                                    Object found = null;
                                                                                    boolean matched = false;
                                                                                    Iterator it = entries.iterator();
                                                                                    // Linear scan over the enum entries that stops at
                                                                                    // the first entry whose name() equals the saved
                                                                                    // string.
                                                                                    while (true) {
                                                                                        if (!it.hasNext()) {
                                                                                            break;
                                                                                        }
                                                                                        Object candidate = it.next();
                                                                                        // areEqual is null-safe, so a null saved value
                                                                                        // compares unequal to every name and leaves found
                                                                                        // null.
                                                                                        if (Intrinsics.areEqual(((FontLevel) candidate).name(), saved)) {
                                                                                            found = candidate;
                                                                                            matched = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (!matched) {
                                                                                        found = null;
                                                                                    }
                                                                                    // Any unmatched value falls back to LARGE; for
                                                                                    // example, a missing key or a saved name that is not
                                                                                    // an entry name both lead to LARGE.
                                                                                    FontLevel channel = (FontLevel) found;
                                                                                    if (channel == null) {
                                                                                        channel = FontLevel.LARGE;
                                                                                    }
                                                                                    // The value text is a fixed prefix followed by the
                                                                                    // chosen level's label, so it reflects the level
                                                                                    // stored when onCreate ran.
                                                                                    bindSettingRow(fontRow, R.drawable.ic_font_size, "C\u1ee1 ch\u1eef", "Hi\u1ec7n t\u1ea1i: ".concat(channel.label), new SettingsMenuAction(this, 2));
                                                                                    SettingsBinding dataBinding6 = binding;
                                                                                    if (dataBinding6 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    // The remaining setting rows get fixed titles and
                                                                                    // subtitles and carry indexes 3 through 7 in order.
                                                                                    bindSettingRow(dataBinding6.printerRow, R.drawable.ic_printer_settings, "C\u00e0i \u0111\u1eb7t m\u00e1y in", "K\u1ebft n\u1ed1i m\u00e1y in Bluetooth", new SettingsMenuAction(this, 3));
                                                                                    SettingsBinding dataBinding7 = binding;
                                                                                    if (dataBinding7 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    bindSettingRow(dataBinding7.sampleRow, R.drawable.ic_print_template, "L\u1ea5y m\u1eabu in", "C\u1eadp nh\u1eadt m\u1eabu phi\u1ebfu b\u00e1o / bi\u00ean nh\u1eadn t\u1eeb m\u00e1y ch\u1ee7", new SettingsMenuAction(this, 4));
                                                                                    SettingsBinding dataBinding8 = binding;
                                                                                    if (dataBinding8 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    bindSettingRow(dataBinding8.uploadRow, R.drawable.ic_support_upload, "H\u1ed7 tr\u1ee3 upload d\u1eef li\u1ec7u", "Upload l\u1ea1i d\u1eef li\u1ec7u khi c\u00f3 l\u1ed7i", new SettingsMenuAction(this, 5));
                                                                                    SettingsBinding dataBinding9 = binding;
                                                                                    if (dataBinding9 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                        throw null;
                                                                                    }
                                                                                    bindSettingRow(dataBinding9.backupRow, R.drawable.ic_backup, "Sao l\u01b0u d\u1eef li\u1ec7u", "Xu\u1ea5t b\u1ea3n sao l\u01b0u ra th\u01b0 m\u1ee5c Download/WATERCO_GhiChiSo", new SettingsMenuAction(this, 6));
                                                                                    SettingsBinding dataBinding10 = binding;
                                                                                    // The check is inverted for the last row: success
                                                                                    // returns from onCreate, and a null field falls
                                                                                    // through to the throw below.
                                                                                    if (dataBinding10 != null) {
                                                                                        bindSettingRow(dataBinding10.restoreRow, R.drawable.ic_restore, "Kh\u00f4i ph\u1ee5c d\u1eef li\u1ec7u", "N\u1ea1p l\u1ea1i t\u1eeb file backup .zip", new SettingsMenuAction(this, 7));
                                                                                        return;
                                                                                    }
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("b");
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Only reached when all four children of the online
                                                        // row were found but a later lookup failed. It jumps
                                                        // to the final throw, which reports missingId.
                                                        break bindViews;
                                                    }
                                                }
                                            }
                                        }
                                        // Reached when a child of the online row is missing. At
                                        // this point missingId holds that child's ID.
                                        String id = rowOnline.getResources().getResourceName(missingId);
                                        throw new NullPointerException("Missing required view with ID: ".concat(id));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a top-level view is missing, or when a lookup after the online row fails.
        // missingId names the view that was not found.
        String resourceName = inflated.getResources().getResourceName(missingId);
        // getResourceName returns the full "package:type/entry" name, so a missing toolbar is
        // reported as "Missing required view with ID: <package>:id/toolbar".
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Runs on every resume, so the header and info rows are rebuilt from the session's current
     * user each time the screen comes back into view.
     */
    @Override
    public final void onResume() {
        super.onResume();
        UserSession session = getContainer().session;
        // getCurrentUser may give null; each field read below guards with user != null before
        // dereferencing.
        User user = session.getCurrentUser();
        SettingsBinding dataBinding = binding;
        if (dataBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        TextView nameView = dataBinding.nameView;
        // A missing user or a null name shows "--" in the name view.
        String name = (user != null) ? user.name : null;
        if (name == null) {
            name = "--";
        }
        nameView.setText(name);
        // A missing address becomes the empty string rather than "--", and the visibility step
        // below then hides the view.
        String address = (user != null) ? user.area : null;
        if (address == null) {
            address = "";
        }
        SettingsBinding dataBinding2 = binding;
        if (dataBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        dataBinding2.addressView.setText(address);
        SettingsBinding dataBinding3 = binding;
        if (dataBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // An empty address sets GONE, so the view takes no space; otherwise it is shown with the
        // user's area text.
        dataBinding3.addressView.setVisibility(address.length() == 0 ? View.GONE : View.VISIBLE);
        SettingsBinding dataBinding4 = binding;
        if (dataBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        // A null user passes null here, and bindInfoRow turns that into "--", as it does for a
        // null or empty field value.
        bindInfoRow(dataBinding4.employeeIdRow, R.drawable.ic_employee_id, "M\u00e3 NV", user != null ? user.manv : null);
        SettingsBinding dataBinding5 = binding;
        if (dataBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        bindInfoRow(dataBinding5.workplaceRow, R.drawable.ic_workplace, "N\u01a1i l\u00e0m vi\u1ec7c", user != null ? user.region : null);
        SettingsBinding dataBinding6 = binding;
        if (dataBinding6 != null) {
            bindInfoRow(dataBinding6.phoneRow, R.drawable.ic_phone, "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i", user != null ? user.phone : null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }
}
