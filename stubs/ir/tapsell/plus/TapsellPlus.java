/*
 * Stand-in for the Tapsell Plus SDK, which no registry here serves: not the real service. A
 * rewarded video asked for is ready at once and the callback told on the main thread after the
 * call returns; a show uses it up. Both are written to the log under "TapsellPlus".
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class TapsellPlus {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> rewardedZones = new HashSet<>();

    public static void requestRewardedVideo(Activity activity, final String zoneId, final AdRequestCallback callback) {
        MAIN.post(() -> {
            rewardedZones.add(zoneId);
            Log.i("TapsellPlus", "rewarded video ready in zone " + zoneId);
            callback.response();
        });
    }

    public static void showAd(Activity activity, String zoneId) {
        // Only logs; no ad is shown, unlike the SDK.
        if (rewardedZones.remove(zoneId)) Log.i("TapsellPlus", "showing the rewarded video of zone " + zoneId);
    }
}
