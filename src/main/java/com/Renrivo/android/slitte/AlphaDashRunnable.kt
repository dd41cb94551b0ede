/*
 * Stops the QR scanner dialog's dash animation, then after one second restarts the fade-in
 * animator if the scanner layout is still translucent, hides the logo and reruns screen-size
 * handling.
 */
package com.Renrivo.android.slitte

import android.animation.ValueAnimator
import android.os.Handler

internal class AlphaDashRunnable(
    private val activity: SlitteActivity,
    private val animator: ValueAnimator
) : Runnable {
    override fun run() {
        activity.slidingQRScannerLayout?.qrScannerDialog?.showDashAnimation(false, false)
        Handler().postDelayed({
            if (activity.slidingQRScannerLayout?.alpha!! < 1) {
                animator.start()
            }
            activity.hideChaynsLogo()
            activity.handleScreenSizeChanged(true, 0)
        }, 1000)
    }
}
