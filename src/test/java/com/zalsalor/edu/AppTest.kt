/*
 * Robolectric tests that drive the app against a local BackendServer. AppTest points RxHttp at the
 * server before each test. It also offers helpers to run the main looper, poll with a timeout,
 * take the next started activity and fetch the latest dialog. HistoryWebView shadows WebView so
 * back navigation is recorded in step instead of performed. JobsTest covers start-up, updates,
 * login, home tabs, the web page, payment return, audio and video bridging, point dialogs and QR
 * codes. Several cases first aim RxHttp at an unreachable address to force the network error
 * dialog, then restore it before retrying.
 */
package com.zalsalor.edu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.umeng.socialize.UMShareAPI
import com.zalsalor.edu.Anet.ErrorInfo
import com.zalsalor.edu.AudioVideo.suitang.QRCodeDialog
import com.zalsalor.edu.AudioVideo.suitang.StPointsAnswerDialog
import com.zalsalor.edu.Awidget.dialog.BaseDialog2
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.model.QrCode
import com.zalsalor.edu.model.TokenModel
import com.zalsalor.edu.webview.AndroidInterface
import com.zalsalor.edu.webview.MyDetailActivity
import com.zalsalor.edu.webview.PayInfo
import com.zalsalor.edu.webview.fragment.WebFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWebView
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse
import server.BackendServer
import java.io.File
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Started lazily on first use and shared by every test in the process.
         */
        val server by lazy { BackendServer() }
    }

    @Before
    fun pointAtServer() {
        // Reset before each test because some tests switch baseUrl to an unreachable address.
        RxHttp.baseUrl = server.url
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 seconds and idles the looper between checks, so callbacks posted from
     * network threads can run. After 10 seconds it throws an IllegalStateException with "timed
     * out".
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Pops the next started-activity intent, so each call uses up one intent.
     */
    fun nextActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun dialog() = ShadowDialog.getLatestDialog()
}

@Implements(WebView::class)
class HistoryWebView : ShadowWebView() {
    var step = 0

    @Implementation
    fun canGoBackOrForward(steps: Int) = true

    @Implementation
    public override fun goBackOrForward(steps: Int) {
        step = steps
    }
}

@Config(shadows = [HistoryWebView::class])
class JobsTest : AppTest() {
    /**
     * Nothing listens on port 1 of localhost, so requests fail quickly with a connection error.
     */
    private val offline = "http://localhost:1/"
    private val page = Robolectric.buildActivity(MyDetailActivity::class.java, Intent().putExtra("url", "https://a/course"))
    /**
     * The activity is set up only when manager is first used. Each test instance gets a fresh
     * page.
     */
    private val manager by lazy { page.setup().get().supportFragmentManager }
    private val fragment by lazy { manager.fragments[0] as WebFragment }
    private val web by lazy { fragment.videoHelper.webView().webView }
    /**
     * The bridge object the page registered on its web view under androidWechatRoute.
     */
    private val bridge by lazy { shadowOf(web).getJavascriptInterface("androidWechatRoute") as AndroidInterface }

