/*
 * Shows a web page in an AgentWeb-managed ScrollWebView under a title bar, with the start URL and
 * back-icon choice passed in through fragment arguments. onViewCreated builds the AgentWeb, loads
 * the URL and registers a JavaScript bridge that sends audio and video actions to the helpers. The
 * fragment's lifecycle callbacks are forwarded to AgentWeb. A BusUtils event tagged PAY_SUCCESS
 * either moves through the WebView history or rewrites the page location, based on the payInfo
 * held by the chrome client.
 */
package com.zalsalor.edu.webview.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zalsalor.edu.R
import com.zalsalor.edu.AudioVideo.AudioHelper
import com.zalsalor.edu.AudioVideo.VideoHelper
import com.zalsalor.edu.webview.AndroidInterface
import com.zalsalor.edu.webview.CommonWebChromeClient
import com.zalsalor.edu.webview.CommonWebSettings
import com.zalsalor.edu.webview.ScrollWebView
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.MiddlewareWebChromeBase

open class WebFragment : Fragment() {
    companion object {
        const val PAY_SUCCESS = "pay_success"

        /**
         * Defaults to showing the back icon.
         */
        fun create(url: String): WebFragment {
            return createWithBackOption(url, true)
        }

        /**
         * The keys "url" and "showBack" must match the ones the mUrl and showBack getters read
         * back.
         */
        fun createWithBackOption(url: String, showBack: Boolean): WebFragment {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("showBack", showBack)
            return WebFragment().apply {
                arguments = bundle
            }
        }
    }

    private var hidden = false
    private var firstTime = 0L
    /**
     * Read from the arguments on every access, and an absent url gives an empty string;
     * requireArguments throws if the fragment was built without arguments.
     */
    private val mUrl: String
        get() = requireArguments().getString("url", "")
    /**
     * Assigned in onViewCreated, which must run before onResume, onPause and onDestroyView touch
     * it.
     */
    private lateinit var mAgentWeb: AgentWeb

    private val showBack: Boolean
        get() = requireArguments().getBoolean("showBack")

    /**
     * The cast needs the fragment to be attached to an Activity the first time this is read.
     */
    val commonWebChromeClient: CommonWebChromeClient by lazy {
        CommonWebChromeClient(this@WebFragment.context as Activity)
    }

    /**
     * A negative step goes back; for example -2 jumps two entries back only when that many exist,
     * otherwise nothing happens.
     */
    private fun navigateHistory(step: Int) {
        val webView = mAgentWeb.webCreator?.webView
        if (webView != null && webView.canGoBackOrForward(step)) {
            webView.goBackOrForward(step)
        }
    }

    /**
     * Lazy so it is built on first use from the JS bridge, after mAgentWeb has been assigned.
     */
    val audioHelper: AudioHelper by lazy {
        AudioHelper(mAgentWeb, lifecycle)
    }

    lateinit var videoHelper: VideoHelper

    /**
     * Runs the script in the current page by loading it as a javascript: URL.
     */
    open fun evaluateJs(jsFunction: String) {
        mAgentWeb.webCreator?.webView?.loadUrl("javascript:$jsFunction")
    }

