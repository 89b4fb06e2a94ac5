/*
 * Stand-in for the Tapsell SDK's banner listener (see TapsellPlus).
 */
package ir.tapsell.sdk.bannerads;

public interface TapsellBannerViewEventListener {
    void onNoAdAvailable();

    void onHideBannerView();

    void onRequestFilled();

    void onError(String message);

    void onNoNetwork();
}
