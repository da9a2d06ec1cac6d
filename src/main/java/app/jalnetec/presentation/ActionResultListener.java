/*
 * Routes one callback object to three jobs, chosen by kind and applied to target: results of
 * permission requests, bottom-navigation taps and rich content (such as images) committed by an
 * input method. onActivityResult expects a map of permission names to grant flags and handles it
 * for the bill print screen (kind 1), the home screen (kind 2) or the printer settings screen (any
 * other kind). onNavigationItemSelected and onCommitContent ignore kind and cast target directly,
 * to a DataActivity and to a View. Both fields are fixed at construction, so one instance always
 * serves one screen.
 */
package app.jalnetec.presentation;

import androidx.core.view.ViewCompat;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwnerKt;

import app.billing.tasks.PrinterStatusLoader;
import app.printer.BluetoothPrinter;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared result listener whose behaviour is picked by kind. The target must be the type that kind
 * expects, or the casts in onActivityResult fail with ClassCastException.
 */
public final class ActionResultListener implements androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, androidx.activity.result.ActivityResultCallback, com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener {
    /**
     * Selects the branch in onActivityResult; the other two callbacks do not read it.
     */
    public final int kind;
    /**
     * Screen or view that the chosen branch acts on; its runtime type must match kind.
     */
    public final Object target;

    public ActionResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Both fields are copied to locals once, and every branch reads only these copies.
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {

            case 1: {

                // Kind 1 only schedules work: the loader runs in the activity's lifecycle scope,
                // so it is cancelled if the activity is destroyed first.
                BillPrintActivity billPrintActivity = (BillPrintActivity) target;
                Map map = (Map) result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "it");
                // The result map is not inspected, so PrinterStatusLoader starts whatever the user
                // granted.
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(billPrintActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, c) -> new PrinterStatusLoader(billPrintActivity).invoke((kotlin.coroutines.Continuation) c));

