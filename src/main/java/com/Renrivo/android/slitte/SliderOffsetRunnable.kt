/*
 * Rechecks the scanner layout's slider offset when that layout exists.
 */
package com.Renrivo.android.slitte

class SliderOffsetRunnable(private val uiRunnable: ChaynsSiteUiRunnable) : Runnable {
    override fun run() {
        uiRunnable.animationEnd.listener.activity.slidingQRScannerLayout?.checkSliderOffset()
    }
}
