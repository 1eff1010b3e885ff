// Stand-in for the app's content server (market lists, templates, package files), which can't be
// had: a small HTTP server on 127.0.0.1 that serves the files under stubs/server/data/ by path.
// JSON files may name other files as {{base}}path. Point the app at it with System.setProperty("app.market.api.url", server.baseUrl()).
// data/giphy/ stands in for the Giphy API, which can't be had: set "app.giphy.api.url" to server.baseUrl() + "giphy/".
// An API path answered per parameter (same path, other query or posted id) is a folder of files named
// k=v.json: the first query parameter, or flat field of a posted JSON body, that has a file picks it.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LocalContentServer {
    private final HttpServer server;
    private final File root;

    /** Serves root's files; port 0 picks a free port. */
    public LocalContentServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String params = (query == null ? "" : query.replace('&', ',')) + ","
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("[\\s\"{}]", "").replace(':', '=');
            for (String param : params.split(",")) {
                if (!param.isEmpty() && new File(root, path + "/" + param + ".json").isFile()) {
                    path = path + "/" + param + ".json";
                    break;
                }
            }
            File file = new File(root, path);
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (path.endsWith(".json")) {
                // Data files name other files as {{base}}path; the placeholder becomes this server.
                body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".json") ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The data folder of the source tree (stubs/server/data), found from the working directory. */
    public static File defaultRoot() {
        return new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    public LocalContentServer start() {
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
