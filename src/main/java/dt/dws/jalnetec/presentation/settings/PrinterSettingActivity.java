/*
 * Runs a Bluetooth printer settings screen: onCreate builds a view holder from the inflated
 * layout, wires the device list and four buttons, starts a lifecycle-bound coroutine and asks the
 * printer to refresh its status. The flags isScanning and isPrinting, the devices list and the
 * holder in binding are shared state. updateScanButton, updatePrintButton and
 * updateConnectionStatus read that state to set labels, icons, colours and visibility, and the
 * first two hand their button to updateButtonTint for final colouring. Every update method reads
 * binding, so none may run before onCreate assigns it. requestPermissions lets an action run only
 * once the printer's runtime permissions are granted.
 */
package dt.dws.jalnetec.presentation.settings;

import dt.dws.jalnetec.R;

import androidx.core.content.ContextCompat;

import app.printer.BluetoothPrinter;

import app.dialog.BaseActivity;

import app.jalnetec.presentation.ActionResultListener;
import app.jalnetec.presentation.MixedListAdapter;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;
import com.google.android.material.progressindicator.IndeterminateDrawable;

import kotlin.collections.CollectionsKt;

import app.route.RouteListHolder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContracts;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.printer.BluetoothDeviceInfo;
import app.printer.PrinterConnection;
import app.printer.PrinterState;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;


import androidx.viewbinding.ViewBindings;

import app.util.UiUtils;

import errors.UnknownStateException;

import app.settings.actions.PrinterLifecycleCoroutineKt;
import app.settings.actions.PrinterSettingClickListener;

import androidx.activity.result.ActivityResultLauncher;

public final class PrinterSettingActivity extends BaseActivity {
    /**
     * Assigned only in onCreate, after every required child view is found. Each read in this class
     * throws an uninitialized-property exception while it is still null.
     */
    public RouteListHolder binding;
    /**
     * Read by updateScanButton to choose the scan button's state, label and icon and whether the
     * container is shown; nothing in this class assigns it.
     */
    public boolean isScanning;
    /**
     * Read by updatePrintButton and updateButtonTint; while true the emptyView button is disabled
     * and shows a spinner instead of its print icon. Nothing in this class assigns it.
     */
    public boolean isPrinting;
    /**
     * Holds the action passed to requestPermissions while the permission request is in flight; a
     * second call before a result arrives replaces it.
     */
    public Function0 pendingCallback;
    /**
     * Starts empty, so updateScanButton hides listLayout until this list holds at least one entry.
     */
    public List devices = CollectionsKt.emptyList();
    public final MixedListAdapter deviceAdapter;
    public final ActivityResultLauncher permissionLauncher;

