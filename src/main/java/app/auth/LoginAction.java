/*
 * Runs the login as a Kotlin suspend lambda. invokeSuspend posts the credentials to the login
 * endpoint and parses the user list, route list and session token from the response. On success it
 * persists the user and token into the UserSession, replaces the stored routes and refreshes the
 * session source. It reads its collaborators from the owner's generic fields, so the owner must
 * hold matching types in source, iconIds, offlineStore and sessionSource. Every failure, including
 * a rejected status or missing data, is rethrown unchanged to the coroutine caller.
 */
package app.auth;

import app.receipt.ReceiptBuilder;

import app.net.util.NetUtils;
import app.net.util.RecordJson;

import app.database.OfflineStore;

import errors.ApiException;


import app.printing.User;

import app.session.SessionSource;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import dt.dws.jalnetec.App;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Action đăng nhập: gọi API, lưu user, token phiên và lộ trình. */
public final class LoginAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ApiClient owner;
    public final String username;
    public final String password;

    public LoginAction(ApiClient owner, String username, String password, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke builds a fresh copy through create and runs it with Unit, so one LoginAction
        // can start several logins.
        return ((LoginAction) create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new LoginAction(this.owner, this.username, this.password, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // A failed resume result is thrown here, before any request is made.
            kotlin.ResultKt.throwOnFailure(result);
            ReceiptBuilder api = (ReceiptBuilder) this.owner.source;
            String username = this.username;
            String password = this.password;

            // 1. Gửi yêu cầu đăng nhập
            JSONObject request = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("VER", 4);
            data.put("VERSIONCODE", "v.3.1.11.CI21");
            data.put("MANV", username);
            data.put("PASSWORD_SV", password);
            request.put("data", data);
            // The request has two parts: data, holding the version markers and the credentials,
            // and info, holding device details built from the app object in the api's state.
            request.put("info", NetUtils.deviceInfo((App) api.state));
            JSONObject response = ((app.api.ApiClient) api.holder).postForUser("/api/account/v3/login", username, request);
            // Stops here with the given message when the response status is not accepted, so
            // nothing is parsed or stored.
            ReceiptBuilder.checkResponse(app.api.ApiClient.readStatus(response), "Đăng nhập thất bại");

            JSONObject payload = response.optJSONObject("Data");
            if (payload != null) {
                JSONObject body = payload.optJSONObject("data");
                if (body != null) {
                    // Entries that are not JSON objects are skipped instead of failing the whole
                    // list, and a missing array leaves an empty list; the route list below follows
                    // the same rule.
                    JSONArray items = body.optJSONArray("item");
                    ArrayList users = new ArrayList<>();
                    if (items != null) {
                        int length = items.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject item = items.optJSONObject(index);
                            if (item != null) {
                                users.add(RecordJson.parseUser(item));
                            }
                        }
                    }
                    JSONArray routeItems = body.optJSONArray("LoTrinh");
                    ArrayList routes = new ArrayList<>();
                    if (routeItems != null) {
                        int length = routeItems.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject item = routeItems.optJSONObject(index);
                            if (item != null) {
                                routes.add(RecordJson.parseRoute(item));
                            }
                        }
                    }
                    // In org.json, optString returns an empty string for a missing key and the
                    // text null for a JSON null, so both cases become a null token here.
                    String token = body.optString("token");
                    if (token.length() <= 0 || token.equals("null")) {
                        token = null;
                    }
                    // Only the first parsed user is used; an empty item list is reported as wrong
                    // credentials, before the token is considered.
                    User user = (User) (users.isEmpty() ? null : users.get(0));
                    if (user == null) {
                        throw new ApiException("Tài khoản hoặc mật khẩu không đúng", null, null, null, 14);
                    }
                    // 2. Lưu phiên + đặt routes vào Store
                    UserSession session = (UserSession) this.owner.iconIds;
                    // The user is saved only with a token: a response with a user but no token
                    // stores nothing and throws the error below.
                    if (token != null && token.length() > 0) {
                        // The user is written before the token, and the routes are replaced and
                        // the session source refreshed only after both are stored.
                        session.saveUser(user);
                        session.prefs.writeKeyValue("token", token);
                        session.token = token;
                        session.loggedIn = true;
                        session.loggedInState.setValue(Boolean.FALSE);
                        ((OfflineStore) this.owner.offlineStore).replaceRoutes(routes);
                        ((SessionSource) this.owner.sessionSource).refresh();
                        return user;
                    }
                    throw new ApiException("Máy chủ không trả token phiên đăng nhập. Vui lòng thử lại.", null, null, null, 14);
                }
            }
            // Reached when Data or its nested data object is missing from the response.
            throw new ApiException("Phản hồi đăng nhập trống", null, null, null, 14);
        } catch (Throwable t) {
            // Rethrows the original exception unchanged, including ApiException and the status
            // failure above.
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
