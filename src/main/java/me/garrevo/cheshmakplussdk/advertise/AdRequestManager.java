package me.garrevo.cheshmakplussdk.advertise;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;

/**
 * Sends ad requests to the SDK's server; the test ad path is used in test mode.
 */
class AdRequestManager {
    /**
     * Holds no state, so one eagerly made instance serves every ad view.
     */
    private static final AdRequestManager instance = new AdRequestManager();

    static AdRequestManager getInstance() {
        return instance;
    }

    /**
     * A 200 answer goes to onSuccessResponse, any other status or error to onFailureResponse.
     */
    void sendRequest(String body, final AdResponseHandler handler) {
        // Test mode is read on each request, so it follows what initialize set.
        String path = GarrevoPlus.isTestMode() ? AdUrls.testAdPath : AdUrls.adPath;
        ApiRequest request = new ApiRequest(AdUrls.baseUrl + path, 0, body, null, "ad");
        request.setListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                handler.onSuccessResponse(response);
            }

            @Override
            public void onFailure(int code, String response) {
                // A non-200 status becomes an exception whose message is the code, then the body,
                // e.g. code 404 with body "none" gives "404 none".
                handler.onFailureResponse(new Exception(code + " " + response));
            }

            // Every outcome is already passed on by the other callbacks.
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Exception error) {
                handler.onFailureResponse(error);
            }
        });
        request.execute();
    }
}
