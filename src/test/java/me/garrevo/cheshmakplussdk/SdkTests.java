package me.garrevo.cheshmakplussdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.server.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the stand-in server on the manifest's address, a fresh SDK
 * and stand-ins for each test, and running the main looper until something has happened.
 */
public class SdkTests {
    /**
     * Made once and kept for every later test, on the port named in the manifest.
     */
    private static SdkServer server;

    /** The server's data file beside it. */
    public static JSONObject serverData() throws Exception {
        // The path is relative to the working directory the tests run in.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/me/garrevo/server/server-data.json")), "UTF-8"));
    }

    /** Clears what the SDK and the stand-ins keep between apps, and serves the data given. */
    public static SdkServer start(JSONObject data) throws Exception {
        // Requests run one at a time, so once this marker runs, those an earlier test left have ended.
        CountDownLatch earlierRequestsEnded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(earlierRequestsEnded::countDown);
        // The wait's result is not checked; after 60 seconds the reset goes ahead regardless.
        earlierRequestsEnded.await(60, TimeUnit.SECONDS);
        for (String name : new String[]{"me.garrevo.cheshmakplussdk.core.GarrevoSettings", "me.garrevo.cheshmakplussdk.core.AppState",
                "me.garrevo.cheshmakplussdk.advertise.UnityAdsHelper", "me.garrevo.cheshmakplussdk.advertise.ChartboostDelegateProvider",
                "me.garrevo.cheshmakplussdk.advertise.IronSourceAds", "com.chartboost.sdk.Chartboost", "com.ironsource.mediationsdk.IronSource",
                "com.unity3d.ads.UnityAds", "com.unity3d.services.banners.UnityBanners", "ir.tapsell.plus.TapsellPlus",
                "me.garrevo.android.sdk.core.config.GarrevoConfig"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static fields are reset; instance and synthetic fields are left alone.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                Object value = field.get(null);
                // Non-final booleans go to false and every other type to null, so a non-final
                // static int or long here would throw. Final fields keep their object, with
                // collections and maps emptied in place.
                if (!Modifier.isFinal(field.getModifiers())) field.set(null, field.getType() == boolean.class ? false : null);
                else if (value instanceof Collection) ((Collection<?>) value).clear();
                else if (value instanceof Map) ((Map<?, ?>) value).clear();
            }
        }
        if (server == null) {
            // Only the port is taken from garrevo.server_url; later calls reuse this server and
            // swap its data.
            server = new SdkServer(URI.create(meta("garrevo.server_url")).getPort(), data);
        }
        server.setData(data);
        // Emptied so counts and indexes start at this test: after activity() the settings request
        // is number 0.
        server.requests.clear();
        return server;
    }

    /** Initializes the SDK, waits for its settings and starts an activity. */
    public static ActivityController<Activity> activity() throws Exception {
        GarrevoPlus.initialize(RuntimeEnvironment.getApplication(), false);
        // The activity is built only after the settings answer has arrived.
        waitFor(() -> GarrevoSettings.getInstance().isReady());
        return Robolectric.buildActivity(Activity.class).setup();
    }

    public static String meta(String key) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A key missing from the manifest throws a NullPointerException here.
        return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
    }

    /** Changes a setting of the app's manifest for this test. */
    public static void setMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the package manager's own copy, so later meta reads in this test see the
        // value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds: 100 seconds of looper clock and at least 10 seconds of real time,
        // which lets background requests run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match, so the text may be any part of the message.
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
