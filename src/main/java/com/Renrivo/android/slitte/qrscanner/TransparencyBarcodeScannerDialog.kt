package com.Renrivo.android.slitte.qrscanner

import android.view.View
import android.view.animation.AnimationUtils
import com.Renrivo.android.slitte.R
import com.Renrivo.android.slitte.qrscanner.SlidePanel.SlidingUpPanelLayout

/**
 * The see-through scanner inside the sliding panel: its drag view and the dashed scan frame. There
 * is no camera on this host, so the preview is only a running/stashed flag.
 */
class TransparencyBarcodeScannerDialog private constructor() {
    var panel: SlidingUpPanelLayout? = null
    var previewRunning = true
    var previewStashed = false

    companion object {
        private val dialog = TransparencyBarcodeScannerDialog()

        @JvmStatic
        fun getInstance() = dialog
    }

    fun stashPreview() {
        // This remembers whether the preview was running, so a restart only resumes a preview that
        // was on.
        previewStashed = previewRunning
        previewRunning = false
    }

    fun restartStashedPreview() {
        // Without a stash this does nothing: a preview that was already off before stashing stays
        // off.
        if (previewStashed) {
            previewStashed = false
            previewRunning = true
        }
    }

    fun showDashAnimation(show: Boolean, animate: Boolean) {
        // Nothing happens until a panel has registered itself.
        val dash = panel?.findViewById<View>(R.id.vQrDash) ?: return
        // Hiding is never animated.
        dash.visibility = if (show) View.VISIBLE else View.GONE
        if (show && animate) dash.startAnimation(AnimationUtils.loadAnimation(dash.context, R.anim.fragment_fade_in))
    }

    /** Large: the drag view grows to the scanner's height; otherwise back to its strip height. */
    fun resizeDragView(large: Boolean) {
        val drag = panel?.findViewById<View>(R.id.vQrDragView) ?: return
        drag.layoutParams.height = if (large) panel!!.height else drag.resources.getDimensionPixelSize(R.dimen.qr_drag_height)
        drag.requestLayout()
    }
}
