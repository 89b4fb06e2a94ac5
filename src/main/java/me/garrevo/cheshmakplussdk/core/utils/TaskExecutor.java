package me.garrevo.cheshmakplussdk.core.utils;

import android.os.AsyncTask;

public class TaskExecutor {
    /**
     * Runs the task in the background; tasks run one at a time, in the order they were made.
     */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // One queue for all these tasks: SdkTests counts on it to know that earlier requests have
        // ended.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
