/*
 * This callback is handed to setSlidingColor and reads the shared colors from the
 * ToolbarBackgroundColorRunnable that built it. If the bottom navigation does not already show the
 * target color, it repaints it, sets the scanner background for dark or light mode and may update
 * the navigation bar. The runnable's color animation is started either way.
 */
package com.Renrivo.android.slitte

import androidx.core.content.ContextCompat
import com.Renrivo.android.chayns.calls.data.Callback
import com.Renrivo.android.colors.ColorManager

class ToolbarBackgroundColorCallback(private val runnable: ToolbarBackgroundColorRunnable) : Callback<Void?> {
    override fun callback(v: Void?) {
        if (!runnable.activity.isCurrentBackgroundColor(runnable.activity.customBottomNavigationView, runnable.color.element)) {
            // In the same state the target color is passed twice. Otherwise startColor is passed
            // as the second color.
            if (runnable.isSameState.element)
                runnable.activity.customBottomNavigationView?.setViewBackgroundColor(runnable.color.element, runnable.color.element)
            else
                runnable.activity.customBottomNavigationView?.setViewBackgroundColor(runnable.color.element, runnable.startColor.element)
            // Dark when the device or the location uses dark mode
            val isDarkModeOn = SlitteApp.isChaynsApp() && (SlitteApp.isDarkModeOn(SlitteActivity.instance) || runnable.activity.locationColorMode === ColorManager.MODE.DARK || (!SlitteApp.isChaynsApp() && ColorManager.getINSTANCE().mode === ColorManager.MODE.DARK))
            val color = if (isDarkModeOn) ContextCompat.getColor(runnable.activity, R.color.fragment_background_dark_mode) else ContextCompat.getColor(runnable.activity, R.color.fragment_background_light_mode)
            runnable.activity.slidingQRScannerLayout?.setBackgroundColor(color)
            // The navigation bar is recolored only while the scanner layout is nearly opaque, with
            // alpha above 0.9.
            if (runnable.activity.slidingQRScannerLayout?.alpha!! > 0.9f)
                SlitteApp.setNavigationBarColor(runnable.activity, isDarkModeOn)
        }
        runnable.colorAnimation.start()
    }
}
