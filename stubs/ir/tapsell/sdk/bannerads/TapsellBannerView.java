/*
 * Stand-in for the Tapsell SDK's banner view (see TapsellPlus): a loaded banner is a plain
 * placeholder of the banner type's size, and the listener is told the request was filled, on the
 * main thread after the call returns.
 */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TapsellBannerView extends FrameLayout {
    private TapsellBannerViewEventListener eventListener;

    public TapsellBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * zoneId is ignored and every call is filled; the SDK may find no ad.
     */
    public void loadAd(Context context, String zoneId, TapsellBannerType type) {
        float density = context.getResources().getDisplayMetrics().density;
        final TextView banner = new TextView(context);
        banner.setText("Tapsell banner");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 204, 0));
        banner.setLayoutParams(new LayoutParams((int) (type.width * density), (int) (type.height * density), Gravity.CENTER));
        post(() -> {
            removeAllViews();
            addView(banner);
            if (eventListener != null) eventListener.onRequestFilled();
        });
    }

    public void setEventListener(TapsellBannerViewEventListener listener) {
        eventListener = listener;
    }
}
