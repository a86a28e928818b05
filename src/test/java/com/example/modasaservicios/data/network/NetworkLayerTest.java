/*
 * Tests ApiService, NetworkClient and Endpoints against a JDK HttpServer on a free local port. The
 * server is rebuilt for each test. "/json" records the request's method and body and answers a
 * fixed JSON object, "/html" answers 200 with text that is not JSON, and every other path gets the
 * server's own 404. Requests go through the app's shared Volley queue, and its replies come back
 * on the main looper, so awaitAnswers idles that looper until the expected number of results has
 * arrived.
 */
package com.example.modasaservicios.data.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.example.modasaservicios.framework.ui.viewmodels.SettingsViewModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * Written from the server's handler thread and read from the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Both the success and the error listener append here, so JSON replies and VolleyErrors share
     * one list in arrival order. Each test casts an entry to the type it expects.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private ApiService api;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", ex -> {
            // A GET has an empty body, so it is recorded as "GET " with the trailing space.
            received.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, "{\"data\":[{\"id\":1}]}");
        });
        server.createContext("/html", ex -> reply(ex, "<html>Not Found</html>"));
        server.start(); // any other path: the server's own 404
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // getInstance builds a queue per Application, and each Robolectric test gets a new one.
        api = new ApiService(NetworkClient.getInstance(ctx));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void jsonAnswersReachTheListenerAndPostSendsTheBody() throws Exception {
        // If either request failed, its VolleyError would be in answers and the JSONObject cast
        // below would throw.
        api.GET(base + "/json", answers::add, answers::add);
        api.POST(base + "/json", new JSONObject().put("Mantenimiento_Id", 5), answers::add, answers::add);
        awaitAnswers(2);

        for (Object answer : answers) {
            assertEquals(1, ((JSONObject) answer).getJSONArray("data").getJSONObject(0).getInt("id"));
        }
        assertTrue(received.contains("GET "));
        // JSONObject serializes without spaces, so the exact body string can be matched.
        assertTrue(received.contains("POST {\"Mantenimiento_Id\":5}"));
    }

    @Test
    public void notFoundCarriesItsStatusAndANonJsonBodyIsAParseError() throws Exception {
        // This path has no context on the server, so Volley reports a VolleyError whose
        // networkResponse carries the 404.
        api.GET(base + "/api/api_service_modasa/routes/index.php/matriz", answers::add, answers::add);
        awaitAnswers(1);
        assertEquals(404, ((VolleyError) answers.get(0)).networkResponse.statusCode);

        answers.clear();
        // This reply's status is 200, so the failure comes only from parsing the body.
        api.GET(base + "/html", answers::add, answers::add);
        awaitAnswers(1);
        assertTrue(answers.get(0) instanceof ParseError);
    }

    @Test
    public void baseUrlFollowsTheStoredServerAddress() {
        SettingsViewModel settings = new SettingsViewModel();
        // Nothing is stored in this test's new Application, so the base URL is empty.
        assertEquals("", Endpoints.getCurrentBaseUrl(ctx));

        settings.setServerAddress(ctx, "http://127.0.0.1:8080/");
        // The trailing "/" is dropped when the address is stored.
        assertEquals("http://127.0.0.1:8080", Endpoints.getCurrentBaseUrl(ctx));

        settings.setServerAddress(ctx, base);
        assertEquals(base, Endpoints.getCurrentBaseUrl(ctx));
        assertEquals(base, settings.getCurrentServerAddress(ctx));
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Every registered path answers 200 with the exact body length.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Volley delivers on the main looper: idle it until the answers arrive, for at most ~10 s. */
    private void awaitAnswers(int count) throws InterruptedException {
        // 2000 rounds of 5 ms give about 10 s. The assert below also fails when more answers
        // arrive than expected.
        for (int i = 0; i < 2000 && answers.size() < count; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(count, answers.size());
    }
}
