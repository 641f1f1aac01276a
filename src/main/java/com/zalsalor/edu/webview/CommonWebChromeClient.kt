/*
 * Catches a JavaScript prompt whose message is payInfo and stores the payment info from its
 * default value. On the next lifecycle resume it posts WebFragment.PAY_SUCCESS on the bus and
 * clears the stored info. Every other prompt gets the default handling. onResume only runs once
 * this client is added as a lifecycle observer.
 */
package com.zalsalor.edu.webview

import android.app.Activity
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.BusUtils
import com.google.gson.Gson
import com.zalsalor.edu.webview.fragment.WebFragment

class PayInfo(val jumpType: String?, val status: String?, val pageType: String?)

class CommonWebChromeClient(activity: Activity) : WebChromeClient(), DefaultLifecycleObserver {
    var payInfo: PayInfo? = null

    override fun onJsPrompt(view: WebView, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
        if (message != "payInfo") return super.onJsPrompt(view, url, message, defaultValue, result)
        // The JSON comes from the prompt's defaultValue argument.
        payInfo = Gson().fromJson(defaultValue, PayInfo::class.java)
        // Confirming the prompt and returning true stops the default prompt dialog from showing.
        result.confirm()
        return true
    }

    override fun onResume(owner: LifecycleOwner) {
        // Each stored payInfo causes at most one post because it is cleared straight after.
        if (payInfo == null) return
        BusUtils.post(WebFragment.PAY_SUCCESS)
        payInfo = null
    }
}