    public PrinterSettingActivity() {
        // Created once per activity and attached to the RecyclerView in onCreate; updateScanButton
        // calls notifyDataSetChanged on it after each state change.
        this.deviceAdapter = new MixedListAdapter(this, 2);

        // Registered during construction, which satisfies the AndroidX rule that result launchers
        // be registered before the activity reaches the STARTED state.
        this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActionResultListener(3, this));
    }

    /**
     * The dispatcher's printer. Java callers cast the result to BluetoothPrinter.
     */
    public final PrinterConnection getPrinterManager() {
        return this.getContainer().printDispatcher.getPrinter();
    }

    /**
     * Runs callback at once when nothing is missing; otherwise it only stores callback and
     * launches the request, and this method never invokes it on that path.
     */
    public final void requestPermissions(Function0 callback) {
        String[] missing = ((BluetoothPrinter) this.getPrinterManager()).getMissingPermissions();
        // An empty array from getMissingPermissions means all needed permissions are already held,
        // so no system dialog is shown.
        if (missing.length == 0) {
            callback.invoke();
            return;
        }
        this.pendingCallback = callback;
        // The launcher receives exactly the missing names, so permissions already granted are not
        // asked for again.
        this.permissionLauncher.launch(missing);
    }

    /**
     * Colours a button from its enabled flag: enabled buttons get a white background and
     * printer_button_text for text and icon, while disabled ones get fixed ARGB constants. The
     * emptyView button is handled apart so its spinner is not recoloured.
     */
    public final void updateButtonTint(MaterialButton button) {
        if (button.isEnabled()) {
            button.setBackgroundTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.white)));

            button.setTextColor(ContextCompat.getColor(this, R.color.printer_button_text));

            RouteListHolder binding1 = this.binding;
            if (binding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            // The print button keeps its spinner colours while printing
            if (button == (MaterialButton) binding1.emptyView && this.isPrinting) {
                return;
            }
            button.setIconTint(ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.printer_button_text)));
        } else {
            // Fixed packed ARGB values are used here rather than colour resources.
            button.setBackgroundTintList(ColorStateList.valueOf(536870911));
            button.setTextColor(1644167167);

            RouteListHolder binding2 = this.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            // The emptyView button is disabled exactly while printing, so skipping it here also
            // keeps the spinner untinted.
            if (button != (MaterialButton) binding2.emptyView) {
                button.setIconTint(ColorStateList.valueOf(1644167167));
            }
        }
    }

    /**
     * Puts the emptyView button into its printing or idle state: disabled with a spinner while
     * isPrinting, enabled with the print icon otherwise. The icon is set before calling
     * updateButtonTint, because that method relies on the icon already being in place when it
     * decides whether to tint.
     */
    public final void updatePrintButton() {

        RouteListHolder binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ((MaterialButton) binding1.emptyView).setEnabled(!this.isPrinting);

        RouteListHolder binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ((MaterialButton) binding2.emptyView).setText(this.isPrinting ? "Đang in..." : "In phiếu mẫu");

        if (this.isPrinting) {
            // Builds the spinner at 16 dp across with a 2 dp track and no inset, so it fits the
            // button's icon slot; its only indicator colour is white.
            CircularProgressIndicatorSpec config = new CircularProgressIndicatorSpec(this, null);
            config.indicatorSize = UiUtils.dpToPx(this, 16);
            config.trackThickness = UiUtils.dpToPx(this, 2);
            config.indicatorInset = 0;

            config.indicatorColors = new int[] {ContextCompat.getColor(this, R.color.white)};

            RouteListHolder binding3 = this.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }

            MaterialButton printButton = (MaterialButton) binding3.emptyView;

            IndeterminateDrawable spinner = IndeterminateDrawable.createCircularDrawable(this, config);


            printButton.setIcon(spinner);

            RouteListHolder binding4 = this.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            ((MaterialButton) binding4.emptyView).setIconTint(null);
        } else {
            RouteListHolder binding5 = this.binding;
            if (binding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            ((MaterialButton) binding5.emptyView).setIconResource(R.drawable.ic_print_sample);
            RouteListHolder binding6 = this.binding;
            if (binding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            ((MaterialButton) binding6.emptyView)
                    .setIconTint(ColorStateList.valueOf(
                            ContextCompat.getColor(this, R.color.printer_button_text)));
        }

        RouteListHolder binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        MaterialButton printButton = (MaterialButton) binding7.emptyView;
        // When isPrinting is true the button was just disabled, so updateButtonTint takes its
        // disabled branch and skips the emptyView icon tint.
        this.updateButtonTint(printButton);
    }

    /**
     * Reflects isScanning on the loadingView button and the container, then shows listLayout only
     * when devices is non-empty and refreshes the adapter.
     */
    public final void updateScanButton() {
        boolean noDevices;

        RouteListHolder binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ((MaterialButton) binding1.loadingView).setEnabled(!this.isScanning);

        RouteListHolder binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ((MaterialButton) binding2.loadingView).setText(this.isScanning ? "Đang quét..." : "Quét máy in Bluetooth");

        RouteListHolder binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }

        int iconRes = this.isScanning ? R.drawable.ic_bluetooth_searching : R.drawable.ic_bluetooth_scan;
        ((MaterialButton) binding3.loadingView).setIconResource(iconRes);

        RouteListHolder binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        MaterialButton scanButton = (MaterialButton) binding4.loadingView;
        this.updateButtonTint(scanButton);

        RouteListHolder binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ((FrameLayout) binding5.container).setVisibility(this.isScanning ? View.VISIBLE : View.GONE);

        RouteListHolder binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        View deviceList = (LinearLayout) binding6.listLayout;
        // Device list visibility depends only on devices, not on isScanning, so results found
        // earlier stay on screen during a new scan.
        noDevices = this.devices.isEmpty();
        int deviceListVisibility = noDevices ? View.GONE : View.VISIBLE;
        deviceList.setVisibility(deviceListVisibility);

        // Refreshes every row, with no diff, each time the scan state changes.
        this.deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the saved printer's name and a status line taken from status. A null status is treated
     * as NO_PRINTER. Example: null status with no saved printer shows the fallback name, off
     * colours, hides the database button and hides summaryContainer.
     */
    public final void updateConnectionStatus(PrinterState status) {
        if (status == null) {
            status = PrinterState.NO_PRINTER;
        }

        // loadSavedPrinter may return null; that case drives both the fallback name text and
        // hiding the database button.
        BluetoothDeviceInfo savedDevice = ((BluetoothPrinter) this.getPrinterManager()).loadSavedPrinter();
        // Only CONNECTED counts as connected; every other state uses the off icon and off colours.
        boolean isConnected = status == PrinterState.CONNECTED;

        RouteListHolder binding1 = this.binding;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }

        int iconRes = isConnected ? R.drawable.ic_printer_connected : R.drawable.ic_printer_disconnected;
        ((ImageView) binding1.summaryRow).setImageResource(iconRes);

        RouteListHolder binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ImageView statusIcon = (ImageView) binding2.summaryRow;

        // White is shared by the icon tint and the status text when connected.
        final int connectedColor = R.color.white;

        int colorRes = !isConnected ? R.color.printer_status_icon_off : connectedColor;
        statusIcon.setImageTintList(
                ColorStateList.valueOf(ContextCompat.getColor(this, colorRes)));

        RouteListHolder binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }

        String deviceName = savedDevice != null ? savedDevice.name : "Chưa chọn máy in";

        ((TextView) binding3.pendingCounter).setText(deviceName);

        RouteListHolder binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }

        String statusText;
        // Labels are chosen by ordinal, so they follow the declaration order of PrinterState's
        // constants; reordering that enum changes which label each state gets. An ordinal above 4
        // throws UnknownStateException.
        switch (status.ordinal()) {
        case 0:
            statusText = "Chưa chọn máy in";
            break;
        case 1:
            statusText = "Bluetooth đã tắt";
            break;
        case 2:
            statusText = "Đang kết nối...";
            break;
        case 3:
            statusText = "Đã kết nối";
            break;
        case 4:
            statusText = "Chưa kết nối";
            break;
        default:
            throw new UnknownStateException();
        }
        ((TextView) binding4.uploadCounter).setText(statusText);

        RouteListHolder binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }

        int textColor = !isConnected ? R.color.printer_status_text_off : connectedColor;
        ((TextView) binding5.uploadCounter)
                .setTextColor(ContextCompat.getColor(this, textColor));

        RouteListHolder binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        android.widget.Button retryButton = (MaterialButton) binding6.database;

        // The database button shows only when a saved printer exists but is not connected; with no
        // saved printer there is nothing to reconnect to.
        int retryVisibility = savedDevice != null && !isConnected ? View.VISIBLE : View.GONE;
        retryButton.setVisibility(retryVisibility);

        RouteListHolder binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        ((LinearLayout) binding7.summaryContainer).setVisibility(isConnected ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, since the root is handed to setContentView below.
        View inflated = this.getLayoutInflater().inflate(R.layout.activity_printer_setting, null, false);
        // missingId always holds the ID being looked up, so when a lookup returns null the nested
        // ifs fall through and the error names that view. Example: if btn_scan is absent,
        // missingId is R.id.btn_scan when control reaches the throw.
        int missingId = R.id.device_list_box;
        LinearLayout deviceListBox = (LinearLayout) ViewBindings.findChildViewById(inflated, R.id.device_list_box);
        if (deviceListBox != null) {
            missingId = R.id.scan_progress;
            FrameLayout scanProgress = (FrameLayout) ViewBindings.findChildViewById(inflated, R.id.scan_progress);
            if (scanProgress != null) {
                missingId = R.id.btn_sample_receipt;
                MaterialButton sampleReceiptButton = (MaterialButton) ViewBindings.findChildViewById(inflated, R.id.btn_sample_receipt);
                if (sampleReceiptButton != null) {
                    missingId = R.id.btn_test_print;
                    MaterialButton testPrintButton = (MaterialButton) ViewBindings.findChildViewById(inflated, R.id.btn_test_print);
                    if (testPrintButton != null) {
                        missingId = R.id.btn_reconnect;
                        MaterialButton reconnectButton = (MaterialButton) ViewBindings.findChildViewById(inflated, R.id.btn_reconnect);
                        if (reconnectButton != null) {
                            missingId = R.id.btn_scan;
                            MaterialButton scanButton = (MaterialButton) ViewBindings.findChildViewById(inflated, R.id.btn_scan);
                            if (scanButton != null) {
                                missingId = R.id.printer_status_icon;
                                ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(inflated, R.id.printer_status_icon);
                                if (statusIcon != null) {
                                    missingId = R.id.connected_box;
                                    LinearLayout connectedBox = (LinearLayout) ViewBindings.findChildViewById(inflated, R.id.connected_box);
                                    if (connectedBox != null) {
                                        missingId = R.id.device_list;
                                        RecyclerView deviceList = (RecyclerView) ViewBindings.findChildViewById(inflated, R.id.device_list);
                                        if (deviceList != null) {
                                            missingId = R.id.toolbar;
                                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflated, R.id.toolbar);
                                            if (toolbar != null) {
                                                missingId = R.id.printer_name;
                                                TextView printerName = (TextView) ViewBindings.findChildViewById(inflated, R.id.printer_name);
                                                if (printerName != null) {
                                                    missingId = R.id.printer_status;
                                                    TextView printerStatus = (TextView) ViewBindings.findChildViewById(inflated, R.id.printer_status);
                                                    if (printerStatus != null) {
                                                        // The root view is cast to LinearLayout, so the
                                                        // layout's top element has to be a LinearLayout.
                                                        LinearLayout root = (LinearLayout) inflated;
                                                        // The holder receives the root and the twelve found
                                                        // views in lookup order; binding must be set here
                                                        // before any update method runs.
                                                        this.binding = new RouteListHolder(root, deviceListBox, scanProgress,
                                                                sampleReceiptButton, testPrintButton, reconnectButton, scanButton, statusIcon, connectedBox,
                                                                deviceList, toolbar, printerName, printerStatus);

                                                        this.setContentView(root);

                                                        BaseActivity.setupToolbar(this,
                                                                (MaterialToolbar) this.binding.doneCounter,
                                                                "Cài đặt máy in");

                                                        ((RecyclerView) this.binding.totalCounter)
                                                                .setLayoutManager(new LinearLayoutManager(this));
                                                        ((RecyclerView) this.binding.totalCounter)
                                                                .setAdapter(this.deviceAdapter);

                                                        ((MaterialButton) this.binding.loadingView)
                                                                .setOnClickListener(new PrinterSettingClickListener(this, 0));

                                                        ((MaterialButton) this.binding.database)
                                                                .setOnClickListener(new PrinterSettingClickListener(this, 1));

                                                        ((MaterialButton) this.binding.header)
                                                                .setOnClickListener(new PrinterSettingClickListener(this, 2));

                                                        ((MaterialButton) this.binding.emptyView)
                                                                .setOnClickListener(new PrinterSettingClickListener(this, 3));

                                                        // Runs in the lifecycle scope, so the coroutine is
                                                        // cancelled when the activity is destroyed.
                                                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                                                                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> PrinterLifecycleCoroutineKt.printerLifecycleCoroutine(this, (kotlin.coroutines.Continuation) c));

                                                        ((BluetoothPrinter) this.getPrinterManager()).refreshStatus();

                                                        // The initial button states are drawn from the
                                                        // default flags, both false, after refreshStatus has
                                                        // been requested.
                                                        this.updateScanButton();

                                                        this.updatePrintButton();
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the required views was not found; the message carries that
        // view's resource name.
        String resourceName = inflated.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
