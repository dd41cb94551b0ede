package com.Renrivo.android.slitte.web

import android.app.Activity
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.Renrivo.android.chayns.calls.BaseCallsInterface
import com.Renrivo.android.chayns.calls.action.general.OpenPDFCall
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Joins a [ChaynsCodesWebView] to the app: the page's calls come in through the "chaynsWebView"
 * interface as JSON `{"action": name, "value": {...}}`, and new windows open in a WebActivity.
 */
class ChaynsWebView(val activity: Activity, private val webView: ChaynsCodesWebView) {
    private val callsInterface = BaseCallsInterface(activity)

    init {
        webView.settings.javaScriptEnabled = true
        // With multiple windows on, the page's new windows reach onCreateWindow.
        webView.settings.setSupportMultipleWindows(true)
        webView.webChromeClient = ChaynsWebChromeClient(webView)
        webView.addJavascriptInterface(this, BRIDGE)
    }

    /** Tells the page its tapp was shown or left, e.g. "onLeave", as a window event of that name. */
    fun tappVisibilityChanged(event: String) {
        // event is put into the script as it stands, so it must not contain a quote.
        webView.evaluateJavascript("window.dispatchEvent(new Event('$event'))", null)
    }

    /** Cuts the page off from the app once its fragment is gone. */
    fun removeCallbacks() {
        webView.removeJavascriptInterface(BRIDGE)
        // With the chrome client gone, the page can no longer open new windows through it.
        webView.webChromeClient = null
    }

    @JavascriptInterface
    fun chaynsCall(json: String) {
        val call = gson.fromJson(json, JsonObject::class.java)
        // Only openPDF is handled. Other or missing actions are ignored.
        if (call.get("action")?.asString == "openPDF") {
            gson.fromJson(call.get("value"), OpenPDFCall::class.java)?.call(callsInterface)
        }
    }

    class ChaynsWebChromeClient(val webView: ChaynsCodesWebView) : WebChromeClient() {
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            val window = WebView(view.context)
            window.webViewClient = ChaynsWebChromeClientWebViewClient(this)
            (resultMsg.obj as WebView.WebViewTransport).webView = window
            resultMsg.sendToTarget()
            return true
        }
    }

    private companion object {
        const val BRIDGE = "chaynsWebView"
        val gson = Gson()
    }
}