    private fun assertNext(activity: Class<*>) = assertEquals(activity.name, nextActivity().component!!.className)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun click(view: View, id: Int) {
        // Advancing the clock one second gets past the 500 ms single-click guard between
        // consecutive clicks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Writes the server's version answer before launching. The update tests check that type 1
     * hides ivClose and type 2 lets the dialog be closed.
     */
    private fun splash(versionCode: Int = 10, type: Int = 1): SplashActivity {
        server.data["version"].asJsonObject.addProperty("versionCode", versionCode)
        server.data["version"].asJsonObject.addProperty("type", type)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Waits for any dialog, then casts it. The cast throws if the latest dialog is not a
     * BaseDialog2.
     */
    private fun dialogView(): View {
        waitFor { dialog() != null }
        return (dialog() as BaseDialog2).view
    }

    /**
     * Expects the network error message, restores the real server, then taps tvCancel. The callers
     * expect start-up to carry on after this.
     */
    private fun retryOnline() {
        assertEquals("网络连接失败,请重试", text(dialogView(), R.id.tvContent))
        RxHttp.baseUrl = server.url
        click(dialogView(), R.id.tvCancel)
    }

    private fun shown(tag: String) = (manager.findFragmentByTag(tag) as DialogFragment).requireView()

    /**
     * Sends two items: a goods item of type 2, and a question item with two papers. tap picks
     * which row to click, and a negative tap only shows the list.
     */
    private fun points(tap: Int) {
        bridge.video("""{"action":"points","items":[{"id":"g1","title":"教材","type":2,"paperList":[]},{"id":"q1","title":"测","type":1,"paperList":[
            {"options":["1","2"],"selectedOptions":[]},{"options":["4"],"selectedOptions":[]}]}]}""")
        idle()
        if (tap >= 0) (fragment.videoHelper.mStPointsListPop!!.contentView as ListView).performItemClick(null, tap, 0)
        idle()
    }

    @Test
    fun startUpSavesTabsAndRetriesAfterError() {
        RxHttp.baseUrl = offline
        val activity = splash()
        retryOnline()
        waitFor { activity.isFinishing }
        assertNext(LoginActivity::class.java)
        assertEquals(3, JsonParser.parseString(AppCache.getMMKV()!!.decodeString("tab")).asJsonArray.size())
    }

    @Test
    fun savedTokenIsValidatedByServer() {
        // A token fetched from the server leads to home. A forged token checked while offline
        // shows the error, and after the retry start-up goes to login.
        AppCache.saveToken(runBlocking { RxHttp.postForm("app/login").add("openid", "o1").toResponse<TokenModel>().await() })
        val activity = splash()
        waitFor { activity.isFinishing }
        assertNext(HomeActivity::class.java)
        AppCache.saveToken(TokenModel("forged"))
        RxHttp.baseUrl = offline
        splash()
        retryOnline()
        waitFor { nextActivity()?.component?.className == LoginActivity::class.java.name }
    }

    @Test
    fun updateDownloadsRetriesAndInstalls() {
        // Version 11 is newer, so the forced update dialog opens without a close button.
        splash(11)
        val view = dialogView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.ivClose).visibility)
        val apk = File("stubs/server/edu.apk")
        val moved = File("target/edu.apk")
        // Moving the apk away makes the first download fail. The finally block puts it back even
        // if the wait times out, so the retry and later tests find the file.
        apk.renameTo(moved)
        try {
            click(view, R.id.tvSubmit)
            waitFor { text(view, R.id.tvSubmit) == "下载失败,请重试" }
        } finally {
            moved.renameTo(apk)
        }
        click(view, R.id.tvSubmit)
        waitFor { text(view, R.id.tvSubmit) == "立即安装" }
        // The last tap must start an intent with the Android package MIME type.
        click(view, R.id.tvSubmit)
        assertEquals("application/vnd.android.package-archive", nextActivity().type)
    }

    @Test
    fun optionalUpdateCanBeClosed() {
        // Type 2 shows the close button, and closing continues to login.
        splash(11, 2)
        click(dialogView(), R.id.ivClose)
        assertNext(LoginActivity::class.java)
    }

    @Test
    fun weChatLoginSavesTokenAndOpensHome() {
        // Sets the profile that UMShareAPI returns during login. The saved token must be 36
        // characters long.
        UMShareAPI.profile = mapOf("openid" to "wx1")
        val activity = login()
        activity.findViewById<View>(R.id.btnWechat).performClick()
        waitFor { activity.isFinishing }
        assertNext(HomeActivity::class.java)
        assertEquals(36, AppCache.getMMKV()!!.decodeString("token")!!.length)
    }

