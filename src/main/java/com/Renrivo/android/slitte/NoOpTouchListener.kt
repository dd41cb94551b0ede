/*
 * A touch listener that never consumes an event, so every touch passes on unhandled.
 */
package com.Renrivo.android.slitte

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(
        view: View, event: MotionEvent
    ): Boolean {
        return false
    }
}
