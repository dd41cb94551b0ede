package com.Renrivo.android.chayns.calls.data;

/**
 * Receives the answer of an asynchronous call.
 */
public interface Callback<T> {
    /**
     * FileViewHelper.downloadFile calls this on the main thread, and only on success.
     */
    void callback(T data);
}
