/*
 * Stand-in for the YT SDK's sign-in and billing server (api.sdk-host.example), for tests and the
 * example only. Accounts, sessions and reported roles are kept in memory; login checks the
 * password and opens a session, logout closes it, the order path always answers unpaid, and the
 * role path records the role. Requests and replies are JSON; code 1 is success.
 */
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class YtRoutes {

    /** Registered accounts: user name to password. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Open sessions: login key to user name. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The roles reported, as posted. */
    public static final List<JsonObject> roles = new CopyOnWriteArrayList<>();

    static void install(SdkServer server) {
        accounts.clear();
        sessions.clear();
        roles.clear();
        server.route("/extend/login.php", YtRoutes::login);
        server.route("/logout.php", YtRoutes::logout);
        server.route("/extend/unifiedorder.php", request -> reply(0, "unpaid", null));
        server.route("/roleinfo.php", YtRoutes::role);
    }

    private static String login(SdkServer.Request request) {
        JsonObject in = JsonParser.parseString(request.body).getAsJsonObject();
        String username = text(in, "username");
        String password = username == null ? null : accounts.get(username);
        if (password == null || !password.equals(text(in, "password"))) {
            return reply(0, "wrong username or password", null);
        }
        String memkey = UUID.randomUUID().toString().replace("-", "");
        long logintime = System.currentTimeMillis() / 1000;
        sessions.put(memkey, username);
        JsonObject data = new JsonObject();
        data.addProperty("username", username);
        data.addProperty("memkey", memkey);
        data.addProperty("logintime", logintime);
        data.addProperty("sign", md5("username=" + username + "&memkey=" + memkey + "&logintime=" + logintime));
        data.addProperty("isgift", 0);
        return reply(1, "ok", data);
    }

    private static String logout(SdkServer.Request request) {
        JsonObject in = JsonParser.parseString(request.body).getAsJsonObject();
        String memkey = text(in, "memkey");
        String username = memkey == null ? null : sessions.get(memkey);
        if (username == null || !username.equals(text(in, "username"))) {
            return reply(0, "not signed in", null);
        }
        sessions.remove(memkey);
        return reply(1, "ok", null);
    }

    private static String role(SdkServer.Request request) {
        roles.add(JsonParser.parseString(request.body).getAsJsonObject());
        return reply(1, "ok", null);
    }

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
