package app.session;

import app.auth.UserSession;
import app.billing.tasks.CustomerCache;
import app.customerlist.tasks.RouteCache;

import dt.dws.jalnetec.App;
import dt.dws.jalnetec.AppContainer;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * Session values and hooks handed to the services before the container exists; each reads
 * {@code app.container} when it is called. The kind is fixed by App.onCreate:
 * <ul>
 * <li>0: {@link #invoke()} returns the session token sent as X-Session-Token ("" when none);</li>
 * <li>1: {@link #invoke()} ends an expired session (server code ERR_SESSION): the stored token is
 * dropped and the session-expired flow turns true, which returns every open screen to Login;</li>
 * <li>2: {@link #getManv()} returns the logged-in staff id;</li>
 * <li>3: {@link #refresh()} drops the in-memory caches built from routes, tariffs and customers,
 * after login, logout and a new period;</li>
 * <li>4: {@link #invoke()} returns the base folder of the crash logs.</li>
 * </ul>
 */
public final class SessionSource implements Function0<Object> {

    public final App app;
    public final int kind;

    public SessionSource(App app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        AppContainer container = app.container;
        switch (kind) {
            case 0: {
                UserSession session = container.session;
                String token = session.token;
                if (token == null) {
                    // After a restart the token is only in the kv store.
                    token = session.prefs.readKeyValue("token");
                }
                return token == null ? "" : token;
            }
            case 1: {
                UserSession session = container.session;
                session.token = null;
                session.loggedIn = false;
                session.prefs.writeKeyValue("token", null);
                // The user stays stored, so Login can prefill the name.
                session.loggedInState.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            }
            case 4:
                return container.exporter.appDataDir();
            default:
                throw new IllegalStateException("SessionSource kind " + kind + " has no value");
        }
    }

    /** Kind 2: the staff id (MANV) of the logged-in user, "" when nobody is logged in. */
    public final String getManv() {
        return app.container.session.getUserId();
    }

    /** Kind 3: the routes, tariffs or customers changed; cached copies are dropped. */
    public final void refresh() {
        AppContainer container = app.container;
        container.cachedStore.setCache(null);
        container.printDispatcher.getRouteCache().clear();
        RouteCache.INSTANCE.setCachedRoute(null);
        CustomerCache.cache = MapsKt.emptyMap();
    }
}
