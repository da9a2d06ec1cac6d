package dt.dws.jalnetec.presentation.home;

import android.content.pm.PackageManager;
import dt.dws.jalnetec.R;

import app.dialog.MultiViewBinding;
import app.dialog.LayoutPreloader;
import app.dialog.BaseActivity;

import app.jalnetec.presentation.ActionResultListener;

import app.billing.tasks.ClickHandler;

import kotlin.collections.ArraysKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import menu.MenuClickListener;

import androidx.viewbinding.ViewBindings;

import app.auth.UserSession;


import app.printing.PrintSettings;

import androidx.core.content.ContextCompat;

import kotlin.ResultKt;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Home screen with four menu tiles, the current user's name and detail, and a permission request
 * made once per process.
 */
public final class HomeActivity extends BaseActivity {
    /**
     * This is static and volatile, so it is shared by every instance in the process. A recreated
     * activity does not ask again.
     */
    public static volatile boolean permissionsRequested;
    public HomeBinding binding;
    /**
     * Created as a field initializer, so the launcher exists before onCreate runs.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActionResultListener(2, this));

    /**
     * Fills one menu tile with an icon, a label and a click action. The listener goes on the
     * tile's root AspectFrameLayout, so the whole tile is tappable.
     */
    public static void onCreate$bindMenuItem(MultiViewBinding itemBinding, int i, String str, Function0 action) {
        ((ImageView) itemBinding.secondary).setImageResource(i);
        ((TextView) itemBinding.tertiary).setText(str);
        ((AspectFrameLayout) itemBinding.primary).setOnClickListener(new ClickHandler(action, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.activity_home, null, false);
        // i always holds the id being looked up, so the exception at the end names the view that
        // was missing.
        int i = R.id.tile_data;
        View viewO = ViewBindings.findChildViewById(inflate, R.id.tile_data);
        if (viewO != null) {
            MultiViewBinding multiViewBindingBindTwoViews = MultiViewBinding.bindTwoViews(viewO);
            i = R.id.tile_reading;
            View viewO2 = ViewBindings.findChildViewById(inflate, R.id.tile_reading);
            if (viewO2 != null) {
                MultiViewBinding multiViewBindingBindTwoViews2 = MultiViewBinding.bindTwoViews(viewO2);
                i = R.id.tile_settings;
                View viewO3 = ViewBindings.findChildViewById(inflate, R.id.tile_settings);
                if (viewO3 != null) {
                    MultiViewBinding multiViewBindingBindTwoViews3 = MultiViewBinding.bindTwoViews(viewO3);
                    i = R.id.tile_logout;
                    View viewO4 = ViewBindings.findChildViewById(inflate, R.id.tile_logout);
                    if (viewO4 != null) {
                        MultiViewBinding multiViewBindingBindTwoViews4 = MultiViewBinding.bindTwoViews(viewO4);
                        i = R.id.user_detail;
                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.user_detail);
                        if (textView != null) {
                            i = R.id.user_name;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.user_name);
                            if (textView2 != null) {
                                i = R.id.version_text;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.version_text);
                                if (textView3 != null) {
                                    // The binding is built only after all seven lookups return
                                    // non-null.
                                    this.binding = new HomeBinding((ScrollView) inflate, multiViewBindingBindTwoViews, multiViewBindingBindTwoViews2, multiViewBindingBindTwoViews3, multiViewBindingBindTwoViews4, textView, textView2, textView3);
                                    setContentView((ScrollView) inflate);
                                    HomeBinding printDispatcher = this.binding;
                                    if (printDispatcher == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    onCreate$bindMenuItem((MultiViewBinding) printDispatcher.dataTile, R.drawable.ic_tile_data, "Dữ liệu", new MenuClickListener(this, 0));
                                    HomeBinding printDispatcher2 = this.binding;
                                    if (printDispatcher2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    onCreate$bindMenuItem((MultiViewBinding) printDispatcher2.readingTile, R.drawable.ic_tile_reading, "Ghi chỉ số", new MenuClickListener(this, 1));
                                    HomeBinding printDispatcher3 = this.binding;
                                    if (printDispatcher3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    onCreate$bindMenuItem((MultiViewBinding) printDispatcher3.settingsTile, R.drawable.ic_tile_settings, "Cài đặt", new MenuClickListener(this, 2));
                                    HomeBinding printDispatcher4 = this.binding;
                                    if (printDispatcher4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    onCreate$bindMenuItem((MultiViewBinding) printDispatcher4.logoutTile, R.drawable.ic_tile_logout, "Đăng xuất", new MenuClickListener(this, 3));
                                    HomeBinding printDispatcher5 = this.binding;
                                    if (printDispatcher5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    ((TextView) printDispatcher5.versionText).setText("Phiên bản 3.43.37 (88)");
                                    // Ask only once per process for the permissions that are still missing
                                    if (permissionsRequested) {
                                        return;
                                    }
                                    // The flag is set before the permission checks and the launch.
                                    // A launch that fails is not retried until the process
                                    // restarts.
                                    permissionsRequested = true;
                                    // These three permissions are requested on every API level.
                                    ArrayList arrayList = new ArrayList(ArraysKt.asList(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA"}));
                                    // The Bluetooth scan and connect permissions are added only
                                    // from API 31.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        arrayList.add("android.permission.BLUETOOTH_SCAN");
                                        arrayList.add("android.permission.BLUETOOTH_CONNECT");
                                    }
                                    // The write permission is added only up to API 28.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                        arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                                    }
                                    // The read permission is added only up to API 32.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                                        arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
                                    }
                                    ArrayList arrayList2 = new ArrayList();
                                    for (Object obj : arrayList) {
                                        // Any result other than 0 counts as not granted and is
                                        // kept for the request.
                                        if (ContextCompat.checkSelfPermission(this, (String) obj) != PackageManager.PERMISSION_GRANTED) {
                                            arrayList2.add(obj);
                                        }
                                    }
                                    // If everything is already granted, no dialog is shown.
                                    if (arrayList2.isEmpty()) {
                                        return;
                                    }
                                    // A failure to launch is wrapped and then dropped, and the
                                    // screen carries on without the request.
                                    try {
                                        this.permissionLauncher.launch(arrayList2.toArray(new String[0]));
                                    } catch (Throwable th) {
                                        ResultKt.createFailure(th);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached when any lookup returned null. i names the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        LayoutPreloader.preload(this, R.layout.activity_select_route, R.layout.preloaded_layout_39, R.layout.activity_customer_list, R.layout.item_customer_reading, R.layout.preloaded_layout_2d, R.layout.preloaded_layout_3d, R.layout.activity_data, R.layout.preloaded_layout_32);
        // The user is read again on every resume, so changes made on other screens show when
        // returning here.
        PrintSettings currentUser = ((UserSession) getContainer().session).getCurrentUser();
        HomeBinding printDispatcher = this.binding;
        if (printDispatcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        TextView textView = (TextView) printDispatcher.userName;
        // A null name falls back to the not-logged-in text, and a null detail falls back to an
        // empty string.
        if (currentUser != null) {
            String str2 = currentUser.name;
            textView.setText(str2 != null ? str2 : "Chưa đăng nhập");
            HomeBinding printDispatcher2 = this.binding;
            if (printDispatcher2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            String str3 = currentUser.region;
            ((TextView) printDispatcher2.userDetail).setText(str3 != null ? str3 : "");
            return;
        }
        textView.setText("Chưa đăng nhập");
        HomeBinding printDispatcher3 = this.binding;
        if (printDispatcher3 != null) {
            ((TextView) printDispatcher3.userDetail).setText("");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }
}
