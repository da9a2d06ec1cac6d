package dt.dws.jalnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of a phone under Robolectric, shared by the start command and the job tests: starts
 * the backend and printer stand-ins and the app's launcher screen, follows the screens it starts and
 * finishes, finds views by id name, text or hint, taps and types, and prints the screen.
 */
public final class Phone {
    public static final String PRINTER_NAME = "Printer-58";
    /** The action of the system's permission dialog (Activity.requestPermissions). */
    static final String PERMISSION_DIALOG = PackageManager.ACTION_REQUEST_PERMISSIONS;

    static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    static PrintStream out = System.out;
    public static stubs.BackendServer server;
    public static stubs.PrinterStub printer;
    /** Intents the app started that no screen of its own takes (system settings, permission dialog, ...), oldest first. */
    public static final List<Intent> outside = new ArrayList<>();
    private static final Map<String, Function<Intent, Instrumentation.ActivityResult>> answers = new HashMap<>();

    /**
     * Lets a device outside the app (the camera, say) answer the intents of {@code action} that the
     * app sends for a result from now on: {@code answer} gets the intent and returns the result.
     */
    public static void answer(String action, Function<Intent, Instrumentation.ActivityResult> answer) {
        answers.put(action, answer);
    }

    /** Starts the stand-ins (fresh data) and the launcher screen, and lets it settle. */
    public static void launch() throws Exception {
        // The app's backend and its receipt printer are stand-ins (stubs/): the backend on loopback
        // over its data file, the printer paired on Robolectric's Bluetooth.
        freshProcess();
        if (server != null) server.stop();
        server = stubs.BackendServer.start(0, new java.io.File("stubs/backend-data.json"));
        System.setProperty("api.baseUrl", server.baseUrl());
        printer = stubs.PrinterStub.install(PRINTER_NAME, "00:11:22:33:44:55");
        // The phone's camera app is a stand-in too: it answers the app's picture requests.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, stubs.CameraStub::takePicture);
        stack.clear();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        start(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        settle(1000);
    }

    /**
     * Robolectric gives every test a new Application but keeps the app's static fields from the
     * test before (one class loader): the database helper, still open over the last test's file,
     * the once-per-process flags and caches, and the crash handlers each App.onCreate chained. A
     * phone starting the app runs a new process, so those are reset and the Application's services
     * are built again over this test's database.
     */
    static void freshProcess() throws ClassNotFoundException {
        android.app.Application application = RuntimeEnvironment.getApplication();
        app.database.AppDatabaseHelper helper = app.database.AppDatabaseHelper.instance;
        if (helper != null) helper.close();
        app.database.AppDatabaseHelper.instance = null;
        dt.dws.jalnetec.presentation.home.HomeActivity.permissionsRequested = false;
        dt.dws.jalnetec.presentation.detail.ReadingDetailActivity.locationPermissionAsked = false;
        app.billing.tasks.CustomerCache.cache = java.util.Collections.emptyMap();
        app.billing.tasks.BitmapCacheHolder.cache.evictAll();
        app.customerlist.tasks.RouteCache.INSTANCE.setCachedRoute(null);
        app.dialog.BaseActivity.fontGeneration = 0;
        app.dialog.BaseActivity.lastRejectStamp = 0;
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        while (h instanceof app.crash.CrashHandler) h = ((app.crash.CrashHandler) h).defaultHandler;
        Thread.setDefaultUncaughtExceptionHandler(h);
        // Material's snackbar queue is one per process as well: a snackbar of the test before, whose
        // timeout went with that test's looper, would stay "current" and hold back the next one.
        ReflectionHelpers.setStaticField(
                Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        outside.clear();
        answers.clear();
        application.onCreate();
    }

    /** Logs in from the login screen as the stand-in's user and waits for Home. */
    public static void logIn(String user, String password) throws Exception {
        type("field_username", user);
        type("field_password", password);
        tap("progress_button");
        settle(1500);
    }

    /**
     * Answers the latest start with that action that no screen here handles (say the system's
     * document picker, Intent.ACTION_OPEN_DOCUMENT) as the user's pick would: RESULT_OK with
     * {@code result} back to the screen that asked.
     */
    public static void answer(String action, Intent result) throws Exception {
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (action.equals(outside.get(i).getAction())) {
                shadowOf(top().get()).receiveResult(outside.remove(i), Activity.RESULT_OK, result);
                settle(300);
                return;
            }
        }
        throw new IllegalStateException("the app started no " + action + "; outside the app: " + outside);
    }

    /**
     * The person's answer to the phone's permission dialog the app opened last: grants the
     * permissions whose names hold one of {@code only}'s words (all of them when none is given),
     * refuses the others (a plain refusal, so the app may ask again), or refuses all, then hands the
     * result to the screen that asked, as the system does.
     */
    public static void permit(boolean allow, String... only) throws Exception {
        Intent dialog = null;
        for (int i = outside.size() - 1; i >= 0 && dialog == null; i--) {
            if (PERMISSION_DIALOG.equals(outside.get(i).getAction())) dialog = outside.remove(i);
        }
        if (dialog == null) throw new IllegalStateException("the phone asks for no permission");
        Activity asker = top().get();
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean yes = allow && only.length == 0;
            for (String word : only) yes |= allow && names[i].contains(word);
            results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (yes) {
                shadowOf(asker.getApplication()).grantPermissions(names[i]);
            } else {
                shadowOf(asker.getApplication()).denyPermissions(names[i]);
                shadowOf(asker.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], true);
            }
        }
        // The system's way back (it also lets the screen ask again).
        ReflectionHelpers.callInstanceMethod(Activity.class, asker, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(asker).getLastRequestedPermission().requestCode),
                ClassParameter.from(Intent.class, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
        settle(300);
    }

