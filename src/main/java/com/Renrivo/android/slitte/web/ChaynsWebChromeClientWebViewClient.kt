package com.Renrivo.android.slitte.web

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.Renrivo.android.slitte.R
import com.Renrivo.android.slitte.SlitteApp
import com.Renrivo.android.slitte.WebActivity

/**
 * class to overwrite methods of android original [WebViewClient] to specify for this library
 */
internal class ChaynsWebChromeClientWebViewClient(
	/**
	 * [ChaynsWebChromeClient] associated with this class
	 */
	private val chromeClient: ChaynsWebView.ChaynsWebChromeClient
) : WebViewClient() {
	
	/**
	 * overrides [WebViewClient.onPageStarted] to show activity with the link
	 *
	 * @param view [WebView] to load the page
	 * @param url [String] with url of to load page
	 * @param favicon [Bitmap] with preferered icon for this url
	 */
	override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
		// Open the url in a WebActivity titled with the location name
		val locationName = SlitteApp.appContext!!.getString(R.string.location_name)
		// The intent is built against the activity that owns the wrapped web view, so the new
		// WebActivity is started from that activity's task rather than from the application
		// context.
		val openLinkIntent = Intent(chromeClient.webView.chaynsWebView.activity, WebActivity::class.java)
		openLinkIntent.putExtra("INTENT_EXTRA_URL_EXTERN", url)
		openLinkIntent.putExtra("INTENT_EXTRA_TITLE", locationName)
		// The favicon may be null when no icon is known yet; it is passed as it is.
		openLinkIntent.putExtra("INTENT_EXTRA_ICON", favicon)
		// The WebActivity loads the page itself, so this view stops and opens no further one on a redirect.
		view.stopLoading()
		chromeClient.webView.chaynsWebView.activity.startActivity(openLinkIntent)
	}
}
