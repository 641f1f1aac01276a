/*
 * A JavaScript bridge. The page's audio and video calls arrive on a WebView background thread and
 * are passed to the callbacks on the UI thread.
 */
package com.zalsalor.edu.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb

class AndroidInterface(
    agentWeb: AgentWeb,
    private val activity: Activity,
    private val audio: (String) -> Unit,
    private val video: (String) -> Unit
) {
    @JavascriptInterface
    fun audio(json: String) = activity.runOnUiThread { audio.invoke(json) }

    @JavascriptInterface
    fun video(json: String) = activity.runOnUiThread { video.invoke(json) }
}
