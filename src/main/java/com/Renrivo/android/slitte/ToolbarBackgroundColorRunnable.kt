/*
 * Recolors the navigation surfaces after a color change: the fragments' color mode, the more-tabs
 * panel, the custom bottom navigation, the scanner layout and the system navigation bar. Colors
 * are held in Ref holders shared with the ToolbarBackgroundColorCallback built here. The
 * repaint-then-start-animation block runs from a delayed post and again from that callback. Each
 * time, the repaint is skipped when the bottom navigation already shows the target color.
 */
package com.Renrivo.android.slitte

import android.animation.ValueAnimator
import android.os.Handler
import androidx.core.content.ContextCompat
import com.Renrivo.android.colors.ColorManager
import kotlin.jvm.internal.Ref

/**
 * Each Ref is read through element at the moment of use, so the value in the holder at that time
 * applies, not the value at construction.
 */
class ToolbarBackgroundColorRunnable(
        val activity: SlitteActivity,
        val isSameState: Ref.BooleanRef,
        val moreBottomColor: Ref.IntRef,
        val moreBottomTextColor: Ref.IntRef,
        val nameColor: Ref.IntRef,
        val iconColor: Ref.IntRef,
        val moreBottomStartColor: Ref.IntRef,
        val color: Ref.IntRef,
        val greyColor: Ref.IntRef,
        val startColor: Ref.IntRef,
        val colorAnimation: ValueAnimator) : Runnable {
    override fun run() {
        activity.navigationManager?.setFragmentsColorMode()

        if (SlitteApp.isChaynsApp()) {
            // Dark when the device or the location uses dark mode
            IntercomThreadActivity.instance?.setFragmentsColorMode(SlitteApp.isChaynsApp() && (SlitteApp.isDarkModeOn(SlitteActivity.instance) || activity.locationColorMode === ColorManager.MODE.DARK || !SlitteApp.isChaynsApp() && ColorManager.getINSTANCE().mode === ColorManager.MODE.DARK))
        }

        // In the same state, moreBottomColor replaces moreBottomStartColor as the third argument.
        if (isSameState.element) {
            activity.moreBottomTabs?.setBackgroundColor(moreBottomColor.element, moreBottomTextColor.element, moreBottomColor.element, nameColor.element, iconColor.element)
        } else {
            activity.moreBottomTabs?.setBackgroundColor(moreBottomColor.element, moreBottomTextColor.element, moreBottomStartColor.element, nameColor.element, iconColor.element)
        }
        // The delay is the navigation_animation_duration integer resource, in milliseconds.
        Handler().postDelayed(Runnable {
            if (!activity.isCurrentBackgroundColor(activity.customBottomNavigationView, color.element)) {
                if (isSameState.element)
                    activity.customBottomNavigationView?.setViewBackgroundColor(color.element, color.element)
                else
                    activity.customBottomNavigationView?.setViewBackgroundColor(color.element, startColor.element)
                val isDarkModeOn = SlitteApp.isChaynsApp() && (SlitteApp.isDarkModeOn(SlitteActivity.instance) || activity.locationColorMode === ColorManager.MODE.DARK || !SlitteApp.isChaynsApp() && ColorManager.getINSTANCE().mode === ColorManager.MODE.DARK)
                val color = if (isDarkModeOn) ContextCompat.getColor(activity, R.color.fragment_background_dark_mode) else ContextCompat.getColor(activity, R.color.fragment_background_light_mode)
                activity.slidingQRScannerLayout?.setBackgroundColor(color)
                if(activity.slidingQRScannerLayout?.alpha!! > 0.9f)
                    SlitteApp.setNavigationBarColor(activity, isDarkModeOn)
            }
            colorAnimation.start()
        }, activity.resources.getInteger(R.integer.navigation_animation_duration).toLong())
        // Starts the scanner layout's sliding color with the grey color and the location mode. Its
        // callback repeats the delayed block's work.
        activity.slidingQRScannerLayout?.setSlidingColor(color.element, greyColor.element, activity.locationColorMode, ToolbarBackgroundColorCallback(this))
    }
}
