/*
 * Application class that stores itself as a static context when created and offers static helpers
 * for resource flags, dark mode, system bar colours, rotation and status bar height. The helpers
 * that read appContext return a fallback while it is unset, except getDefaultColorSchemeColor.
 */
package com.Renrivo.android.slitte

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

class SlitteApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    companion object {
        @JvmStatic
        var appContext: Context? = null

        /**
         * False while there is no context, because a null result is not equal to true.
         */
        @JvmStatic
        fun isChaynsApp(): Boolean = appContext?.resources?.getBoolean(R.bool.is_chayns_app) == true

        /** Null while there is no app context. */
        @JvmStatic
        fun isEnableSlidingQrScanner(): Boolean? = appContext?.resources?.getBoolean(R.bool.enable_sliding_qr_scanner)

        /**
         * Masks uiMode down to its night bits; only NIGHT_YES counts, so NIGHT_UNDEFINED or a null
         * context gives false.
         */
        @JvmStatic
        fun isDarkModeOn(ctx: Context?): Boolean =
            ((ctx?.resources?.configuration?.uiMode ?: 0) and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        @JvmStatic
        fun setStatusBarColor(activity: Activity?, color: Int) {
            activity?.window?.statusBarColor = color
        }

        /** Dark (mode) gives light status bar text, otherwise dark text. */
        @JvmStatic
        fun setStatusBarTextColor(activity: Activity?, dark: Boolean) {
            val window = activity?.window ?: return
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !dark
        }

        @JvmStatic
        fun setNavigationBarColor(activity: Activity, dark: Boolean) {
            // Uses the mode's fragment background resource for the navigation bar, with dark icons
            // whenever the mode is not dark.
            activity.window.navigationBarColor = ContextCompat.getColor(activity,
                if (dark) R.color.fragment_background_dark_mode else R.color.fragment_background_light_mode)
            WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightNavigationBars = !dark
        }

        /**
         * Throws when called before onCreate has set appContext.
         */
        @JvmStatic
        fun getDefaultColorSchemeColor(): Int = ContextCompat.getColor(appContext!!, R.color.default_color_scheme)

        /** Follows the system auto-rotate setting. */
        @JvmStatic
        fun setActivityRotation(activity: Activity) {
            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. The default 0 applies when the
            // setting is missing, which selects NOSENSOR.
            val autoRotate = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
            activity.requestedOrientation = if (autoRotate) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }

        @JvmStatic
        fun getStatusBarHeight(): Int {
            val res = appContext?.resources ?: return 0
            // Looks the platform dimen up by name; an id of 0 means it was not found, and then 0
            // is returned.
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }
}
