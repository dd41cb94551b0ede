package com.Renrivo.android.slitte

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the URL INTENT_EXTRA_URL_EXTERN in a web view, titled INTENT_EXTRA_TITLE with the icon
 * INTENT_EXTRA_ICON (a Bitmap) when there is one.
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // A plain WebViewClient keeps link navigation inside this web view instead of passing it
        // to a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = intent.getStringExtra("INTENT_EXTRA_TITLE")
        // The icon is shown only when the extra holds a Bitmap.
        intent.getParcelableExtra<Bitmap>("INTENT_EXTRA_ICON")?.let {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setIcon(BitmapDrawable(resources, it))
        }
        // Without a URL extra the page stays blank.
        intent.getStringExtra("INTENT_EXTRA_URL_EXTERN")?.let { webView.loadUrl(it) }
    }
}