                return;
            }

            case 2: {
                HomeActivity homeActivity = (HomeActivity) target;
                Map map = (Map) result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "res");
                // Only these two permissions are checked; any other key in the result map is
                // ignored.
                List permissions = kotlin.collections.ArraysKt.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA});
                // Open the app settings when a denied permission can no longer be requested
                boolean openSettings = false;
                // Stops at the first permission that was denied and can no longer be asked for,
                // since one such permission is enough to send the user to settings.
                if (!permissions.isEmpty()) {
                    Iterator it = permissions.iterator();
                    while (it.hasNext()) {
                        String permission = (String) it.next();
                        // A permission missing from the map yields null rather than FALSE, so it
                        // counts as not denied and is skipped.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(map.get(permission), Boolean.FALSE)) {
                            int sdkInt = Build.VERSION.SDK_INT;
                            int cannotAsk = 0;
                            // Neither permission in the list matches here, so for them every SDK
                            // path ends in the rationale check. Example: camera denied with "don't
                            // ask again" gives false from shouldShowRequestPermissionRationale, so
                            // cannotAsk becomes 1.
                            if (sdkInt < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                                cannotAsk = 1;
                            } else if (sdkInt >= Build.VERSION_CODES.S_V2) {
                                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(homeActivity, permission)) {
                                    cannotAsk = 1;
                                }
                            } else if (sdkInt == Build.VERSION_CODES.S) {
                                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(homeActivity, permission)) {
                                    cannotAsk = 1;
                                }
                            } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(homeActivity, permission)) {
                                cannotAsk = 1;
                            }
                            if (cannotAsk != 0) {
                                openSettings = true;
                                break;
                            }
                        }
                    }
                }
                if (openSettings) {
                    try {
                        // Opens this app's details page in system settings, addressed by a package
                        // URI built from the app's own package name.
                        homeActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", homeActivity.getPackageName(), null)));
                    } catch (Throwable error) {
                        // A failure to start the settings screen is caught here, so it does not
                        // reach the caller.
                        kotlin.ResultKt.createFailure(error);
                    }
                }
                return;
            }

            default: {

                // Printer settings branch: the callback waiting for this permission result runs
                // only if every permission was granted.
                PrinterSettingActivity printerSettingActivity = (PrinterSettingActivity) target;
                Map map = (Map) result;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "res");
                // The pending callback is taken and cleared before the checks, so it runs at most
                // once and is dropped when any permission is refused.
                kotlin.jvm.functions.Function0 actionCallback = printerSettingActivity.pendingCallback;
                printerSettingActivity.pendingCallback = null;
                Collection values = map.values();
                if (!values.isEmpty()) {
                    Iterator valueIterator = values.iterator();
                    while (valueIterator.hasNext()) {
                        // Each map value is cast to Boolean; one false value, for example {A:
                        // true, B: false}, shows the snackbar for 2000 ms and drops the callback.
                        if (!((Boolean) valueIterator.next()).booleanValue()) {
                            printerSettingActivity.showSnackbar("C\u1ea7n c\u1ea5p quy\u1ec1n Bluetooth (Thi\u1ebft b\u1ecb \u1edf g\u1ea7n) \u0111\u1ec3 d\u00f9ng m\u00e1y in", 2000);
                            return;
                        }
                    }
                }
                // The printer's own check is repeated after the map says all granted; the action
                // runs only when it reports no missing permissions.
                BluetoothPrinter bluetoothPrinter = (BluetoothPrinter) printerSettingActivity.getPrinterManager();
                if (bluetoothPrinter.getMissingPermissions().length == 0) {
                    if (actionCallback != null) {
                        actionCallback.invoke();
                    }
                    return;
                }
                printerSettingActivity.showSnackbar("C\u1ea7n c\u1ea5p quy\u1ec1n Bluetooth (Thi\u1ebft b\u1ecb \u1edf g\u1ea7n) \u0111\u1ec3 d\u00f9ng m\u00e1y in", 2000);
                return;

            }
        }
    }

    /**
     * Kind 0, the Data screen's bottom navigation: nav_usage shows page 1 (downloaded routes), any
     * other item page 0. The pager's page callback then checks the item.
     */
    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem item) {
        DataActivity dataActivity = (DataActivity) this.target;
        int page = item.getItemId() == dt.dws.jalnetec.R.id.nav_usage ? 1 : 0;
        // Comparing first skips a setCurrentItem call for the page already shown; returning true
        // lets the navigation view mark the tapped item as selected.
        if (dataActivity.b.pagerSection.getCurrentItem() != page) {
            dataActivity.b.pagerSection.setCurrentItem(page);
        }
        return true;
    }

    /**
     * Turns content committed by an input method into a ContentInfoCompat and offers it to the
     * target view. It returns true only when the view takes all of it.
     */
    public boolean onCommitContent(androidx.core.view.inputmethod.InputContentInfoCompat contentInfo, int flags, Bundle bundle) {
        android.view.View view = (android.view.View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Read access to the content URI is requested only on API 25 and above, and only when the
        // input method sets the grant flag; if the request throws, the content is refused with
        // false.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags & androidx.core.view.inputmethod.InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The original InputContentInfo is put into a copy of the extras bundle, so the
            // caller's bundle is never changed and a null bundle becomes a new one.
            Parcelable parcelable = (Parcelable) contentInfo.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // The clip holds a single item: the content URI, with the input method's description.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        androidx.core.view.ContentInfoCompat.Builder contentBuilder;
        if (sdkInt >= Build.VERSION_CODES.S) {
            contentBuilder = new androidx.core.view.ContentInfoCompat.Builder(clipData, androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            androidx.core.view.ContentInfoCompat.Builder builder = new androidx.core.view.ContentInfoCompat.Builder(clipData, androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD);
            contentBuilder = builder;
            builder.setClip(clipData);
            builder.setSource(androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD);
        }
        contentBuilder.setLinkUri(contentInfo.getLinkUri());
        contentBuilder.setExtras(bundle);
        // performReceiveContent returns whatever part of the content the view did not take, so
        // null means it took everything and the commit succeeds.
        return ViewCompat.performReceiveContent(view, contentBuilder.build()) == null;
    }
}
