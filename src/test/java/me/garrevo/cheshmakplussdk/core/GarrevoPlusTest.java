/*
 * Tests what GarrevoPlus.initialize sets up. A known app key gives ready settings holding the
 * server's answer. An unknown key holds plain ad requests back while test-ad and unthrottled
 * requests still go through. GarrevoEvent log entries follow the event_log manifest flag. Listener
 * and paths are helpers shared with ApiRequestTest: Listener is a no-op base, and paths lists the
 * request paths the server saw.
 */
package me.garrevo.cheshmakplussdk.core;

import android.util.Pair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.log.LogHelper;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;
import me.garrevo.cheshmakplussdk.core.network.ApiUrls;
import me.garrevo.server.SdkServer;

import static me.garrevo.cheshmakplussdk.SdkTests.logged;
import static me.garrevo.cheshmakplussdk.SdkTests.serverData;
import static me.garrevo.cheshmakplussdk.SdkTests.setMeta;
import static me.garrevo.cheshmakplussdk.SdkTests.start;
import static me.garrevo.cheshmakplussdk.SdkTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GarrevoPlusTest {
    @Test
    public void aKnownAppKeyMakesSettingsReadyWithTheServersAnswer() throws Exception {
        JSONObject data = serverData();
        // With advertiseEnabled false in the served data, the ready settings must carry the
        // server's value.
        data.getJSONObject("apps").getJSONObject("rchookan-app").put("advertiseEnabled", false);
        start(data);
        GarrevoPlus.initialize(RuntimeEnvironment.getApplication(), false);
        waitFor(() -> GarrevoSettings.getInstance().isReady());
        assertFalse(GarrevoSettings.getInstance().isAdvertiseEnabled());
    }

    @Test
    public void anUnknownAppKeyHoldsAdRequestsBackExceptTestOnes() throws Exception {
        SdkServer server = start(serverData());
        // The key is changed before initialize reads it, so the server does not know the settings
        // request's app key.
        setMeta("garrevo.app_key", "unknown-app");
        GarrevoPlus.initialize(RuntimeEnvironment.getApplication(), true);
        // A plain ad request; the expected paths show it never reaches the server.
        new ApiRequest(AdUrls.baseUrl + AdUrls.adPath, 0, "{\"adsType\":\"banner\"}", null, "ad").execute();
        new ApiRequest(AdUrls.baseUrl + AdUrls.testAdPath, 0, "{\"adsType\":\"banner\"}", null, "ad").execute();
        // Requests run in order, so once the last one is answered the others have been handled.
        final AtomicBoolean done = new AtomicBoolean();
        // The unthrottled URL is not held back, and its path shows up as /settings, so its
        // onComplete marks the end of the queue.
        ApiRequest last = new ApiRequest(ApiUrls.unthrottledUrl, 1, null, null, "settings");
        last.setListener(new Listener() {
            @Override
            public void onComplete() {
                done.set(true);
            }
        });
        last.execute();
        waitFor(done::get);
        assertFalse(GarrevoSettings.getInstance().isReady());
        // Expected order: /settings from initialize, then the test ad, then the last request; the
        // held /ad is missing.
        assertEquals("[/settings, /test/ad, /settings]", paths(server));
    }

    @Test
    public void adEventsReachTheLogOnlyWhenTheEventLogIsOn() throws Exception {
        start(serverData());
        GarrevoPlus.initialize(RuntimeEnvironment.getApplication(), false);
        // The value is an Error, and the log line carries its message, no room, under
        // ExceptionMessage.
        Pair<Object, Object> error = LogHelper.toPair("ExceptionMessage", new OutOfMemoryError("no room"));
        LogHelper.logEvent(LogHelper.LogLevel.WARN, "AdFailure", LogHelper.toPair("position", "chsh"), error);
        assertTrue(logged("GarrevoEvent", "AdFailure position=chsh ExceptionMessage=no room"));

        // Turning event_log off after initialize silences the next entry, so the flag is read on
        // each log call rather than once at start.
        setMeta("garrevo.event_log", "false");
        LogHelper.logEvent(LogHelper.LogLevel.WARN, "AdOff");
        assertFalse(logged("GarrevoEvent", "AdOff"));
    }

    static String paths(SdkServer server) {
        StringBuilder paths = new StringBuilder();
        // Joins the paths with commas inside brackets to match the List.toString form used in the
        // asserts.
        for (SdkServer.Request request : server.requests) paths.append(paths.length() == 0 ? "" : ", ").append(request.path);
        return "[" + paths + "]";
    }

    /**
     * Empty ResponseListener, so callers override only the calls they need, as the last request
     * above does with onComplete.
     */
    static class Listener implements ApiRequest.ResponseListener {
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onFailure(int code, String response) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Exception error) {
        }
    }
}
