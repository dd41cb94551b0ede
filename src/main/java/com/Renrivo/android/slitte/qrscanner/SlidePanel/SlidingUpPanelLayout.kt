package com.Renrivo.android.slitte.qrscanner.SlidePanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.Renrivo.android.chayns.calls.data.Callback
import com.Renrivo.android.colors.ColorManager
import com.Renrivo.android.slitte.R
import com.Renrivo.android.slitte.qrscanner.TransparencyBarcodeScannerDialog

/**
 * Holds the map cover and, over it, the QR scanner (its last child) that slides up from the bottom;
 * the drag view is the strip that stays in sight while collapsed. A tap on the drag view opens or
 * collapses the panel.
 */
class SlidingUpPanelLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /** EXPANDED: open; COLLAPSED: only the drag view shows; NONINFOCENTER: out of sight (not on the info center). */
    enum class PanelState { EXPANDED, COLLAPSED, NONINFOCENTER }

    var panelState = PanelState.COLLAPSED
        set(value) {
            // Every state change moves the scanner at once, without animation.
            field = value
            checkSliderOffset()
        }

    val qrScannerDialog: TransparencyBarcodeScannerDialog?
        get() = TransparencyBarcodeScannerDialog.getInstance()

    init {
        // The scanner singleton keeps only the latest panel, so a newer layout replaces an older
        // one.
        TransparencyBarcodeScannerDialog.getInstance().panel = this
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<android.view.View>(R.id.vQrDragView)?.setOnClickListener {
            panelState = if (panelState == PanelState.EXPANDED) PanelState.COLLAPSED else PanelState.EXPANDED
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The offsets depend on height, which is known only after layout, so they are applied
        // again on each layout.
        checkSliderOffset()
    }

    /** Moves the scanner to the offset of the current state. */
    fun checkSliderOffset() {
        // The scanner must be the last child. With no children nothing moves.
        val scanner = getChildAt(childCount - 1) ?: return
        // Without a drag view this is 0, and COLLAPSED then places the scanner where NONINFOCENTER
        // does.
        val drag = findViewById<android.view.View>(R.id.vQrDragView)?.height ?: 0
        scanner.translationY = when (panelState) {
            PanelState.EXPANDED -> 0f
            // For example, with a height of 1000 px and a drag view of 80 px, the scanner sits at
            // 920, leaving 80 px in sight.
            PanelState.COLLAPSED -> (height - drag).toFloat()
            PanelState.NONINFOCENTER -> height.toFloat()
        }
    }

    /** The drag view takes the bar colour, or the grey one in dark mode; calls back when done. */
    fun setSlidingColor(color: Int, greyColor: Int, mode: ColorManager.MODE?, callback: Callback<Void?>) {
        findViewById<android.view.View>(R.id.vQrDragView)?.setBackgroundColor(if (mode == ColorManager.MODE.DARK) greyColor else color)
        // The callback runs right away, after the colour is set.
        callback.callback(null)
    }
}
