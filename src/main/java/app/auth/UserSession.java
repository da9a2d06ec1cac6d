package app.auth;

import app.net.util.RecordJson;

import app.database.AppDataStore;

import errors.ApiException;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.json.JSONException;
import org.json.JSONObject;

/** Phiên đăng nhập: người dùng + token, lưu trong kho key-value của ứng dụng. */
public final class UserSession {

    public final AppDataStore prefs;
    public volatile boolean loggedIn;
    public volatile app.printing.User cachedUser;
    public volatile String token;

    /** Trạng thái đăng nhập dạng flow, khởi tạo FALSE. */
    public final MutableStateFlow loggedInState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /** Cùng đối tượng với {@link #loggedInState}. */
    public final MutableStateFlow loggedInFlow = loggedInState;

    public UserSession(AppDataStore prefs) { this.prefs = prefs; }

    public final app.printing.User getCurrentUser() {
        app.printing.User u = cachedUser;
        if (u == null) {
            // The catch path stores createFailure(t), and a Result.Failure is treated as no user. An
            // unreadable stored entry therefore yields null instead of an exception.
            String raw = prefs.readKeyValue("currentUser");
            if (raw != null) {
                Object parsed;
                try { parsed = RecordJson.parseUser(new JSONObject(raw)); }
                catch (Throwable t) { parsed = kotlin.ResultKt.createFailure(t); }
                u = (app.printing.User) ((parsed instanceof kotlin.Result.Failure) ? null : parsed);
            }
            // A null result is written as null, so the next call reads storage again.
            cachedUser = u;
        }
        // The session token is stored apart from the user (kv "token"); the user carries it for
        // the screens that need it.
        if (u != null && u.token == null) u.token = token != null ? token : prefs.readKeyValue("token");
        return u;
    }

    /** Mã NV của user hiện tại, hoặc chuỗi rỗng khi chưa có. */
    public final String getUserId() {
        app.printing.User u = getCurrentUser();
        return (u != null && u.manv != null) ? u.manv : "";
    }

    public final String requireUserId() {
        try {
            String id = getUserId();
            // A user whose manv is null or empty counts as not logged in.
            if (id.length() == 0) throw new ApiException("Chưa đăng nhập", null, null, null, 14);
            return id;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void saveUser(app.printing.User user) throws JSONException {
        AppDataStore store = prefs;
        JSONObject o = new JSONObject();
        o.put("MANV", RecordJson.toJsonValue(user.manv));
        o.put("HOTEN", RecordJson.toJsonValue(user.name));
        o.put("PHAI", RecordJson.toJsonValue(user.gender));
        o.put("SDT", RecordJson.toJsonValue(user.phone));
        o.put("strPerMobile", RecordJson.toJsonValue(user.permissionCode));
        o.put("TENCV", RecordJson.toJsonValue(user.area));
        o.put("TENKV", RecordJson.toJsonValue(user.region));
        // Storage is written before the cache is set. If building the JSON throws, neither the
        // stored value nor the cache changes.
        store.writeKeyValue("currentUser", o.toString());
        cachedUser = user;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
