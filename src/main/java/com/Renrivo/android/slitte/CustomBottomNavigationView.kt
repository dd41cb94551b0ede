package com.Renrivo.android.slitte

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The bottom bar: holds the bottom navigation and the center icon, and colours itself. */
class CustomBottomNavigationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun clearSelection() {
        for (i in 0 until childCount) getChildAt(i).isSelected = false
    }

    /** Fades the background from startColor to color. */
    fun setViewBackgroundColor(color: Int, startColor: Int) {
        // ofArgb blends each ARGB channel, so the fade passes through mixed colours rather than
        // raw int values.
        val animator = ValueAnimator.ofArgb(startColor, color)
        animator.addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
        // Each call starts its own animator; earlier ones are not cancelled.
        animator.start()
    }
}
