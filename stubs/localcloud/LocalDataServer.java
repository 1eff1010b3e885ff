// Stand-in for the app's usage-data server (the data SDK of app.logging), which can't be had: a small
// HTTP server on 127.0.0.1. POST /v1/conf answers the SDK's settings, read from data-conf.json beside
// this file; POST /v1/data takes a batch of records (form field data, one JSON record a line) and keeps
// each record. Point the app at it with the system property app.logging.url.
package localcloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalDataServer {
    /** Every record received, in order; an init record's INIT_EVENT mark is dropped. */
    public final List<JsonObject> records = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalDataServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/conf", ex -> {
            JsonObject data = new JsonObject();
            data.addProperty("conf", new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "stubs/localcloud/data-conf.json").toPath()), StandardCharsets.UTF_8));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            send(ex, reply.toString());
        });
        server.createContext("/v1/data", ex -> {
            for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (kv.startsWith("data=")) {
                    for (String line : URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8).split("\n")) {
                        if (line.indexOf('{') >= 0) {
                            records.add(JsonParser.parseString(line.substring(line.indexOf('{'))).getAsJsonObject());
                        }
                    }
                }
            }
            send(ex, "{\"code\":0}");
        });
        server.start();
    }

    /** Starts a server and points the app's data SDK at it. */
    public static LocalDataServer startForApp() throws IOException {
        LocalDataServer s = new LocalDataServer();
        System.setProperty("app.logging.url", s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }
}
