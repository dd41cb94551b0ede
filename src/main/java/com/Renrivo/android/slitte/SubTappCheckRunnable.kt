/*
 * Runs the shared SubTappManager instance's sub-tapp check, passing true, each time it is run.
 */
package com.Renrivo.android.slitte

import com.Renrivo.android.slitte.manager.SubTappManager

internal object SubTappCheckRunnable : Runnable {
    override fun run() {
        SubTappManager.getINSTANCE().checkSubTapps(true)
    }
}
