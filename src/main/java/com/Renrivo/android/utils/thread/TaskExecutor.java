package com.Renrivo.android.utils.thread;

import android.os.AsyncTask;

public class TaskExecutor {

    /** Runs the task on AsyncTask's thread pool. */
    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        // Unlike execute(), which runs tasks one at a time, this lets them run in parallel.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
