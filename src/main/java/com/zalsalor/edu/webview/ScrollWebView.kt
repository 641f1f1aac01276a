/*
 * A WebView subclass with no added behavior, used as the container that the video player is
 * overlaid on.
 */
package com.zalsalor.edu.webview

import android.content.Context
import android.webkit.WebView

class ScrollWebView(context: Context) : WebView(context)
