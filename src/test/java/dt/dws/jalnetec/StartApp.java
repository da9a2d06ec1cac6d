package dt.dws.jalnetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of a phone, for a person at a terminal: starts the launcher activity of the
 * manifest through the app's Application under Robolectric, then reads commands from the terminal
 * (or a file) and prints the screen after each. Commands:
 * <pre>
 *   tap ID|TEXT        click the view with that id name or text (dialogs and menus first)
 *   type ID|HINT TEXT  put TEXT into the field with that id name or hint
 *   back               press back
 *   wait [MS]          let background work run (default 1000 ms)
 *   screen             print the screen again
 *   shot FILE.png      save a screenshot
 *   quit
 * </pre>
 * Run it with {@code mvn -q test -Dtest=StartApp} (commands from the terminal, or from a file with
 * {@code -Dcommands=FILE}). Not a test: its
 * name is outside surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final PrintStream out = System.out;

    @Test
    public void run() throws Exception {
        // The app's backend and its receipt printer are stand-ins (stubs/): the backend on loopback
        // over its data file, the printer paired on Robolectric's Bluetooth.
        stubs.BackendServer server = stubs.BackendServer.start(0, new java.io.File("stubs/backend-data.json"));
        System.setProperty("api.baseUrl", server.baseUrl());
        stubs.PrinterStub.install("Printer-58", "00:11:22:33:44:55");
        out.println("== backend " + server.baseUrl() + ", printer Printer-58 paired");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        out.println("== application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", launcher " + info.activityInfo.name);
        start(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        settle(1000);
        printScreen();
        // Surefire keeps the forked JVM's standard input for itself: commands come from the file named
        // by -Dcommands, or from the terminal.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new java.io.FileInputStream(System.getProperty("commands", "/dev/tty")), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("== " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap": click(line.substring(4).trim()); break;
                    case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": top().get().onBackPressed(); break;
                    case "wait": settle(w.length > 1 ? Integer.parseInt(w[1]) : 1000); break;
                    case "shot": shot(w[1]); break;
                    case "screen": break;
                    case "quit": return;
                    default: out.println("unknown command");
                }
            } catch (RuntimeException e) {
                out.println("!! " + e);
            }
            settle(300);
            printScreen();
        }
    }

    private static ActivityController<? extends Activity> top() {
        return stack.peek();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (top() != null) stack.pop().pause().stop().destroy();
        }
        if (top() != null) top().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper while background threads work, following activity starts and finishes. */
    private void settle(int ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() throws Exception {
        while (top() != null) {
            Activity a = top().get();
            ShadowActivity sa = shadowOf(a);
            ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
            if (next != null) {
                if (next.intent.getComponent() == null) {
                    out.println("-- no activity here for " + next.intent);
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
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view with that id name, text or hint, searched in the top-most window first. */
    private static View find(String key) {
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

    private static void click(String key) {
        View v = find(key);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.performClick()) throw new IllegalStateException("'" + key + "' did not take the click");
    }

    private static void type(String key, String text) {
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

    private void shot(String file) throws Exception {
        View root = top().get().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (View r : roots()) r.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("-- saved " + file);
    }

    private void printScreen() {
        if (top() == null) return;
        out.println("-- " + top().get().getClass().getSimpleName());
        for (View r : roots()) print(r, "  ");
    }

    private void print(View v, String indent) {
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
