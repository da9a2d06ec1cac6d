package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which can't be had here. A small working server on this
 * machine's loopback that speaks the app's HTTP API (every call a POST; JSON envelope
 * {@code {"MANVN_CS", "Data": "<json string>"}} or multipart; answers
 * {@code {"Status", "Data": {"code", "error", "data"}}}) over its own data file
 * ({@code stubs/backend-data.json}): it checks passwords and issues session tokens, answers
 * ERR_SESSION for a token it does not know, returns a user's routes and each route's customers,
 * keeps uploaded readings and photos so that a later download returns them, changes a password or
 * a phone number and keeps uploaded support files. Changes live in memory.
 *
 * <p>Alone: {@code java -cp target/test-classes:<android-all jar> stubs.BackendServer [port] [data file]}
 * (org.json comes from the android-all jar).
 */
public final class BackendServer {
    /** Keys of the customer records, as the app's RecordJson writes them. */
    static final String CUSTOMER_ID = "IDKH", ROUTE = "MADP", YEAR = "NAM", MONTH = "THANG";

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** Photos and support files received, by file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private BackendServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        try {
            return new BackendServer(port, new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/backend-data.json"));
        System.out.println("backend stand-in at " + s.baseUrl());
    }

    /** A copy of the stored user record (password, phone, …) of that staff id, or null. */
    public synchronized JSONObject user(String manv) {
        JSONObject u = userOf(manv);
        try {
            return u == null ? null : new JSONObject(u.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends every session, as the real server does when the user logs in on another device or the
     * session times out: each token issued so far is answered with ERR_SESSION from now on.
     */
    public synchronized void forgetSessions() {
        sessions.clear();
    }

    /** The stored customers of one route, in order. */
    public synchronized List<JSONObject> customers(String route) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data.optJSONArray("customers");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (c != null && route.equals(c.optString(ROUTE))) out.add(c);
        }
        return out;
    }

    /** The stored customers of one route in one period (year, month 1–12), in order. */
    public synchronized List<JSONObject> customers(String route, int year, int month) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : customers(route)) {
            if (c.optInt(YEAR) == year && c.optInt(MONTH) == month) out.add(c);
        }
        return out;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Part> parts = type.startsWith("multipart/") ? multipart(body, type) : null;
            JSONObject payload = parts == null ? new JSONObject(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("Data", "{}")) : null;
            String path = ex.getRequestURI().getPath();
            String user = path.equals("/api/account/v3/login") ? null : sessions.get(ex.getRequestHeaders().getFirst("X-Session-Token"));
            if (!path.equals("/api/account/v3/login") && user == null) {
                reply = envelope("ERR_SESSION", "Phiên đăng nhập đã kết thúc trên thiết bị này. Vui lòng đăng nhập lại.", null);
            } else {
                reply = route(path, user, payload, parts, ex.getRequestHeaders().getFirst("X-Idkh"));
            }
        } catch (JSONException | RuntimeException e) {
            reply = envelope("ERR", "Yêu cầu không hợp lệ: " + e.getMessage(), null);
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private JSONObject route(String path, String user, JSONObject payload, Map<String, Part> parts, String idkh) throws JSONException {
        switch (path) {
            case "/api/account/v3/login": return login(payload.getJSONObject("data"));
            case "/api/lotrinh/v2": return envelope("OK", "", period(user));
            case "/api/lotrinh/templates": return envelope("OK", "", data.getJSONObject("period").optJSONObject("templates"));
            case "/api/tieuthu/v2/danhsach":
                return envelope("OK", "", new JSONArray(customers(payload.getString(ROUTE), payload.optInt(YEAR), payload.optInt(MONTH))));
            case "/api/tieuthu/v2/upload":
                store(new JSONArray(parts.get("data.data").text()), parts);
                return envelope("OK", "", null);
            case "/api/tieuthu/v2/online":
                store(new JSONArray(parts.get("data.data").text()), parts);
                return envelope("OK", "", null);
            case "/api/tieuthu/v2/uploadfilebackup":
                store(new JSONArray(), parts);
                return envelope("OK", "", null);
            case "/api/account/v3/changepassword": return changePassword(user, payload.getJSONObject("data"));
            case "/api/account/v3/changephone": return changePhone(user, payload.getJSONObject("data"));
            default: return null;
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = userOf(request.optString("MANV"));
        JSONObject body = new JSONObject().put("item", new JSONArray()).put("LoTrinh", new JSONArray()).put("token", "");
        if (user != null && user.optString("PASSWORD").equals(request.optString("PASSWORD_SV"))) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.getString("MANV"));
            JSONObject shown = new JSONObject(user.toString());
            shown.remove("PASSWORD");
            shown.remove("routes");
            body.put("item", new JSONArray().put(shown)).put("LoTrinh", routesOf(user)).put("token", token);
        }
        return envelope("OK", "", body);
    }

