package com.Renrivo.android.slitte

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.Renrivo.android.slitte.qrscanner.SlidePanel.SlidingUpPanelLayout

internal class MapCoverTouchListener(
    private val activity: SlitteActivity
) : View.OnTouchListener {
    override fun onTouch(
        view: View, motionEvent: MotionEvent
    ): Boolean {
        // While the scanner is collapsed or NONINFOCENTER the cover consumes nothing, so touches
        // reach the map.
        if (activity.slidingQRScannerLayout?.panelState ==
            SlidingUpPanelLayout.PanelState.COLLAPSED
            || activity.slidingQRScannerLayout?.panelState ==
            SlidingUpPanelLayout.PanelState.NONINFOCENTER
        ) {
            return false
        }
        val action = motionEvent.action
        val endCoverMotionX = motionEvent.x
        val endCoverMotionY = motionEvent.y
        // Distances come from the last ACTION_DOWN; on that event they are stale but unused.
        val distanceCoverX = endCoverMotionX - activity.initialCoverMotionX
        val distanceCoverY = endCoverMotionY - activity.initialCoverMotionY

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Save the ACTION_DOWN motion event.
                activity.initialCoverMotionX = endCoverMotionX
                activity.initialCoverMotionY = endCoverMotionY
                return true // indicate event was handled
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A lift or cancel that moved under 10 px each way counts as a tap on the cover and
                // closes the scanner.
                if (Math.abs(distanceCoverX) < 10 && Math.abs(distanceCoverY) < 10) {
                    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(view.windowToken, 0)
                    // Checked again after 100 ms because the panel may have closed meanwhile.
                    Handler().postDelayed({
                        if (activity.slidingQRScannerLayout?.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED ||
                            activity.slidingQRScannerLayout?.panelState ==
                            SlidingUpPanelLayout.PanelState.NONINFOCENTER
                        ) return@postDelayed
                        activity.slidingQRScannerLayout?.panelState =
                            SlidingUpPanelLayout.PanelState.COLLAPSED

                        // Without sliding enabled the scanner is hidden after the collapse
                        if (SlitteApp.isEnableSlidingQrScanner() != true) {
                            // The 500 ms delay lets the collapse show before the scanner is
                            // hidden.
                            Handler().postDelayed(
                                {
                                    activity.hideSlidingQRScanner()
                                }, 500
                            )
                        }
                    }, 100)
                    // Returning false leaves the tap unconsumed; a lift or cancel that moved further
                    // is consumed.
                    return false
                }
                return true
            }
        }
        return true
    }
}
