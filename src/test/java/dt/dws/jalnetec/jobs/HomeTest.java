/*
 * Drives the app through the Phone helper on Robolectric to check four things: Home's user labels
 * and its one-time permission request, where each Home tile leads, the day's crash log written for
 * uncaught exceptions on worker threads, and which caches onTrimMemory drops at each level. Every
 * test calls Phone.launch first, and most then log in as nv01, since the tiles, the container's
 * stores and the caches are only reached after login.
 */
package dt.dws.jalnetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import app.billing.tasks.BitmapCacheHolder;
import app.customerlist.tasks.RouteCache;
import dt.dws.jalnetec.App;
import dt.dws.jalnetec.Phone;
import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.home.HomeActivity;
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import water.billing.TariffTables;

/** J06 Home dashboard and permissions, J07 the Home tiles, J42 crash log, J43 release memory. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application is cast to App so tests can reach its container; the cast fails
     * if the test application is not an App.
     */
    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeShowsTheUserAsksOnceForPermissionsAndSendsAPermanentRefusalToTheAppSettings() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        assertEquals("Nguyễn Văn An", ((android.widget.TextView) Phone.find("user_name")).getText().toString());
        assertEquals("Chi nhánh TP Cao Lãnh", ((android.widget.TextView) Phone.find("user_detail")).getText().toString());

        HomeActivity home = (HomeActivity) Phone.screen();
        // The shadow records the most recent requestPermissions call, so a non-null value shows
        // that Home asked as soon as it opened after login.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotNull(asked);
        // API 35: location, camera and the Bluetooth pair; no storage permission any more.
        assertEquals(Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"),
                Arrays.asList(asked.requestedPermissions));
        // One result per requested permission, all granted except index 2, which is CAMERA in the
        // list asserted above.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        results[2] = PackageManager.PERMISSION_DENIED;
        // Camera refused with "don't ask again": only the system's app settings can grant it now.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Lets the result handling run and start its outside intent before Phone.outside is read.
        Phone.settle(100);
        // Phone.outside collects intents that leave the app; the newest one must be the settings
        // request, and an empty list fails here with an IndexOutOfBoundsException.
        Intent settings = Phone.outside.get(Phone.outside.size() - 1);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        // A Home built again in the same process does not ask again.
        Phone.tap("tile_logout");
        // Confirms the logout dialog, so the next login builds a fresh Home whose shadow starts
        // with no recorded request.
        Phone.tap("alert_btn_confirm");
        Phone.logIn("nv01", "123456");
        assertNull(shadowOf(Phone.screen()).getLastRequestedPermission());
    }

    /**
     * Each tile's screen is closed with back before the next tap, so every tap starts from Home;
     * logout is only checked for its question, and the screen does not change.
     */
    @Test
    public void theTilesOpenDataReadingAndSettingsAndLogoutAsks() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        Phone.tap("Dữ liệu");
        assertEquals(DataActivity.class, Phone.screen().getClass());
        Phone.back();
        Phone.tap("tile_reading");
        assertEquals(SelectRouteActivity.class, Phone.screen().getClass());
        Phone.back();
        Phone.tap("Cài đặt");
        assertEquals(SettingsActivity.class, Phone.screen().getClass());
        Phone.back();
        assertEquals(HomeActivity.class, Phone.screen().getClass());
        Phone.tap("tile_logout");
        assertTrue(Phone.texts(), Phone.texts().contains("Bạn có chắc chắn muốn đăng xuất?"));
    }

    @Test
    public void anUncaughtExceptionIsAppendedToTodaysCrashLog() throws Exception {
        Phone.launch();
        // Each thread throws on its own and is joined, so the app's uncaught handler has written
        // both entries before the file is read; the names become worker-f and worker-s.
        for (String what : new String[] {"first failure", "second failure"}) {
            Thread t = new Thread(() -> {
                throw new IllegalStateException(what);
            }, "worker-" + what.charAt(0));
            t.start();
            t.join();
        }
        // The app's data folder (WATERCO_GhiChiSo in the first external media or files folder).
        File base = app().container.crashDir.getValue();
        assertEquals("WATERCO_GhiChiSo", base.getName());
        // Locale.US keeps the digits of yyyyMMdd ASCII so the name matches the crash_ file the app
        // writes for today.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File log = new File(base, "logs/crash_" + day + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[worker-f]\njava.lang.IllegalStateException: first failure"));
        assertTrue(text, text.contains("[worker-s]\njava.lang.IllegalStateException: second failure"));
        // split drops only trailing empty pieces, so a text with two "=== " headers, such as "===
        // A=== B", gives 3 pieces; 3 − 1 = 2 proves exactly two entries were appended.
        assertEquals(text, 2, text.split("=== ").length - 1);
    }

    @Test
    public void memoryTrimFromRunningLowOnDropsTheCaches() throws Exception {
        Phone.launch();
        Phone.logIn("nv01", "123456");
        // Keeps the loaded tariff object so later checks can tell a kept cache, the same instance,
        // from a dropped one, a freshly loaded instance.
        TariffTables tariffs = app().container.cachedStore.loadTariffs();
        BitmapCacheHolder.cache.put("photo.jpg", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        RouteCache.INSTANCE.prefetch(app().container.customerRepository, "DP001");

        // A moderate trim must keep all three caches: tariffs, the 8×8 bitmap and the prefetched
        // DP001 route.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertSame(tariffs, app().container.cachedStore.loadTariffs());
        assertNotNull(BitmapCacheHolder.cache.get("photo.jpg"));
        assertNotNull(RouteCache.INSTANCE.getCachedRoute());

        // Running low drops them all: tariffs load as a new object, and the bitmap and cached
        // route are gone.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNotSame(tariffs, app().container.cachedStore.loadTariffs());
        assertNull(BitmapCacheHolder.cache.get("photo.jpg"));
        assertNull(RouteCache.INSTANCE.getCachedRoute());
    }
}
