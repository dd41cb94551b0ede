/*
 * Checks the client version only when a network connection exists. The device token is saved on
 * every run, whether the device is online or not.
 */
package com.Renrivo.android.slitte

import com.Renrivo.android.helpers.ClientVersionChecker
import com.Renrivo.android.helpers.StaticMethods
import com.Renrivo.android.slitte.network.SlitteDataConnector

object VersionCheckRunnable : Runnable {
    override fun run() {
        if (StaticMethods.hasNetworkConnection(SlitteApp.appContext)) {
            ClientVersionChecker().checkVersion(SlitteApp.appContext)
        }
        SlitteDataConnector().saveDeviceToken()
    }
}
