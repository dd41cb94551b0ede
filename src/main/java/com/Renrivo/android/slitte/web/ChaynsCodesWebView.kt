package com.Renrivo.android.slitte.web

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of tapps and locations, joined to the app through its [chaynsWebView].
 */
class ChaynsCodesWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {
    val chaynsWebView = ChaynsWebView(activityOf(context), this)

    private companion object {
        fun activityOf(context: Context): Activity =
            context as? Activity ?: activityOf((context as ContextWrapper).baseContext)
    }
}
