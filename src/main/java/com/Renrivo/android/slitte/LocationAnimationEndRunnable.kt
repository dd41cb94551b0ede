/*
 * Rechecks the QR scanner slider offset, then resizes the scanner dialog's drag view with false.
 */
package com.Renrivo.android.slitte

internal class LocationAnimationEndRunnable(
    private val activity: SlitteActivity
) : Runnable {
    override fun run() {
        activity.slidingQRScannerLayout?.checkSliderOffset()
        activity.slidingQRScannerLayout?.qrScannerDialog?.resizeDragView(false)
    }
}
