/*
 * Copies each animated alpha onto the bottom navigation container and onto the QR scanner layout.
 */
package com.Renrivo.android.slitte

import android.animation.ValueAnimator
import android.os.Handler

internal class AnimateMainLayoutAlphaListener(
    val activity: SlitteActivity
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        activity.rlBottomNavigationViewContainer?.alpha = animatedValue
        activity.slidingQRScannerLayout?.alpha = animatedValue
        // The first frame below 0.9 sets the activity's shared flag and queues AlphaStartRunnable
        // for two seconds later, so every later frame returns early.
        if (animatedValue >= 0.9f || activity.animationStarted) {
            return
        }
        activity.animationStarted = true
        Handler().postDelayed(AlphaStartRunnable(this), 2000)
    }
}
