package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.network.SlitteDataConnector;
import com.renrivo.utilities.logger.Log;

import java.io.IOException;

/**
 * The backend's UTC time.
 */
public class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    /** Blocking: the backend's time in ms since the epoch; the device's clock when the backend can't be reached. */
    public long getUTCTime() {
        try {
            // The body is a plain number of milliseconds; whitespace around it is trimmed.
            return Long.parseLong(SlitteDataConnector.get("time").trim());
        } catch (IOException | NumberFormatException e) {
            Log.e(TimeManager.class.getSimpleName(), e, "getUTCTime failed");
            // A bad body falls back just as an unreachable backend does, so a value is always
            // returned.
            return System.currentTimeMillis();
        }
    }
}
