package com.Renrivo.android.slitte.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A one-line TextView that shrinks its text size, down from the size it was given, until the text
 * fits its width.
 */
class FontFitTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /**
     * Read once, from the size set by attributes. The setTextSize calls in fit lower textSize but
     * never this upper bound.
     */
    private val maxSize = textSize

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        fit(width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit(w)
    }

    private fun fit(viewWidth: Int) {
        // Also called from TextView's constructor, before maxSize is set.
        val available = viewWidth - paddingLeft - paddingRight
        // A zero width before the first layout leaves the size as it is.
        if (maxSize == 0f || available <= 0) return
        val paint = paint
        var size = maxSize
        paint.textSize = size
        // Shrinks in 1 px steps and stops at 1 px, even if the text still does not fit.
        while (size > 1f && paint.measureText(text.toString()) > available) {
            size -= 1f
            paint.textSize = size
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
