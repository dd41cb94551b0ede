package com.Renrivo.android.slitte

/**
 * Loads the location URL anew into the location web view blanked before.
 */
internal class LocationReloadRunnable(private val runnable: HandleLocationFragmentRunnable) : Runnable {
    override fun run() {
        // Does nothing without a navigation manager or location fragment. A null externalUrl is
        // passed as an empty string.
        runnable.activity.navigationManager?.chaynsLocationFragment?.loadLocationUrl(
            runnable.activity.externalUrl ?: "",
            runnable.activity.additionParam,
            runnable.bundle
        )
    }
}
