package com.Renrivo.android.slitte

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The strip above the bottom bar with the site's name and the imprint and logout buttons. */
class MoreBottomTabsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Fades the background from startColor to color; the name, the other texts and the icons take their colours. */
    fun setBackgroundColor(color: Int, textColor: Int, startColor: Int, nameColor: Int, iconColor: Int) {
        val animator = ValueAnimator.ofArgb(startColor, color)
        // This calls the one-argument View overload, not this five-argument method, so there is no
        // recursion.
        animator.addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
        animator.start()
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            // tvMoreName takes nameColor and every other direct TextView takes textColor. Nested
            // views are left unchanged.
            if (v is TextView) v.setTextColor(if (v.id == R.id.tvMoreName) nameColor else textColor)
            if (v is ImageView) v.setColorFilter(iconColor)
        }
    }
}
