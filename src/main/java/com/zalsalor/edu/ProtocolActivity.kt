/*
 * Shows the HTML string from the html extra in a WebView that fills the activity. A missing extra
 * throws.
 */
package com.zalsalor.edu

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class ProtocolActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply {
            // With a null base URL the page loads as about:blank, so relative links have no real
            // origin.
            loadDataWithBaseURL(null, intent.getStringExtra("html")!!, "text/html", "utf-8", null)
        })
    }
}
