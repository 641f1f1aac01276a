/* Replacement for AgentWeb (not served here): the WebView wrapper that WebFragment builds. */
package com.just.agentweb

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

interface IAgentWebSettings {
    fun toSetting(webView: WebView)
}

object DefaultWebClient {
    enum class OpenOtherPageWays { ASK }
}

open class MiddlewareWebChromeBase : WebChromeClient() {
    internal lateinit var next: WebChromeClient

    override fun onReceivedTitle(view: WebView, title: String) = next.onReceivedTitle(view, title)

    override fun onJsPrompt(view: WebView, url: String?, message: String?, defaultValue: String?, result: JsPromptResult) =
        next.onJsPrompt(view, url, message, defaultValue, result)
}

/** Builder and built object in one: each setter acts in the order that WebFragment calls them. */
class AgentWeb private constructor() {
    enum class SecurityType { STRICT_CHECK }

    companion object {
        fun with(fragment: Fragment) = AgentWeb()
    }

    lateinit var webView: WebView
    private lateinit var frame: FrameLayout
    private lateinit var indicator: ProgressBar
    private lateinit var settings: IAgentWebSettings
    private lateinit var chrome: WebChromeClient
    private lateinit var error: View

    val webCreator get() = this
    val webLifeCycle get() = this
    val jsInterfaceHolder get() = this
    val jsAccessEntrace get() = this

    fun setAgentWebParent(parent: ViewGroup, index: Int, params: ViewGroup.LayoutParams) = apply {
        frame = FrameLayout(parent.context)
        parent.addView(frame, index, params)
    }

    fun useDefaultIndicator(color: Int, height: Int) = apply {
        indicator = ProgressBar(frame.context, null, android.R.attr.progressBarStyleHorizontal)
        indicator.isIndeterminate = true
        indicator.indeterminateTintList = ColorStateList.valueOf(color)
        frame.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, (height * frame.resources.displayMetrics.density).toInt())
    }

    fun setAgentWebWebSettings(settings: IAgentWebSettings) = apply { this.settings = settings }

    fun setWebView(webView: WebView) = apply {
        this.webView = webView
        settings.toSetting(webView)
        frame.addView(webView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setWebChromeClient(chrome: WebChromeClient) = apply { this.chrome = chrome }
    /**
     * The type is ignored here, so none of the security checks that AgentWeb ties to a security
     * type are made.
     */
    fun setSecurityType(type: SecurityType) = this

    fun setMainFrameErrorView(layout: Int, reloadId: Int) = apply {
        error = LayoutInflater.from(frame.context).inflate(layout, frame, false)
        error.visibility = View.GONE
        frame.addView(error)
        error.findViewById<View>(reloadId).setOnClickListener {
            error.visibility = View.GONE
            webView.reload()
        }
    }

    fun useMiddlewareWebChrome(middleware: MiddlewareWebChromeBase) = apply {
        middleware.next = chrome
        webView.webChromeClient = middleware
    }

    /**
     * This argument is also ignored: the client in createAgentWeb always keeps the page on links
     * that are not web links, whereas AgentWeb's ASK would ask the user before opening another
     * app.
     */
    fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this
    /**
     * This is a no-op here; unknown schemes are caught only in shouldOverrideUrlLoading of the
     * client that createAgentWeb installs.
     */
    fun interceptUnkownUrl() = this
    fun ready() = this

    fun createAgentWeb() = apply {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                indicator.visibility = View.GONE
            }

            // This form is called for main-frame errors only.
            override fun onReceivedError(view: WebView, code: Int, description: String?, url: String?) {
                error.visibility = View.VISIBLE
            }

            // Other apps' links are intercepted: the page stays.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                request.url.scheme !in listOf("http", "https", "file")
        }
    }

    fun go(url: String) = apply { webView.loadUrl(url) }

    fun back() = webView.canGoBack().also { if (it) webView.goBack() }

    fun onResume() = webView.onResume()

    fun onPause() = webView.onPause()

    fun onDestroy() = webView.destroy()

    fun addJavaObject(name: String, any: Any) = webView.addJavascriptInterface(any, name)

    fun quickCallJs(method: String, vararg params: String) = webView.evaluateJavascript(
        if (params.isEmpty()) method else "$method(${params.joinToString(",") { "'$it'" }})", null
    )
}
