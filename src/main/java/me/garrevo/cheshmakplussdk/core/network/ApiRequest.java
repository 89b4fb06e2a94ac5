/*
 * Runs one HTTP call off the caller's thread and reports its outcome to an optional listener. The
 * constructor and setListener collect the request, and execute copies those fields into a
 * RequestTask handed to TaskExecutor. All tasks share a static fair lock, a ready flag and a
 * throttle. When the SDK settings are not ready, the flag drops and later tasks wait on the
 * throttle before checking again. performRequest opens the connection, adds SDK headers for urls
 * outside the core API, writes the body, and reports through onSuccess or onFailure, then onError,
 * then onComplete.
 */
package me.garrevo.cheshmakplussdk.core.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import me.garrevo.cheshmakplussdk.advertise.AdUrls;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.utils.AppInfo;
import me.garrevo.cheshmakplussdk.core.utils.BuildInfo;
import me.garrevo.cheshmakplussdk.core.utils.RequestThrottle;
import me.garrevo.cheshmakplussdk.core.utils.TaskExecutor;

public class ApiRequest {
    public static int timeout = 1000 * 30;// 30 sec...
    private String url;
    private int method;
    private String postData;
    private byte[] data;
    private HashMap<String, String> headers;
    private ApiRequest.ResponseListener listener;
    private String tag;

    /**
     * A method value of 1 sends GET and any other value sends POST; headers may be null or empty,
     * and then no caller headers are set.
     */
    public ApiRequest(String url, int method, String postData, HashMap<String, String> headers, String tag) {
        super();
        this.url = url;
        this.postData = postData;
        this.headers = headers;
        this.method = method;
        this.tag = tag;
    }

    /**
     * The task takes the listener held at this moment, so setListener must be called before
     * execute to receive callbacks for this request.
     */
    public void execute() {
        TaskExecutor.execute(new RequestTask(data, postData, url, headers, method, listener, tag));
    }

