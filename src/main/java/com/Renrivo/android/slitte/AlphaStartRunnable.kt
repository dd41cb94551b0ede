package com.Renrivo.android.slitte

import android.os.Handler

/** Shows the scanner's dash animation, stopped a second later by AlphaDashRunnable. */
internal class AlphaStartRunnable(private val listener: AnimateMainLayoutAlphaListener) : Runnable {
    override fun run() {
        val activity = listener.activity
        activity.slidingQRScannerLayout?.qrScannerDialog?.showDashAnimation(true, true)
        // Handler() binds to the calling thread's looper, so this must run on a looper thread.
        Handler().postDelayed(AlphaDashRunnable(activity, activity.alphaAnimator), 1000)
    }
}