    /**
     * Hooks title changes so the title bar follows the page title.
     */
    protected fun createWebChromeMiddleware(): MiddlewareWebChromeBase {
        return object : MiddlewareWebChromeBase() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                this@WebFragment.updateTitle(view, title)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onDestroyView() {
        BusUtils.unregister(this)
        // Unregistering first stops PAY_SUCCESS from reaching this fragment once its WebView is
        // destroyed.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Kept so paySuccess ignores payment events while the fragment is hidden.
        this.hidden = hidden
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BusUtils.register(this)

        // For this bundled asset page, the reload and share icons are hidden.
        if (mUrl == "file:android_asset/shuoming.html") {
            view.findViewById<ImageView>(R.id.common_title_right_iv).visibility = View.GONE
            view.findViewById<ImageView>(R.id.share_iv).visibility = View.GONE
        }

        KeyboardUtils.fixAndroidBug5497(requireActivity())

        lifecycle.addObserver(commonWebChromeClient)

        val webView = ScrollWebView(this@WebFragment.requireActivity())
        mAgentWeb = AgentWeb.with(this@WebFragment)
            .setAgentWebParent(
                view.findViewById<FrameLayout>(R.id.web_container),
                -1,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(
                resources.getColor(R.color.app_theme_color),
                2
            )
            .setAgentWebWebSettings(CommonWebSettings())
            .setWebView(webView)
            .setWebChromeClient(commonWebChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(
                R.layout.include_web_load_error,
                R.id.web_load_error_reload_btn
            )
            .useMiddlewareWebChrome(createWebChromeMiddleware())
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(mUrl)

        // Needs both the built AgentWeb and the WebView, so it must follow the builder chain; it
        // is tied to the view lifecycle.
        videoHelper = VideoHelper(mAgentWeb, webView, viewLifecycleOwner)

        mAgentWeb.jsInterfaceHolder.apply {
            // Page scripts reach this bridge under the name androidWechatRoute, and the two
            // lambdas forward audio and video actions to their helpers.
            addJavaObject(
                "androidWechatRoute",
                AndroidInterface(
                    mAgentWeb,
                    context as AppCompatActivity,
                    {
                        audioHelper.handleAudioAction(it)
                    },
                    {
                        videoHelper.handleVideoAction(it)
                    }
                )
            )
        }

        bindClickListeners()


        view.findViewById<ImageView>(R.id.common_title_back_iv)
            .visibility = if (showBack) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The back key is consumed only when the WebView has history, and then only on the first
        // non-repeated ACTION_DOWN. If AgentWeb cannot go back, the activity finishes. Otherwise
        // the key is left to the activity.
        mAgentWeb.webCreator.webView.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mAgentWeb.webCreator.webView.canGoBack()) {
                    if (event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN) {
                        if(!mAgentWeb.back()){
                            requireActivity().finish()
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Uses requireView, so it must run after the view exists.
     */
    fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.share_iv).setOnClickListener {
            mAgentWeb.jsAccessEntrace?.quickCallJs("appShare()")
        }

        requireView().findViewById<ImageView>(R.id.common_title_back_iv).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.common_title_right_iv).setOnClickListener {
            // videoHelper is lateinit, so it is checked before it is cleared on reload.
            if (::videoHelper.isInitialized) {
                videoHelper.clear()
            }
            mAgentWeb.webCreator.webView.reload()
        }
    }

    @BusUtils.Bus(tag = PAY_SUCCESS)
    fun paySuccess() {
        // Skipped while hidden, or when the chrome client holds no payInfo.
        if (hidden) {
            return
        }
        if (commonWebChromeClient.payInfo == null) {
            return
        }
        val pi = commonWebChromeClient.payInfo!!
        // For jumpType "0", status "TRUE" goes back one page. Otherwise pageType "1" goes back two
        // pages and "7" goes back three, and any other value goes back one. Any jumpType other
        // than "0", "1" or "2" does nothing.
        if ("0" == pi.jumpType) {
            if ("TRUE" == pi.status) {
                navigateHistory(-1)
            } else if ("1" == pi.pageType) {
                navigateHistory(-2)
            } else if ("7" == pi.pageType) {
                navigateHistory(-3)
            } else { //返回上一页
                navigateHistory(-1)
            }
        } else if ("1" == pi.jumpType) {
            evaluateJs("window.location.replace(window.location.href.split(\"?\")[0]+\"?#/member/memberIndex\");")
        } else if ("2" == pi.jumpType) {
            // Same rewrite as above, but to the order list route.
            evaluateJs("window.location.replace(window.location.href.split(\"?\")[0]+\"?#/mall/mallOrder/orderList\");")
        }
    }

    protected fun updateTitle(view: WebView, title: String) {
        // Empty titles and titles contained in the page URL are not shown, so the bar keeps its
        // last real title.
        if (TextUtils.isEmpty(title)) return
        val currentUrl: String = view.url
        if (currentUrl.contains(title)) return

        val titleTv = requireView().findViewById<TextView>(R.id.common_title_name_tv)
        // Long titles are cut; a 20-character title shows its first 14 characters followed by
        // "...".
        if (title.length > 14) {
            titleTv.text = "${title.subSequence(0, 14)}..."
        } else {
            titleTv.text = title
        }
    }


}