    public void setListener(ApiRequest.ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run on the task's background thread, not the caller's. If a request is skipped
     * because the settings are not ready, none of them fire, not even onComplete.
     */
    public interface ResponseListener {
        void onSuccess(String response);

        void onFailure(int code, String response);

        void onComplete();

        void onError(Exception error);
    }

    private static class RequestTask extends AsyncTask<Void, Void, Void> {
        private byte[] data;
        private String url;
        private String postData;
        private Map<String, String> headers;
        private ApiRequest.ResponseListener listener;
        private int method;
        private String tag;
        /**
         * These three statics are shared by every task in the process, so one task's readiness
         * result decides whether the next task waits.
         */
        private static RequestThrottle throttle = new RequestThrottle(1);
        private static AtomicBoolean ready = new AtomicBoolean(true);
        private static final ReentrantLock stateLock = new ReentrantLock(true);


        public RequestTask(byte[] data, String postData, String url, Map<String, String> headers, int method, ApiRequest.ResponseListener listener, String tag) {
            this.data = data;
            this.postData = postData;
            this.url = url;
            this.headers = headers;
            this.method = method;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The lock is fair and covers only the readiness check and the flag update. A task
            // blocked in throttle.await holds it, so later tasks queue behind that one.
            stateLock.lock();

            boolean isReady;
            boolean downloadSuccess = false;
            boolean isTestUrl;
            try {
                // A previous task left the flag false, so this one waits on the throttle before
                // reading the settings again.
                if (!ready.get()) {
                    try {
                        throttle.await();
                    } catch (InterruptedException ignored) {
                    }
                }

                isReady = GarrevoSettings.getInstance().isReady();
                isTestUrl = (url.equals(AdUrls.baseUrl + AdUrls.testAdPath) || url.equals(AdUrls.baseUrl + AdUrls.testAdAltPath))
                        && (GarrevoPlus.isTestMode());
                // in test mode these urls are always sent
                if (isTestUrl) {
                    isReady = true;
                }
                // The unthrottled url skips the readiness gate but does not set isReady. So,
                // unlike the test urls, it lowers the flag and resets the throttle when the
                // settings are not ready.
                isTestUrl = isTestUrl || TextUtils.equals(ApiUrls.unthrottledUrl, url);

                // Marking not ready here makes the following tasks block at the await above until
                // the throttle lets them through.
                if (!isReady) {
                    ready.set(false);
                    throttle.reset();
                }

            } finally {
                stateLock.unlock();
            }

            try {
                // When the request is skipped, downloadSuccess stays false, so the flag at the end
                // equals isReady.
                if (isReady || isTestUrl) {
                    downloadSuccess = performRequest(url, data, postData, headers, method, listener);
                }

            } finally {
                throttle.release();
                // Example: settings not ready, an unthrottled url answers 200, and the flag
                // becomes true. If it answers 500 the flag stays false and the next task waits
                // again.
                ready.set(downloadSuccess || isReady);
            }


            return null;
        }

        /**
         * Calls the listener before logging, so a listener that throws skips the log lines.
         */
        private void notifyError(String url, ApiRequest.ResponseListener listener,
                                 Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
            GarrevoLog.debug("GarrevoApi", "\n[" + tag + "] task not complete , \n Exception: " + e.getMessage());
            GarrevoLog.verbose("GarrevoApi", "----------------------------------------------------------------------------------------------------------------------------------------------------------------");
        }

        /**
         * @param url      URL of REST API method
         * @param data     byte array to be sent to server
         * @param postData JSON data to be sent to server
         * @param headers  http headers to be sent
         * @param method   method of http that can be POST or GET
         * @param listener listener will be notified if result returned
         * @return true if response is successful, false otherwise
         */
        private boolean performRequest(String url, byte[] data, String postData,
                                       Map<String, String> headers, int method,
                                       ApiRequest.ResponseListener listener) {
            HttpURLConnection connection = null;
            boolean success = false;
            // At 1 the loop body runs once, so the retry-delay sleep and the retry status check
            // have no effect unless this count is raised.
            int retryMaxCount = 1;
            InputStreamReader is = null;
            BufferedReader reader = null;

            try {
                // One request id is made per call and reused for every attempt, so retries share
                // the same requestid header.
                String currentRequestId = AppInfo.generateRequestId();

                for (int i = 0; i < retryMaxCount; i++) {
                    try {
                        if (i > 0) {
                            Thread.sleep(AppConfig.getInstance().getRetryDelay());
                        }
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        if (headers != null && !headers.isEmpty()) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                        if (method == 1) {
                            connection.setRequestMethod("GET");
                        } else {
                            connection.setRequestMethod("POST");
                        }
                        GarrevoLog.debug("GarrevoApi", "Url: " + url);
                        // A plain substring test: any url containing the core base url, query
                        // strings included, gets none of the SDK headers below.
                        boolean isCoreApiUrl = url.contains(ApiConfig.getInstance().getBaseUrl());


                        if (!isCoreApiUrl) {
                            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                            connection.setRequestProperty("Accept", "application/json");
                            connection.setRequestProperty("plusVersion", "1.3.5");
                            connection.setRequestProperty("apiVersion", "2");

                            connection.setRequestProperty("appVersion", GarrevoPlus.appVersion + "");


                            connection.setRequestProperty("plusVersionNumber", BuildInfo.getMetaData(GarrevoPlus.applicationContext, "CHES_PLUS_SDK_VERSION") + "");
                            connection.setRequestProperty("sdkVersionNumber", BuildInfo.getMetaData(GarrevoPlus.applicationContext, "CHES_SDK_VERSION") + "");
                            connection.setRequestProperty("deviceId", GarrevoSettings.getInstance().getDeviceId());
                            connection.setRequestProperty("appKey", GarrevoSettings.getInstance().getAppKey());
                            connection.setRequestProperty("firstInstalledTime", String.valueOf(AppInfo.getFirstInstallTime(GarrevoPlus.applicationContext)));
                            connection.setRequestProperty("requestid", currentRequestId);

                        }

                        // Both the connect and read timeouts come from ApiConfig for every
                        // attempt.
                        connection.setConnectTimeout(ApiConfig.getInstance().getTimeout());
                        connection.setReadTimeout(ApiConfig.getInstance().getTimeout());

                        // The ci header is added for every url, core or not, whenever a value is
                        // configured.
                        if (AppConfig.getInstance().getCi() != null) {
                            connection.setRequestProperty("ci", AppConfig.getInstance().getCi());
                        }

                        // GET connects with no body. A POST with neither data nor postData writes
                        // nothing, and getResponseCode below sends the request. When both are set,
                        // data is written first and postData right after it, with no separator.
                        if (method == 1) {
                            connection.connect();
                        } else if (data != null || postData != null) {
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                            if (data != null) {
                                GarrevoLog.debug("JSON 1", new String(data));
                                wr.write(data);
                            }
                            if (postData != null) {
                                GarrevoLog.debug("JSON 2 ", postData);
                                wr.write(postData.getBytes(StandardCharsets.UTF_8));
                            }
                            wr.flush();
                            wr.close();
                        }
                        // For POST bodies this call sends the request and waits for the answer.
                        // Only exactly 200 counts as success, so 201 or 204 go to onFailure.
                        int status = connection.getResponseCode();
                        GarrevoLog.debug("STATUS", String.valueOf(status));
                        success = status == HttpURLConnection.HTTP_OK;
                        StringBuilder response;
                        if (!success) {
                            // A status with no error stream reads as an empty answer.
                            is = new InputStreamReader(connection.getErrorStream() != null ? connection.getErrorStream() : new ByteArrayInputStream(new byte[0]));
                            reader = new BufferedReader(is);
                            // The loop below reads every line, so an empty body is an empty
                            // response.
                            response = new StringBuilder();
                        } else {
                            is = new InputStreamReader(connection.getInputStream());
                            reader = new BufferedReader(is);
                            response = new StringBuilder();
                        }
                        String line;
                        // readLine drops line breaks, so a multi-line body reaches the listener
                        // joined into one line.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        // The listener is called before logging. If onSuccess throws, the catch
                        // below still reports onError, and success stays true for the returned
                        // value.
                        if (listener != null) {
                            if (success)
                                listener.onSuccess(response.toString());
                            else listener.onFailure(status, response.toString());
                        }

                        if (success) {

                            String log = " \n [" + tag + "] task completed \n endPoint: " + url + " \n server responseCode: " + status + " \n server response: " + response.toString() + " \n ";
                            if (postData != null)
                                log += "mPostData: " + postData + " \n ";
                            if (data != null)
                                log += "mData: " + new String(data) + " \n ";
                            GarrevoLog.debug("GarrevoApi", log);
                            GarrevoLog.verbose("GarrevoApi", "----------------------------------------------------------------------------------------------------------------------------------------------------------------");
                            // A 200 ends the retry loop at once.
                            break;
                        } else {
                            String log = " \n [" + tag + "]  task not complete \n endPoint: " + url + " \n server responseCode: " + status + "\n server response: " + response.toString();
                            if (postData != null)
                                log += " \n mPostData: " + postData + " \n ";
                            if (data != null)
                                log += "mData: " + new String(data) + " \n ";
                            GarrevoLog.debug("GarrevoApi", log);
                            GarrevoLog.verbose("GarrevoApi", "----------------------------------------------------------------------------------------------------------------------------------------------------------------");

                            // only the configured status codes are retried
                            if (!AppConfig.getInstance().getRetryStatusCodes().contains(String.valueOf(status)))
                                break;
                        }
                    } catch (Exception e) {
                        // Catches connection, stream and listener failures for one attempt.
                        // Earlier attempts fail silently so the loop can try again.
                        GarrevoLog.debug("base network", "ooops error", e);
                        // onError fires on the last attempt.
                        if (i == retryMaxCount - 1) {
                            notifyError(url, listener, e);
                        }
                    }
                }
            } catch (Exception e) {
                // Reached only for failures outside the per-attempt try, such as generating the
                // request id, and then onError is called.
                notifyError(url, listener, e);
            } finally {
                // onComplete fires exactly once per performRequest, after whichever of onSuccess,
                // onFailure or onError came first.
                if (listener != null) {
                    listener.onComplete();
                }
                // Errors from closing are swallowed so the connection below is still disconnected.
                try {
                    if (is != null)
                        is.close();
                    if (reader != null)
                        reader.close();
                } catch (Exception ignored) {

                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // True only when the last attempt returned 200, even if a listener threw afterwards.
            // This value feeds the shared ready flag.
            return success;
        }
    }
}
