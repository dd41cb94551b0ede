/*
 * Runs on the UI thread once a site animation ends, clearing the bottom navigation selection and
 * recoloring the status bar and its text from the site's color mode. Outside the chayns app,
 * ColorManager's global mode and background stand in for the site values. Half a second later the
 * scanner slider offset is checked again.
 */
package com.Renrivo.android.slitte

import android.os.Build
import android.os.Handler
import androidx.core.content.ContextCompat
import com.Renrivo.android.colors.ColorManager
import com.google.android.material.bottomnavigation.BottomNavigationMenuView

class ChaynsSiteUiRunnable(val animationEnd: AnimationEndRunnable) : Runnable {
    override fun run() {
        animationEnd.listener.activity.customBottomNavigationView?.clearSelection()
        if (SlitteApp.isChaynsApp()) {
            val bottomNavigationMenuView = animationEnd.listener.activity.bottomNavigationView?.getChildAt(0) as BottomNavigationMenuView
            bottomNavigationMenuView.setBackgroundColor(ContextCompat.getColor(animationEnd.listener.activity, R.color.bnv_inactive_bgcolor))
            animationEnd.listener.activity.clearBottomViewSelection()
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (animationEnd.listener.activity.chaynsSiteColorMode != null && animationEnd.listener.activity.chaynsSiteViewColor != null) {
                var color = animationEnd.listener.activity.getTappBackground(animationEnd.listener.activity.chaynsSiteColorMode!!, animationEnd.listener.activity.chaynsSiteViewColor)
                if (!SlitteApp.isChaynsApp()) color = ColorManager.getINSTANCE().tappBackground
                SlitteApp.setStatusBarColor(SlitteActivity.instance, color)
            }
        }
        // Storing the global mode here lets the status bar text check below read it.
        if (!SlitteApp.isChaynsApp())
            animationEnd.listener.activity.chaynsSiteColorMode = ColorManager.getINSTANCE().mode
        // The flag passed is true only when a mode is set and it is DARK, so a null mode gives
        // false.
        SlitteApp.setStatusBarTextColor(SlitteActivity.instance, if (animationEnd.listener.activity.chaynsSiteColorMode != null) animationEnd.listener.activity.chaynsSiteColorMode == ColorManager.MODE.DARK else false)
        // Re-check the scanner slider once the layout has settled
        Handler().postDelayed(SliderOffsetRunnable(this), 500)
    }
}
