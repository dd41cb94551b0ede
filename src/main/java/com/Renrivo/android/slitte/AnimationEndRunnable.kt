/*
 * Hops onto the activity's UI thread to run the post-animation updates.
 */
package com.Renrivo.android.slitte

class AnimationEndRunnable(val listener: SiteAnimationsListener) : Runnable {
    override fun run() {
        listener.activity.runOnUiThread(ChaynsSiteUiRunnable(this))
    }
}