    @Test
    fun linksOpenAgreementsAndHelp() {
        val activity = login()
        activity.findViewById<View>(R.id.tvPrivacy).performClick()
        // The privacy link must start an intent whose html extra equals the server's
        // privacyProtocol. The help link carries a local asset url instead.
        waitFor { nextActivity()?.getStringExtra("html") == server.data["protocol"].asJsonObject["privacyProtocol"].asString }
        activity.findViewById<View>(R.id.tvHelp).performClick()
        assertEquals("file:android_asset/shuoming.html", nextActivity().getStringExtra("url"))
    }

    @Test
    fun parserChecksCodeAndErrorInfoMarksNoAnswer() {
        // A code 0 response decodes data. Id 9 fails with a ParseException whose code is 404, and
        // a plain IOException maps to -999.
        fun qr(id: String) = runBlocking { RxHttp.get("classInteract/getMpData").add("interactId", id).toResponse<QrCode>().await() }
        assertEquals("智学课堂", qr("101").name)
        val error = ErrorInfo(runCatching { qr("9") }.exceptionOrNull())
        assertEquals(404, error.errorCode)
        assertEquals(-999, ErrorInfo(IOException()).errorCode)
    }

    @Test
    fun clicksWithinIntervalAreIgnored() {
        val view = View(login())
        var clicks = 0
        // Two clicks at the same instant count once. After 500 ms a third click counts, so the
        // total is 2.
        DialogUtils.setClick(view, 500L) { clicks++ }
        view.performClick()
        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun homeShowsOneTabPerSavedEntry() {
        // Two saved tabs give two fragments. The second starts hidden, and tapping its tab swaps
        // which one is visible.
        AppCache.getMMKV()!!.encode("tab", """[{"name":"首页","url":"https://a/1"},{"name":"我的","url":"https://a/2"}]""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pages = home.supportFragmentManager.fragments
        assertTrue(pages[1].isHidden)
        home.findViewById<LinearLayout>(R.id.tabBar).getChildAt(1).performClick()
        idle()
        assertTrue(pages[0].isHidden && !pages[1].isHidden)
    }

    @Test
    fun pageTitleShareRefreshAndErrorView() {
        val view = fragment.requireView()
        // A 16-character title becomes its first 14 characters plus "...". The assertion expects
        // it to remain after the later title "course" arrives.
        for (title in listOf("一二三四五六七八九十一二三四五六", "course")) shadowOf(web).webChromeClient.onReceivedTitle(web, title)
        assertEquals("一二三四五六七八九十一二三四...", text(view, R.id.common_title_name_tv))
        view.findViewById<View>(R.id.share_iv).performClick()
        assertEquals("appShare()", shadowOf(web).lastEvaluatedJavascript)
        // The right icon reloads once and the error view's reload button once more, so
        // reloadInvocations reaches 2.
        view.findViewById<View>(R.id.common_title_right_iv).performClick()
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://a/course")
        val reload = view.findViewById<View>(R.id.web_load_error_reload_btn)
        assertTrue(reload.isShown)
        reload.performClick()
        assertFalse(reload.isShown)
        assertEquals(2, shadowOf(web).reloadInvocations)
    }

    @Test
    fun returnFromPaymentFollowsPayInfo() {
        // A payInfo prompt followed by a pause and resume makes the page go back two steps.
        shadowOf(web).webChromeClient.onJsPrompt(web, null, "payInfo", """{"jumpType":"0","pageType":"1"}""", JsPromptResult {})
        page.pause().resume()
        val history = Shadow.extract<HistoryWebView>(web)
        assertEquals(-2, history.step)
        // Status TRUE with pageType 7 goes back 1, no status with pageType 7 goes back 3, and no
        // status with pageType 5 goes back 1.
        for ((info, step) in listOf(PayInfo("0", "TRUE", "7") to -1, PayInfo("0", null, "7") to -3, PayInfo("0", null, "5") to -1)) {
            fragment.commonWebChromeClient.payInfo = info
            fragment.paySuccess()
            assertEquals(step, history.step)
        }
        // jumpType 2 loads an orderList url. jumpType 1 while the fragment is hidden must not load
        // a memberIndex url.
        fragment.commonWebChromeClient.payInfo = PayInfo("2", null, null)
        fragment.paySuccess()
        assertTrue(shadowOf(web).lastLoadedUrl.contains("orderList"))
        fragment.commonWebChromeClient.payInfo = PayInfo("1", null, null)
        fragment.onHiddenChanged(true)
        fragment.paySuccess()
        assertFalse(shadowOf(web).lastLoadedUrl.contains("memberIndex"))
    }

    @Test
    fun pageAudioFollowsActionsAndPage() {
        val player = fragment.audioHelper.player
        // Each action must leave isPlaying as listed. Pausing the page then pauses the player
        // through AudioHelper.onPause.
        for ((action, playing) in listOf("play" to true, "pause" to false, "resume" to true)) {
            bridge.audio("""{"action":"$action","url":"https://a/a.mp3"}""")
            idle()
            assertEquals(playing, player.isPlaying)
        }
        page.pause()
        assertFalse(player.isPlaying)
    }

    @Test
    fun pageVideoPlaysShowsPointsAndQrCode() {
        // The player is added directly to the web view. points(-1) only shows the list, and qrcode
        // with id 101 leads to the qrCode dialog.
        bridge.video("""{"action":"play","url":"https://a/v.mp4","top":0,"height":200}""")
        idle()
        val player = fragment.videoHelper.videoPlayer()!!
        assertTrue(player.isPlaying && player.parent == web)
        points(-1)
        assertTrue(fragment.videoHelper.mStPointsListPop!!.isShowing)
        bridge.video("""{"action":"qrcode","interactId":"101"}""")
        waitFor { manager.findFragmentByTag("qrCode") != null }
        assertEquals("关注智学课堂公众号", text(shown("qrCode"), R.id.tvTitle))
    }

    @Test
    fun videoPointsOpenGoodsAndQuestions() {
        bridge.video("""{"action":"play","url":"https://a/v.mp4","top":0,"height":200}""")
        val player = fragment.videoHelper.videoPlayer()!!
        // The goods row pauses playback. Buy evaluates cjAppVideoGoGoods with the item id, and
        // keep resumes playback.
        points(0)
        assertFalse(player.isPlaying)
        click(shown(" StPointsGoods"), R.id.tvBuy)
        assertEquals("cjAppVideoGoGoods('g1')", shadowOf(web).lastEvaluatedJavascript)
        points(0)
        click(shown(" StPointsGoods"), R.id.tvKeep)
        assertTrue(player.isPlaying)
        // The question row pauses playback. The first dialogs are found by tags with a leading
        // space, and the later ones by StPoints.
        points(1)
        assertFalse(player.isPlaying)
        val list = shown(" StPoints").findViewById<RecyclerView>(R.id.rvAnswer)
        list.measure(0, 0)
        // Measuring and laying out the list makes it create rows. Child 2 of the first row is the
        // second option, because child 0 is the title.
        list.layout(0, 0, 500, 500)
        (list.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        click(shown(" StPoints"), R.id.tvSubmit)
        click(shown("StPoints"), R.id.tvSubmit)
        assertTrue(manager.findFragmentByTag("StPoints") is StPointsAnswerDialog)
        // Submitting the answer dialog resumes playback.
        click(shown("StPoints"), R.id.tvSubmit)
        assertTrue(player.isPlaying)
    }

    @Test
    fun qrCodeDialogFetchesById() {
        // Id 101 loads the expected title. Id 9 fails, and the test waits until the bad dialog is
        // gone.
        QRCodeDialog.newInstance("101", null).show(manager, "qr")
        waitFor { manager.findFragmentByTag("qr")?.view?.let { text(it, R.id.tvTitle) } == "关注智学课堂公众号" }
        QRCodeDialog.newInstance("9", null).showNow(manager, "bad")
        waitFor { manager.findFragmentByTag("bad") == null }
    }
}
