package me.garrevo.cheshmakplussdk.advertise;

/**
 * Receives the server's answer to an ad request, on a background thread.
 */
interface AdResponseHandler {
    /**
     * Implementations must post to the main thread before touching views.
     */
    void onSuccessResponse(String response);

    void onFailureResponse(Exception e);
}
