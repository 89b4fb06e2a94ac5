/*
 * Tracks foreground state with one counter. It is raised on each activity start and lowered on
 * each stop, and read through a static instance that the SDK registers once.
 */
package me.garrevo.cheshmakplussdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities; with none started the app is in the background.
 */
public class AppState implements Application.ActivityLifecycleCallbacks {
    private static AppState current;
    private int startedActivities;

    /**
     * A second call replaces the instance that isInBackground reads, and its count starts again at
     * zero.
     */
    static void register(Application application) {
        current = new AppState();
        application.registerActivityLifecycleCallbacks(current);
    }

    public static boolean isInBackground() {
        // Counts as background before register runs.
        return current == null || current.startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1), so the app is still in the foreground.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
