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
 *   back               press back (a dialog on top closes)
 *   allow [WORD...]    allow what the phone's permission dialog asks (only the names holding a WORD)
 *   deny               refuse it
 *   gps LAT LON        a position fix from the phone's GPS
 *   pick NAME|FILE     pick that Downloads entry (or file) in the document picker
 *   expire             the backend ends every session
 *   wait [MS]          let background work run (default 1000 ms)
 *   screen             print the screen again
 *   shot FILE.png      save a screenshot
 *   quit
 * </pre>
 * Whatever comes out of the printer stand-in is printed as text after the command that printed it.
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
        int printed = 0;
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
                    case "allow": Phone.permit(true, w.length > 1 ? line.substring(5).trim().split("\\s+") : new String[0]); break;
                    case "deny": Phone.permit(false); break;
                    case "gps": Phone.gps(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "pick": {
                        String name = line.substring(4).trim();
                        if (name.isEmpty()) throw new IllegalArgumentException("pick NAME|FILE");
                        android.net.Uri picked = Phone.download(name.substring(name.lastIndexOf('/') + 1));
                        Phone.answer(android.content.Intent.ACTION_OPEN_DOCUMENT, new android.content.Intent()
                                .setData(picked != null ? picked : android.net.Uri.fromFile(new java.io.File(name))));
                        break;
                    }
                    case "expire": Phone.server.forgetSessions(); break;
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
            // Read from the first byte on each time: a print may still be coming in.
            String paper = Phone.printer.paper();
            if (paper.length() > printed) Phone.out.println("-- the printer printed:\n" + paper.substring(printed));
            printed = paper.length();
        }
    }
}
