package com.Renrivo.android.slitte

import android.view.animation.Animation

/** Listens to the site (location) animation; when it ends the site's bar colours are applied. */
class SiteAnimationsListener(val activity: SlitteActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // Runs the end work at once on the calling thread instead of posting it.
        AnimationEndRunnable(this).run()
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
