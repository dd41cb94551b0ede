package com.Renrivo.android.slitte

/**
 * Runs the js (selecting a tapp) in the location web view.
 */
internal class SelectTappRunnable(
    private val runnable: HandleLocationFragmentRunnable,
    private val js: String
) : Runnable {
    override fun run() {
        // Skipped when there is no location web view. The script's result is ignored.
        runnable.activity.navigationManager?.chaynsLocationFragment?.webView?.evaluateJavascript(js, null)
    }
}
