/*
 * Tests the data SDK's config fetch against an HttpServer on the loopback address. The server is
 * started once on a free port, and its URL is published through the "app.logging.url" system
 * property. Each test sets the status and reply the single /v1/conf handler sends, and the handler
 * stores the request body it receives. Before each test, ConfigStore and DeviceInfo are reset and
 * filled, so the request form is predictable.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The data SDK's config fetch against a local server whose address comes from "app.logging.url". */
public class HttpUploaderTest {
    private static HttpServer server;
    /**
     * These fields are volatile because the server's handler reads and writes them on its own
     * thread, while the tests set them on the test thread.
     */
    private static volatile int status;
    private static volatile String reply;
    private static volatile String lastBody;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back from getAddress() when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/conf", exchange -> {
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body. An empty reply therefore goes out
            // with only headers, and the write that follows is skipped.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The property must be set before any test calls the store, because it is where the store
        // finds this server.
        System.setProperty("app.logging.url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        ConfigStore.init();
        ConfigStore.loadDefaults();
        DeviceInfo.init();
        // Each key gets its own name plus "-v", so every field's place in the request form can be
        // recognised in lastBody.
        for (String k : new String[]{"pid", "did", "pver", "tid", "BRAND", "modver", "plang", "ostype", "osver", "tinstall"}) {
            DeviceInfo.put(k, k + "-v");
        }
        // The space in "u 1" is there to show form encoding: it arrives as "u+1".
        DeviceInfo.put("uid", "u 1");
    }

    @Test
    public void serverErrorStatusEndsInTheHttpErrorAndLeavesTheBodyEmpty() {
        status = 500;
        reply = "{\"data\":{\"conf\":\"{}\"}}";
        StringBuilder body = new StringBuilder();
        assertEquals(DataApi.ERR_HTTP, ConfigStore.fetchConfigFromServer(body));
        assertEquals("", body.toString());
        // The form starts uid, pid, client_sign, and client_sign carries the did value. With the
        // values above, the body up to "&pver" is "uid=u+1&pid=pid-v&client_sign=did-v".
        assertEquals("uid=u+1&pid=pid-v&client_sign=did-v", lastBody.substring(0, lastBody.indexOf("&pver")));
    }

    @Test
    public void tooShortReplyIsAnEmptyServerAnswer() {
        status = 200;
        // A two-character body with status 200 is still treated as an empty answer, not as
        // success.
        reply = "ok";
        assertEquals(DataApi.ERR_SERVER_EMPTY, ConfigStore.fetchConfigFromServer(new StringBuilder()));
    }

    @Test
    public void unreachableServerGivesNoReply() throws Exception {
        // Binding to a free port and closing it at once leaves a port with no listener, so the
        // post below cannot connect.
        HttpServer closed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int port = closed.getAddress().getPort();
        closed.stop(0);
        // A connection failure gives null rather than an exception.
        assertNull(HttpUploader.httpsPost("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/v1/conf",
                new byte[]{'a'}, 1, 500, 2));
    }

    @Test
    public void confFieldOfTheReplyIsPassedOnAndParsed() {
        status = 200;
        // The "conf" field is itself a JSON string with escaped quotes. The fetch puts that inner
        // text in the body, and parseConfig then reads SEND_GAP "60" as the long 60.
        reply = "{\"data\":{\"conf\":\"{\\\"SEND_GAP\\\":\\\"60\\\"}\"}}";
        StringBuilder body = new StringBuilder();
        assertEquals(DataApi.SUCCESS, ConfigStore.fetchConfigFromServer(body));
        assertEquals(true, ConfigStore.parseConfig(body.toString()));
        assertEquals(60L, ConfigStore.getLong("SEND_GAP"));
    }
}
