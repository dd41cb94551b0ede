package com.Renrivo.android.slitte.utils.callbacks;

/**
 * Receives a value once it is known.
 */
public interface IValueCallback<T> {
    /**
     * This runs on the thread that delivers the value. EventBus calls it on the poster's thread.
     */
    void callback(T data);
}
