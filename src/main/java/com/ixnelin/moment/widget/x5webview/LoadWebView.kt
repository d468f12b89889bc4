/*
 * Sets up a WebView with JavaScript on and a plain WebViewClient, and loads the URLs passed to
 * setUrlAddress.
 */
package com.ixnelin.moment.widget.x5webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/** A web view that opens pages in itself. */
@SuppressLint("SetJavaScriptEnabled")
class LoadWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        // A plain WebViewClient makes tapped links load in this view instead of being handed to
        // another app.
        webViewClient = WebViewClient()
    }

    fun setUrlAddress(url: String) {
        loadUrl(url)
    }
}
