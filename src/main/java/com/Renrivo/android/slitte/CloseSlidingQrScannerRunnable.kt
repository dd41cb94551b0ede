package com.Renrivo.android.slitte

import com.Renrivo.android.slitte.qrscanner.SlidePanel.SlidingUpPanelLayout

// Collapses the sliding QR scanner, or hides it when sliding is disabled
internal class CloseSlidingQrScannerRunnable(
    private val activity: SlitteActivity
) : Runnable {
    override fun run() {
        // A null result counts as disabled, since only an explicit true selects the collapse path.
        if (SlitteApp.isEnableSlidingQrScanner() == true) {
            activity.slidingQRScannerLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            activity.hideSlidingQRScanner()
        }
    }
}
