/*
 * Handles video commands from the web page. It creates one player on the first play and overlays
 * it on the web view at the page-given position. It also shows the point list popup and opens a QR
 * code dialog. It observes the owner's lifecycle: it registers with BusUtils on create, and on
 * destroy it unregisters and tears everything down through clear. A testEnd bus event resumes the
 * player.
 */
package com.zalsalor.edu.AudioVideo

import android.widget.AbsoluteLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BusUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.just.agentweb.AgentWeb
import com.zalsalor.edu.AudioVideo.suitang.QRCodeDialog
import com.zalsalor.edu.AudioVideo.suitang.StPointsListPop
import com.zalsalor.edu.model.InteractDetail
import com.zalsalor.edu.model.ItemContent
import com.zalsalor.edu.model.QrCode
import com.zalsalor.edu.webview.ScrollWebView
import kotlinx.coroutines.launch
import kotlin.jvm.internal.MutablePropertyReference0Impl

class VideoHelper(private val agentWeb: AgentWeb, private val webView: ScrollWebView, private val owner: LifecycleOwner) :
    DefaultLifecycleObserver {
    var mStPointsListPop: StPointsListPop? = null
    var mStPointsListPopLand: StPointsListPop? = null
    private var player: AudioAndVideoPlayer? = null
    /**
     * Built once and passed to every StPointsListPop this helper creates.
     */
    private val pointsHelper = VideoPointsHelper(webView.context, this)

    init {
        owner.lifecycle.addObserver(this)
    }

    /**
     * The observer is added in init, so the lifecycle still delivers ON_CREATE even when the owner
     * is already created. Registration therefore always happens.
     */
    override fun onCreate(owner: LifecycleOwner) = BusUtils.register(this)

    override fun onDestroy(owner: LifecycleOwner) {
        BusUtils.unregister(this)
        clear()
    }

    fun webView() = agentWeb

    fun videoPlayer() = player

    fun handleVideoAction(json: String) {
        val data = JsonParser.parseString(json).asJsonObject
        when (data["action"].asString) {
            "play" -> {
                // top and height are scaled by the screen density. For example, height 200 at
                // density 3.0 gives a player 600 pixels tall.
                val density = webView.resources.displayMetrics.density
                val p = player ?: AudioAndVideoPlayer(webView.context).also { player = it }
                // Only a player with no parent is attached. Later plays keep the first position
                // and ignore new top and height values until clear detaches the player.
                if (p.parent == null) webView.addView(
                    p, AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, (data["height"].asFloat * density).toInt(), 0, (data["top"].asFloat * density).toInt())
                )
                // title is optional and defaults to an empty string.
                p.setUp(data["url"].asString, true, data["title"]?.asString ?: "")
                p.startPlayLogic()
            }
            "points" -> {
                val items = Gson().fromJson(data["items"], Array<ItemContent>::class.java).asList()
                // In fullscreen the landscape reference is used, otherwise the portrait one. An
                // existing popup is reused; if there is none, a new one is created and stored
                // through the same reference.
                val ref = if (player?.isIfCurrentIsFullscreen == true) ShowStPointsListPopLand(this) else ShowStPointsListPop(this)
                val pop = ref.get() as StPointsListPop? ?: StPointsListPop(webView.context, pointsHelper).also { ref.set(it) }
                pop.show(webView, items)
            }
            "qrcode" -> owner.lifecycleScope.launch {
                runCatching { loadQrCode(InteractDetail(data["interactId"].asString)) }
            }
        }
    }

    /**
     * The web view's context must be a FragmentActivity, otherwise the cast throws.
     */
    fun setQrCode(qrCode: QrCode) =
        QRCodeDialog.newInstance("", qrCode).show((webView.context as FragmentActivity).supportFragmentManager, "qrCode")

    private fun dismissPop(ref: MutablePropertyReference0Impl) = (ref.get() as StPointsListPop?)?.dismiss()

    /**
     * Passing true returns at once. Passing false dismisses both the portrait and the landscape
     * popup if they exist.
     */
    fun setPointsShowing(showing: Boolean) {
        if (showing) return
        dismissPop(DissStPointsListPop(this))
        dismissPop(DissStPointsListPopLand(this))
    }

    fun keepLook() = player?.onVideoResume()

    fun onShowQuestion() = setPointsShowing(false)

    /**
     * Dismisses and drops the popups, then releases and detaches the player. The next play
     * therefore builds and attaches a fresh player.
     */
    fun clear() {
        setPointsShowing(false)
        mStPointsListPop = null
        mStPointsListPopLand = null
        player?.release()
        webView.removeView(player)
        player = null
    }

    /**
     * BusUtils calls this when a testEnd event is posted while this helper is registered, that is,
     * between onCreate and onDestroy.
     */
    @BusUtils.Bus(tag = "testEnd")
    fun testEnd() {
        keepLook()
    }
}
