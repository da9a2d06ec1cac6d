package dt.dws.jalnetec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, for a person at a terminal: starts the backend and printer stand-ins and the
 * launcher activity of the manifest through the app's Application under Robolectric (see Phone), then
 * reads commands from standard input (or a file) and prints the screen after each. Commands:
 * <pre>
 *   tap ID|TEXT        click the view with that id name or text (dialogs and menus first)
 *   type ID|HINT TEXT  put TEXT into the field with that id name or hint
 *   back               press back
 *   wait [MS]          let background work run (default 1000 ms)
 *   screen             print the screen again
 *   shot FILE.png      save a screenshot
 *   quit
 * </pre>
 * Run it as the README says. Not a test: its name is outside surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        Phone.launch();
        Phone.out.println("== backend " + Phone.server.baseUrl() + ", printer " + Phone.PRINTER_NAME + " paired");
        Phone.out.println("== application " + RuntimeEnvironment.getApplication().getClass().getName());
        Phone.printScreen();
        // Commands come from standard input (run in Maven's own JVM, -DforkCount=0: a forked test JVM's
        // standard input belongs to surefire), or from the file named by -Dcommands.
        String file = System.getProperty("commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                file != null ? new java.io.FileInputStream(file) : System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Phone.out.println("== " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap": Phone.tap(line.substring(4).trim()); break;
                    case "type": Phone.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": Phone.back(); break;
                    case "wait": Phone.settle(w.length > 1 ? Integer.parseInt(w[1]) : 1000); break;
                    case "shot": Phone.shot(w[1]); break;
                    case "screen": break;
                    case "quit": return;
                    default: Phone.out.println("unknown command");
                }
            } catch (RuntimeException e) {
                Phone.out.println("!! " + e);
            }
            Phone.settle(300);
            Phone.printScreen();
        }
    }
}
