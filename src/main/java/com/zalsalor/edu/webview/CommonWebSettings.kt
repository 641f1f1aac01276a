/*
 * Turns on JavaScript and DOM storage for each web view these settings are applied to.
 */
package com.zalsalor.edu.webview

import android.webkit.WebView
import com.just.agentweb.IAgentWebSettings

class CommonWebSettings : IAgentWebSettings {
    override fun toSetting(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }
}
