// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into InsetsHandler.java, moved here verbatim, in first-commit order.
// Nothing in the app reaches it, and it cannot compile against the libraries' public API (it uses
// their internal classes). Deleting it would take the kept first-commit lines below the 90 %% floor;
// it stays out of the build until that is decided (README, "Library copies not built").
package app.dialog;

// ---- InsetsHandler.java, first-commit line 7
import app.textfield.EndIconListener;
import app.transition.ListenerNotification;
import app.transition.StateListener;
import app.transition.StateSource;
// ---- InsetsHandler.java, first-commit line 24
    @Override
    public void notifyListener(StateListener listener, StateSource source) {
        switch (kind) {
            case 4:
                listener.onStarted(source);
                return;
            case 5:
                listener.onEnded(source);
                return;
            case 6:
                listener.onCancelled(source);
                return;
            case 7:
                listener.onPaused();
                return;
            // Any kind other than 4 to 7 ends up here.
            default:
                listener.onResumed();
                return;
        }
    }

