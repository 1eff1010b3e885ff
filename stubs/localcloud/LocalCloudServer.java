// Stand-in for the app's own servers that can't be had here: the push cloud API (token bind, message
// list) and the account API (client token, user exists, captcha, register, log in). A small HTTP server
// on 127.0.0.1; it lists the messages a test or a data file put there and keeps the accounts
// registered with it. Point the app at it with the system properties push.cloud.api and account.api.
package localcloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalCloudServer {
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> boundTokens = new ArrayList<>();
    public final String machineNo = "local-machine";
    private final HttpServer server;
    private final Random random = new Random();

    public LocalCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the app's cloud and account API settings at it. */
    public static LocalCloudServer startForApp() throws IOException {
        LocalCloudServer s = new LocalCloudServer();
        System.setProperty("push.cloud.api", s.url());
        System.setProperty("account.api", s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues one message (a JSON object in the cloud's message format) for the next message list. */
    public synchronized void addMessage(String json) {
        messages.add(JsonParser.parseString(json).getAsJsonObject());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        JsonObject body = new JsonObject();
        if ("POST".equals(ex.getRequestMethod())) {
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        JsonObject reply;
        synchronized (this) {
            reply = route(path, query, body);
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, String query, JsonObject body) {
        switch (path) {
            case "/v1/wms/token/bind": {
                boundTokens.add(body);
                JsonObject data = new JsonObject();
                data.addProperty("machine_no", machineNo);
                return push(0, data);
            }
            case "/v1/wms/messages": {
                JsonArray list = new JsonArray();
                messages.forEach(list::add);
                messages.clear();
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("machine_no", machineNo);
                data.addProperty("remain_num", 0);
                return push(0, data);
            }
            case "/v1/user/token": {
                JsonObject data = new JsonObject();
                data.addProperty("access_token", "token-" + random.nextInt(1 << 30));
                return account(0, "", data);
            }
            case "/v1/user/exist": {
                JsonObject data = new JsonObject();
                data.addProperty("exists", accounts.containsKey(param(query, "email")) ? 1 : 0);
                return account(0, "", data);
            }
            case "/v1/user/captcha/send": {
                captchas.put(str(body, "email"), String.valueOf(100000 + random.nextInt(900000)));
                return account(0, "", new JsonObject());
            }
            case "/v1/user/captcha/verify": {
                boolean ok = str(body, "code").equals(captchas.get(str(body, "email")));
                return ok ? account(0, "", new JsonObject()) : account(400, "wrong code", null);
            }
            case "/v1/user/register": {
                String email = str(body, "email");
                if (accounts.containsKey(email)) {
                    return account(409, "account exists", null);
                }
                body.addProperty("uid", accounts.size() + 1);
                accounts.put(email, body);
                return account(0, "", user(body));
            }
            case "/v1/user/login": {
                JsonObject acc = accounts.get(str(body, "email"));
                if (acc == null || !str(acc, "password").equals(str(body, "password"))) {
                    return account(400, "wrong email or password", null);
                }
                return account(0, "", user(acc));
            }
            case "/v1/user/third/platforms":
                return account(0, "", new JsonArray());
            default:
                return null;
        }
    }

    private JsonObject user(JsonObject acc) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", acc.get("uid").getAsLong());
        u.addProperty("email", str(acc, "email"));
        u.addProperty("access_token", "access-" + acc.get("uid").getAsLong());
        u.addProperty("auto_login_token", "auto-" + acc.get("uid").getAsLong());
        return u;
    }

    private static JsonObject push(int code, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", "");
        r.add("data", data);
        return r;
    }

    private static JsonObject account(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String param(String query, String key) {
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                if (p[0].equals(key) && p.length == 2) {
                    return java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