    /**
     * Sets the session user's password to data.PASSWORD_SV (at least 6 characters) and ends that
     * user's sessions, so every device logs in again with the new password.
     */
    private JSONObject changePassword(String manv, JSONObject request) throws JSONException {
        String password = request.optString("PASSWORD_SV");
        if (password.length() < 6) return envelope("ERR", "Mật khẩu mới phải có ít nhất 6 ký tự", null);
        userOf(manv).put("PASSWORD", password);
        sessions.values().removeIf(manv::equals);
        return envelope("OK", "", null);
    }

    /** Sets the session user's SDT to data.SDT (8 to 15 digits, an optional leading +). */
    private JSONObject changePhone(String manv, JSONObject request) throws JSONException {
        String phone = request.optString("SDT").trim();
        if (!phone.matches("\\+?[0-9]{8,15}")) return envelope("ERR", "Số điện thoại không hợp lệ", null);
        userOf(manv).put("SDT", phone);
        return envelope("OK", "", null);
    }

    private JSONObject period(String manv) throws JSONException {
        JSONObject out = new JSONObject(data.getJSONObject("period").toString());
        return out.put("dataLT", routesOf(userOf(manv)));
    }

    private JSONObject userOf(String manv) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u != null && u.optString("MANV").equals(manv)) return u;
        }
        return null;
    }

    private JSONArray routesOf(JSONObject user) {
        JSONArray mine = user.optJSONArray("routes"), all = data.optJSONArray("routes"), out = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject r = all.optJSONObject(i);
            for (int j = 0; r != null && mine != null && j < mine.length(); j++) {
                if (mine.optString(j).equals(r.optString(ROUTE))) out.put(r);
            }
        }
        return out;
    }

    /**
     * Replaces the stored customers by id with the uploaded ones and keeps the files. The phone's
     * own "still to send" flag (CANTRUYEN) is not kept: what the server holds is already sent.
     */
    private void store(JSONArray uploaded, Map<String, Part> parts) throws JSONException {
        JSONArray all = data.getJSONArray("customers");
        for (int i = 0; i < uploaded.length(); i++) {
            JSONObject c = uploaded.getJSONObject(i);
            c.remove("CANTRUYEN");
            int at = all.length();
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).optString(CUSTOMER_ID).equals(c.optString(CUSTOMER_ID))) at = j;
            }
            all.put(at, c);
        }
        for (Part p : parts.values()) {
            if (p.name.equals("multipartFiles")) files.put(p.fileName, p.bytes);
        }
    }

    private static JSONObject envelope(String code, String error, Object payload) {
        try {
            return new JSONObject().put("Status", 200).put("Data",
                    new JSONObject().put("code", code).put("error", error).put("data", payload == null ? JSONObject.NULL : payload));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name, fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart body at its boundary and reads each part's name, file name and bytes. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            p.fileName = headers.contains("filename=\"") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            p.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.put(p.name.equals("multipartFiles") ? p.name + parts.size() : p.name, p);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
