/*
 * Reports whether the device has a connected active network, as read from the system connectivity
 * service.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StaticMethods {

    /** True when the active network is connected. */
    public static boolean hasNetworkConnection(Context context) {
        // A null context, or no active network at all, counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
