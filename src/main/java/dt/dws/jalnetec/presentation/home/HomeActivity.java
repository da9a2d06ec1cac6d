/*
 * Builds the home screen. onCreate inflates the layout and binds the four menu tiles, the user
 * labels and the version label into a HomeBinding. It gives each tile an icon, a label and a
 * MenuClickListener, then asks once per process for the runtime permissions not yet granted. Each
 * time the screen resumes, onResume preloads layouts and fills the user name and detail from the
 * session's current user. The binding field is set only in onCreate and onResume reads it, so
 * onCreate must have completed first.
 */
package dt.dws.jalnetec.presentation.home;

import android.Manifest;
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



import app.printing.User;

import androidx.core.content.ContextCompat;

import kotlin.ResultKt;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public final class HomeActivity extends BaseActivity {
    /**
     * Static, so every HomeActivity in the process shares it; onCreate sets it before checking
     * grants, so a recreated screen does not ask again even when no request was launched the first
     * time.
     */
    public static volatile boolean permissionsRequested;
    /**
     * Set only in onCreate once all views were found; each later read checks it and throws an
     * uninitialized-property exception named "b" when it is null.
     */
    public HomeBinding binding;
    /**
     * Registered in a field initializer, during construction, because activity-result launchers
     * must be registered before the activity is started; permission results go to an
     * ActionResultListener built with 2 and this activity.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActionResultListener(2, this));

    /**
     * Fills one tile: the icon goes on the secondary view, the text on the tertiary view and the
     * click handler on the primary view. The primary view must be an AspectFrameLayout or the cast
     * throws. The action is wrapped in a ClickHandler built with 2.
     */
    public static void bindMenuItem(MultiViewBinding itemBinding, int iconRes, String label, Function0 action) {
        ((ImageView) itemBinding.secondary).setImageResource(iconRes);
        ((TextView) itemBinding.tertiary).setText(label);
        ((AspectFrameLayout) itemBinding.primary).setOnClickListener(new ClickHandler(action, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root is later cast to ScrollView, so the layout's root
        // must be one.
        View root = getLayoutInflater().inflate(R.layout.activity_home, null, false);
        // missingId always holds the id being looked up, so the exception at the end names the view that
        // was missing.
        int missingId = R.id.tile_data;
        // Each lookup runs only if the previous view was found; a null at any level falls through
        // to the exception after the nested blocks.
        View dataTileView = ViewBindings.findChildViewById(root, R.id.tile_data);
        if (dataTileView != null) {
            MultiViewBinding dataTile = MultiViewBinding.bindTwoViews(dataTileView);
            missingId = R.id.tile_reading;
            View readingTileView = ViewBindings.findChildViewById(root, R.id.tile_reading);
            if (readingTileView != null) {
                MultiViewBinding readingTile = MultiViewBinding.bindTwoViews(readingTileView);
                missingId = R.id.tile_settings;
                View settingsTileView = ViewBindings.findChildViewById(root, R.id.tile_settings);
                if (settingsTileView != null) {
                    MultiViewBinding settingsTile = MultiViewBinding.bindTwoViews(settingsTileView);
                    missingId = R.id.tile_logout;
                    View logoutTileView = ViewBindings.findChildViewById(root, R.id.tile_logout);
                    if (logoutTileView != null) {
                        MultiViewBinding logoutTile = MultiViewBinding.bindTwoViews(logoutTileView);
                        missingId = R.id.user_detail;
                        TextView userDetail = (TextView) ViewBindings.findChildViewById(root, R.id.user_detail);
                        if (userDetail != null) {
                            missingId = R.id.user_name;
                            TextView userName = (TextView) ViewBindings.findChildViewById(root, R.id.user_name);
                            if (userName != null) {
                                missingId = R.id.version_text;
                                TextView versionText = (TextView) ViewBindings.findChildViewById(root, R.id.version_text);
                                if (versionText != null) {
                                    // The binding is built only after all seven views were found.
                                    this.binding = new HomeBinding((ScrollView) root, dataTile, readingTile, settingsTile, logoutTile, userDetail, userName, versionText);
                                    setContentView((ScrollView) root);
                                    HomeBinding currentBinding = this.binding;
                                    if (currentBinding == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    // Each tile gets a MenuClickListener with this activity and
                                    // its own index, 0 for the data tile through 3 for the logout
                                    // tile; the index is the only argument that differs between
                                    // the four listeners.
                                    bindMenuItem(currentBinding.dataTile, R.drawable.ic_tile_data, "Dữ liệu", new MenuClickListener(this, 0));
                                    HomeBinding currentBinding2 = this.binding;
                                    if (currentBinding2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    bindMenuItem(currentBinding2.readingTile, R.drawable.ic_tile_reading, "Ghi chỉ số", new MenuClickListener(this, 1));
                                    HomeBinding currentBinding3 = this.binding;
                                    if (currentBinding3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    bindMenuItem(currentBinding3.settingsTile, R.drawable.ic_tile_settings, "Cài đặt", new MenuClickListener(this, 2));
                                    HomeBinding currentBinding4 = this.binding;
                                    if (currentBinding4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    bindMenuItem(currentBinding4.logoutTile, R.drawable.ic_tile_logout, "Đăng xuất", new MenuClickListener(this, 3));
                                    HomeBinding currentBinding5 = this.binding;
                                    if (currentBinding5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("b");
                                        throw null;
                                    }
                                    // The version label is a fixed string set once here; onResume
                                    // does not touch it.
                                    currentBinding5.versionText.setText("Phiên bản 3.43.37 (88)");
                                    // Ask only once per process for the permissions that are still missing
                                    if (permissionsRequested) {
                                        return;
                                    }
                                    // The flag is set before the grant check and the launch, so an
                                    // all-granted device or a failed launch still counts as asked
                                    // for this process.
                                    permissionsRequested = true;
                                    // Copied into an ArrayList because a list backed by an array
                                    // cannot grow, and version-specific permissions are added
                                    // below.
                                    ArrayList permissions = new ArrayList(ArraysKt.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}));
                                    // Bluetooth scan and connect are runtime permissions only from
                                    // Android 12 (API 31), so they are requested only there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                                        permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
                                    }
                                    // Write access to external storage is requested only up to API
                                    // 28.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                    // Read access is requested up to API 32. An API 30 device asks
                                    // for the three base permissions plus read storage, four in
                                    // all. An API 31 device also adds the two Bluetooth
                                    // permissions, six in all.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                    }
                                    // Keeps only the permissions not yet granted, in list order.
                                    ArrayList missing = new ArrayList();
                                    for (Object permission : permissions) {
                                        if (ContextCompat.checkSelfPermission(this, (String) permission) != PackageManager.PERMISSION_GRANTED) {
                                            missing.add(permission);
                                        }
                                    }
                                    // Nothing is missing: return without launching, with the flag
                                    // left set.
                                    if (missing.isEmpty()) {
                                        return;
                                    }
                                    try {
                                        // launch takes a String array; the missing list is copied
                                        // into one.
                                        this.permissionLauncher.launch(missing.toArray(new String[0]));
                                    } catch (Throwable error) {
                                        // A throw from launch is caught and wrapped in a failure
                                        // value that is discarded, so onCreate still returns
                                        // normally with the screen shown.
                                        ResultKt.createFailure(error);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached when any lookup returned null. missingId names the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume and hands this activity and eight layout ids to
        // LayoutPreloader.preload, among them the customer list screen and its reading row.
        LayoutPreloader.preload(this, R.layout.activity_select_route, R.layout.preloaded_layout_39, R.layout.activity_customer_list, R.layout.item_customer_reading, R.layout.preloaded_layout_2d, R.layout.preloaded_layout_3d, R.layout.activity_data, R.layout.preloaded_layout_32);
        // Read on each resume, so a user change made on another screen shows when the user comes
        // back here.
        User currentUser = getContainer().session.getCurrentUser();
        HomeBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
        TextView userName = currentBinding.userName;
        // A null user shows the same placeholder name as a user whose name is null. The detail
        // line shows the region, or empty text when the user or the region is null.
        if (currentUser != null) {
            String name = currentUser.name;
            userName.setText(name != null ? name : "Chưa đăng nhập");
            HomeBinding currentBinding2 = this.binding;
            if (currentBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("b");
                throw null;
            }
            String region = currentUser.region;
            currentBinding2.userDetail.setText(region != null ? region : "");
            return;
        }
        userName.setText("Chưa đăng nhập");
        HomeBinding currentBinding3 = this.binding;
        if (currentBinding3 != null) {
            currentBinding3.userDetail.setText("");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("b");
            throw null;
        }
    }
}
