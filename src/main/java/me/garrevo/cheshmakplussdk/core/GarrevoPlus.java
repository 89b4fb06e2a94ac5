package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;
import me.garrevo.cheshmakplussdk.core.network.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK. initialize is the one call an app makes, before any ad is created.
 */
public class GarrevoPlus {
    /**
     * Set by initialize. AppConfig and ConnectionUtils dereference it, so they fail before then.
     */
    public static Context applicationContext;
    public static String appVersion;
    private static boolean testMode;

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Keeps the application context, starts tracking whether an activity of the app is started and
     * asks the server for the settings. Ad requests made before the answer wait for it.
     *
     * @param testMode true sends ad requests to the test ad path and marks them as test requests
     */
    public static void initialize(Context context, boolean testMode) {
        // The application context is kept rather than the activity, so this static field does not
        // hold the activity past its life.
        applicationContext = context.getApplicationContext();
        GarrevoPlus.testMode = testMode;
        try {
            // appVersion stays null if the package lookup fails.
            appVersion = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GarrevoLog.warning("GarrevoPlus", "app version", e);
        }
        final GarrevoSettings settings = GarrevoSettings.getInstance(applicationContext);
        // The cast requires the application context to be an Application.
        AppState.register((Application) applicationContext);

        ApiRequest request = new ApiRequest(ApiUrls.unthrottledUrl, 1, null, null, "settings");
        request.setListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The flag is stored before ready is set, so whoever sees ready also sees the
                    // new flag. getBoolean throws on a missing or non-boolean field, and then
                    // ready stays false.
                    settings.setAdvertiseEnabled(new JSONObject(response).getBoolean("advertiseEnabled"));
                    settings.setReady(true);
                } catch (JSONException e) {
                    GarrevoLog.error("GarrevoPlus", "settings answer", e);
                }
            }

            // A failed or errored settings request leaves ready false, and advertising keeps its
            // stored value.
            @Override
            public void onFailure(int code, String response) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Exception error) {
            }
        });
        request.execute();
    }
}
