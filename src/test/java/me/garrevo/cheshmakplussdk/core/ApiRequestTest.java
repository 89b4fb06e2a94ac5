/*
 * Sends ApiRequest directly and checks which listener calls it makes and what the server received.
 * Before each test the server is reset and the SDK is initialized until its settings are ready, so
 * requests carry the app's headers. send records success, failure with its code and body, error,
 * and complete, in that order, and then waits for complete. The cases are headers with a non-ASCII
 * body, a non-200 status, empty answers from a local HttpServer, and a port where nothing listens.
 */
package me.garrevo.cheshmakplussdk.core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;
import me.garrevo.server.SdkServer;

import static me.garrevo.cheshmakplussdk.SdkTests.serverData;
import static me.garrevo.cheshmakplussdk.SdkTests.setMeta;
import static me.garrevo.cheshmakplussdk.SdkTests.start;
import static me.garrevo.cheshmakplussdk.SdkTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private SdkServer server;
    /**
     * Filled by the listener in call order; tests clear it between two sends.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void ready() throws Exception {
        server = start(serverData());
        GarrevoPlus.initialize(RuntimeEnvironment.getApplication(), false);
        waitFor(() -> GarrevoSettings.getInstance().isReady());
    }

    private void send(String url, String body) throws InterruptedException {
        ApiRequest request = new ApiRequest(url, 0, body, null, "test");
        // Extends the no-op Listener from GarrevoPlusTest, overriding all four methods.
        request.setListener(new GarrevoPlusTest.Listener() {
            @Override
            public void onSuccess(String response) {
                heard.add("success");
            }

            @Override
            public void onFailure(int code, String response) {
                heard.add("failure " + code + " " + response);
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onError(Exception error) {
                heard.add("error");
            }
        });
        request.execute();
        // Every expected list ends with complete, so once it arrives the outcome before it is
        // already recorded.
        waitFor(() -> heard.contains("complete"));
    }

    @Test
    public void headersAndANonAsciiBodyArriveAsSent() throws Exception {
        // The non-ASCII letters give a body whose UTF-8 bytes differ from its chars, so a body
        // written or read in another charset would not compare equal.
        String body = "{\"adsType\":\"banner\",\"title\":\"تبلیغ\"}";
        send(AdUrls.baseUrl + AdUrls.adPath, body);
        assertEquals("[success, complete]", heard.toString());
        // Index 1, because index 0 is the settings request sent during ready().
        SdkServer.Request request = server.requests.get(1);
        assertEquals(body, request.body);
        assertEquals("rchookan-app", request.headers.getFirst("appKey"));
        assertEquals("1.0", request.headers.getFirst("appVersion"));
        assertEquals("135", request.headers.getFirst("plusVersionNumber"));
        assertEquals(GarrevoSettings.getInstance().getDeviceId(), request.headers.getFirst("deviceId"));
    }

    @Test
    public void anotherStatusIsAFailureWithTheAnswer() throws Exception {
        send(AdUrls.baseUrl + AdUrls.adPath, "{\"adsType\":\"video\"}");
        // The server answers 404 with a JSON error for an ad type it lacks, and that body reaches
        // onFailure unchanged.
        assertEquals("[failure 404 {\"error\":\"no ad of this type\"}, complete]", heard.toString());
    }

    @Test
    public void anEmptyAnswerIsHeardAsEmpty() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body: 200 for /ad and 500 for any other
            // path.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 500, -1);
            exchange.close();
        });
        empty.start();
        try {
            String base = "http://127.0.0.1:" + empty.getAddress().getPort();
            send(base + "/ad", "{}");
            assertEquals("[success, complete]", heard.toString());
            heard.clear();
            send(base + "/broken", "{}");
            // The empty 500 body reaches onFailure as an empty string, hence the space before the
            // comma.
            assertEquals("[failure 500 , complete]", heard.toString());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void anUnreachableAddressIsAnError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket leaves a port that was just free and now has no
        // listener, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        send("http://localhost:" + closedPort + "/ad", "{}");
        assertEquals("[error, complete]", heard.toString());
        heard.clear();
        // Even with retry_count at 3, the listener hears one error and one complete, not one per
        // attempt.
        setMeta("garrevo.retry_count", "3");
        send("http://localhost:" + closedPort + "/ad", "{}");
        assertEquals("[error, complete]", heard.toString());
    }
}