    /** A position fix from the phone's GPS, which it keeps as its last known position. */
    public static void gps(double latitude, double longitude) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        settle(300);
    }

    /** The phone's Downloads entry of that file name (what a file picker offers), or null. */
    public static Uri download(String displayName) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{displayName}, null)) {
            return c != null && c.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, c.getLong(0)) : null;
        }
    }

    /**
     * Back, as on a phone: a dialog, bottom sheet or menu on top of the screen gets the back key
     * (and closes, if it may); otherwise the screen does.
     */
    public static void back() throws Exception {
        List<View> roots = roots();
        View front = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        if (front != null && front != top().get().getWindow().getDecorView()) {
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().get().onBackPressed();
        }
        settle(300);
    }

    public static Activity screen() {
        return top().get();
    }

    /** Every text shown, top window last, one line each. */
    public static String texts() {
        StringBuilder b = new StringBuilder();
        for (View r : roots()) texts(r, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    static ActivityController<? extends Activity> top() {
        return stack.peek();
    }

    @SuppressWarnings("unchecked")
    static void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (top() != null) stack.pop().pause().stop().destroy();
        }
        if (top() != null) top().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper while background threads work, following activity starts and finishes. */
    public static void settle(int ms) throws Exception {
        settleUntil(() -> false, ms);
    }

    /**
     * Like settle, but stops as soon as the condition holds (checked as the main looper runs);
     * returns whether it held within ms. The main looper's clock moves with the real time waited,
     * so delayed work (debounces, timers) runs as it would on a phone.
     */
    public static boolean settleUntil(java.util.function.BooleanSupplier done, int ms) throws Exception {
        long start = System.currentTimeMillis(), end = start + ms, last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // At most 50 ms a step: on a loaded machine a long step would otherwise let a message
            // (a snackbar) come and go between two looks at the screen.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, Math.max(1, now - last))));
            last = now;
            follow();
            if (done.getAsBoolean()) return true;
            if (now >= end) return false;
            Thread.sleep(20);
        }
    }

    /** Settles until some window shows that text (see texts()), at most ms; returns whether it did. */
    public static boolean waitFor(String text, int ms) throws Exception {
        return settleUntil(() -> texts().contains(text), ms);
    }

    private static void follow() throws Exception {
        while (top() != null) {
            Activity a = top().get();
            ShadowActivity sa = shadowOf(a);
            ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
            if (next != null) {
                if (next.intent.getComponent() == null) {
                    outside.add(next.intent);
                    Function<Intent, Instrumentation.ActivityResult> answer = answers.get(next.intent.getAction());
                    if (PERMISSION_DIALOG.equals(next.intent.getAction())) {
                        out.println("-- the phone asks: allow " + String.join(", ",
                                next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "? (allow | deny)");
                        continue;
                    }
                    if (answer == null) {
                        out.println("-- no activity here for " + next.intent);
                        continue;
                    }
                    Instrumentation.ActivityResult r = answer.apply(next.intent);
                    sa.receiveResult(next.intent, r.getResultCode(), r.getResultData());
                    continue;
                }
                start(next.intent);
                continue;
            }
            if (a.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (top() == null) {
                    out.println("-- the app closed");
                    return;
                }
                ShadowActivity shadowDone = shadowOf(done.get());
                shadowOf(top().get()).receiveResult(done.getIntent(),
                        shadowDone.getResultCode(), shadowDone.getResultIntent());
                top().restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            // An activity that finished itself under the top one (a splash, a login) goes too.
            stack.removeIf(c -> {
                if (c == top() || !c.get().isFinishing()) return false;
                c.destroy();
                return true;
            });
            return;
        }
    }

    /** Root views of every window, bottom first: the activity, then dialogs, menus and popups. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            views.removeIf(v -> !v.isAttachedToWindow() || v.getVisibility() != View.VISIBLE);
            // Screens under the top one are covered: only the top screen and its dialogs show.
            for (ActivityController<? extends Activity> c : stack) {
                if (c != stack.peek()) views.remove(c.get().getWindow().getDecorView());
            }
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String idName(View v) {
        // Ids below the packages' range are set in code (menu items): they have no name.
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view with that id name, text or hint, searched in the top-most window first. */
    public static View find(String key) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), key);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view '" + key + "' on the screen");
    }

    private static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (key.equals(idName(v))) return v;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (key.equals(String.valueOf(t.getText()).trim()) || (t.getHint() != null && key.equals(t.getHint().toString()))) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the phone run until a view with that id name, text or hint shows, at most {@code ms}. */
    public static View await(String key, int ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            try {
                return find(key);
            } catch (IllegalArgumentException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalArgumentException("no view '" + key + "' within " + ms + " ms; the screen shows:\n" + texts());
                }
                settle(50);
            }
        }
    }

    /** Lets the phone run until some text on the screen contains {@code part}, at most {@code ms}. */
    public static void awaitText(String part, int ms) throws Exception {
        if (!waitFor(part, ms)) throw new AssertionError("no text '" + part + "' within " + ms + " ms; the screen shows:\n" + texts());
    }

    /** Clicks the view with that id name, text or hint, once it shows (at most 10 s). */
    public static void tap(String key) throws Exception {
        View v = await(key, 10000);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // A check box or chip toggles without a click listener, so its click reports false.
        if (!v.performClick() && !(v instanceof android.widget.Checkable)) throw new IllegalStateException("'" + key + "' did not take the click");
        settle(300);
    }

    public static void type(String key, String text) {
        View v = find(key);
        if (!(v instanceof EditText) && v instanceof ViewGroup) v = firstEdit((ViewGroup) v);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("'" + key + "' is not a text field");
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    private static EditText firstEdit(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof EditText) return (EditText) c;
            if (c instanceof ViewGroup && firstEdit((ViewGroup) c) != null) return firstEdit((ViewGroup) c);
        }
        return null;
    }

    static void shot(String file) throws Exception {
        View root = top().get().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (View r : roots()) r.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("-- saved " + file);
    }

    static void printScreen() {
        if (top() == null) return;
        out.println("-- " + top().get().getClass().getSimpleName());
        for (View r : roots()) print(r, "  ");
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) s.append(" #").append(id);
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) s.append(" \"").append(t).append('"');
            CharSequence h = ((TextView) v).getHint();
            if (h != null && h.length() > 0 && (t == null || t.length() == 0)) s.append(" hint=\"").append(h).append('"');
        }
        if (v.isClickable()) s.append(" [tap]");
        out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
