package me.garrevo.cheshmakplussdk.advertise;

/**
 * Told when an ad page closes itself.
 */
interface AdDismissListener {
    /**
     * Invoked on a WebView background thread, not the main thread.
     */
    void onDismiss();
}
