package com.prilavio.rchookan;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import me.garrevo.android.sdk.core.config.GarrevoConfig;
import me.garrevo.cheshmakplussdk.SdkTests;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: opens MainActivity in Robolectric against the stand-in SDK server, prints
 * the app's log as it runs and then what ad_view_container holds. -Dgarrevo=false starts it with
 * the remote garrevo flag off (Tapsell).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Starts the app as the start command does, and waits until its banner has answered. */
    static MainActivity open(boolean garrevo) throws Exception {
        // Clears the SDK's statics first, so each open starts from the same server data.
        SdkTests.start(SdkTests.serverData());
        // Set after start, which resets GarrevoConfig's statics and would otherwise undo this
        // value.
        GarrevoConfig.setBoolean("garrevo", garrevo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // The banner counts as answered only once its own view has a child; an empty banner in the
        // container is not enough.
        SdkTests.waitFor(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void start() throws Exception {
        // Shows the app's log on the console as it is written.
        ShadowLog.stream = System.out;
        // Only the exact text false turns the flag off; no property, or any other value, keeps it
        // on.
        MainActivity activity = open(!"false".equals(System.getProperty("garrevo")));
        System.out.println("\nad_view_container holds:");
        print(activity.findViewById(R.id.ad_view_container), "  ");
    }

    private static void print(View view, String indent) {
        String text = view.getClass().getName();
        // Only data loaded with a base URL is shown; a page loaded by URL prints just the class.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
            text += " showing " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        if (view instanceof TextView) text += " \"" + ((TextView) view).getText() + "\"";
        System.out.println(indent + text);
        // WebView is a ViewGroup too, but its children are not printed.
        if (view instanceof ViewGroup && !(view instanceof WebView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
