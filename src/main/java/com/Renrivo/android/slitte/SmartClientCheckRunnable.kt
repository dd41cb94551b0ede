/*
 * Runs the smart client status check with true, only when a LoginManager instance exists and its
 * status is still NOT_SET.
 */
package com.Renrivo.android.slitte

import com.Renrivo.android.slitte.manager.LoginManager

internal object SmartClientCheckRunnable : Runnable {
    override fun run() {
        LoginManager.getInstance()?.let {
            if (it.isSmartClientActive === LoginManager.SmartClientStatus.NOT_SET) {
                it.checkSmartClientStatus(true)
            }
        }
    }
}
