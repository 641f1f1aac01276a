/*
 * Drives app startup and login for one activity. appInit fetches version info and the bottom tab
 * config together and caches the tabs. It then either shows the update dialog or routes to
 * HomeActivity or LoginActivity by the stored token. On success, validateToken and the WeChat flow
 * (authWithWeChat, then loginWithThirdParty) both open HomeActivity and finish the current
 * activity. The update dialog is built once and kept in mUpAppDialog, while DownloadClickListener
 * reads and writes downProgress, and the click listeners call back into appInit, openHomeOrLogin
 * and validateToken.
 */
package com.zalsalor.edu.presenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.Utils
import com.zalsalor.edu.Anet.ErrorInfo
import com.zalsalor.edu.Anet.OnError
import com.zalsalor.edu.Awidget.dialog.BaseDialog2
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.Awidget.dialog.UpAppDialog
import com.zalsalor.edu.AppCache
import com.zalsalor.edu.HomeActivity
import com.zalsalor.edu.LoadingDialog
import com.zalsalor.edu.LoginActivity
import com.zalsalor.edu.ProtocolActivity
import com.zalsalor.edu.R
import com.zalsalor.edu.model.ProtocolModel
import com.zalsalor.edu.model.TokenModel
import com.zalsalor.edu.model.UpdateModel
import com.zalsalor.edu.webview.MyDetailActivity
import com.google.gson.Gson
import com.rxjava.rxlife.RxLife
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.launch
import rxhttp.async
import rxhttp.awaitResult
import rxhttp.wrapper.param.RxHttp

class LoginPresenter(val mActivity: AppCompatActivity) : CommomPresenter(mActivity) {
    /**
     * Created on first use; only the WeChat login shows it, and only its error path dismisses it,
     * because success finishes the activity.
     */
    val mDialog: LoadingDialog by lazy { LoadingDialog(mActivity) }
    /**
     * Checks a saved token with the server; success goes straight to HomeActivity, and failures go
     * to LoginErrorHandler, which keeps the token for a retry.
     */
    fun validateToken(token: String) {
        RxHttp.get("common/validateToken")
            .add("token", token)
            .asResponse(TokenModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<TokenModel> {
                override fun accept(model: TokenModel) {
                    HomeActivity.start(mActivity)
                    mActivity.finish()
                }
            }, LoginErrorHandler(this, token))
    }

    fun authWithWeChat() {
        val config = UMShareConfig()
        // The config is applied to the shared UMShareAPI instance before the platform info request
        // is made.
        config.isNeedAuthOnGetUserInfo(true)
        val umShareAPI = UMShareAPI.get(Utils.getApp())
        umShareAPI.setShareConfig(config)
        // Only onComplete acts; an error or cancellation from WeChat leaves the screen unchanged
        // with no message.
        umShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                loginWithThirdParty(map)
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            }
        })
    }

    private fun loginWithThirdParty(map: Map<String, String>) {
        // The isShowing check avoids calling show again while the dialog is already up from an
        // earlier call.
        if (!mDialog.isShowing) {
            mDialog.show()
        }
        val openid = map["openid"]
        val unionid = map["unionid"]
        val profile_image_url = map["profile_image_url"]
        val screen_name = map["screen_name"]
        val country = map["country"]
        val province = map["province"]
        val city = map["city"]
        val gender = map["gender"]
        RxHttp.postForm("app/login")
            .add(
                "companyId",
                "2z2b"
            )
            .add("openid", openid)
            .add(
                "unionid",
                unionid
            )
            .add(
                "nickname",
                screen_name
            )
            .add(
                "country",
                country
            )
            .add(
                "province",
                province
            )
            .add("city", city)
            .add(
                "gender",
                gender
            )
            .add(
                "profile_image_url",
                profile_image_url
            )
            .asResponse(TokenModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<TokenModel> {
                override fun accept(model: TokenModel) {
                    AppCache.saveToken(model)
                    HomeActivity.start(mActivity)
                    mActivity.finish()
                }
            }, object : OnError {
                // Failure only dismisses the loading dialog, leaving the current activity open to
                // try again.
                override fun onError(info: ErrorInfo?) {
                    mDialog.dismiss()
                }
            })
    }

    /**
     * Created once by showUpdateDialog and reused; DownloadClickListener changes its submit text
     * during a download.
     */
    internal var mUpAppDialog: UpAppDialog? = null

    // -2: not downloaded yet, -1: download finished, otherwise the current percentage
    var downProgress: Int = -2
    /**
     * Both requests start with async before either is awaited, so they run concurrently in the
     * activity's lifecycleScope and are cancelled with it.
     */
    fun appInit() {
        mActivity.lifecycleScope.launch {
            val asyncUpdate = RxHttp.get("app/getVersionInfo", 10, "2z2b")
                .add(
                    "versionCode",
                    10
                )
                .add(
                    "c",
                    "2z2b"
                ).toParser(UpdateModelParser())
                .async(this)
            val asyncBottom = RxHttp.get("app/getAPPBottomNav")
                .add(
                    "companyId",
                    "2z2b"
                )
                .toParser(
                    BottomTabParser()
                )
                .async(this)

            val update = asyncUpdate.awaitResult()
            val bottom = asyncBottom.awaitResult()
            // awaitResult returns a Result instead of throwing. If both succeed, the tabs are
            // cached and the update type picks the next step. If the version request fails, its
            // error is shown even when the tab request failed too. If only the tab request fails,
            // its error is shown.
            if (update.isSuccess && bottom.isSuccess) {
                if (bottom.isSuccess) {
                    // The parsed tab list is turned back into JSON and stored under the tab key;
                    // if getMMKV returns null, the write is skipped.
                    val json = Gson().toJson(bottom.getOrThrow())
                    AppCache.getMMKV()?.encode("tab", json)
                }
                if (update.isSuccess) {
                    val data = update.getOrThrow()
                    // Type 0 goes straight to openHomeOrLogin; any other type shows the update
                    // dialog, which is closable only for type 2.
                    if (data.type != 0) {
                        showUpdateDialog(data)
                    } else {
                        openHomeOrLogin()
                    }
                }
            } else if (update.isFailure) {
                showErrorDialog(ErrorInfo(update.exceptionOrNull()).errorMsg)
            } else if (bottom.isFailure) {
                showErrorDialog(ErrorInfo(bottom.exceptionOrNull()).errorMsg)
            }
        }
    }

    internal fun openHomeOrLogin() {
        // A null cache or a null or empty token counts as logged out, since TextUtils.isEmpty is
        // true for null; both branches finish this activity.
        if (!TextUtils.isEmpty(AppCache.getMMKV()?.decodeString("token"))) {
            HomeActivity.start(mActivity)
            mActivity.finish()
        } else {
            LoginActivity.start(mActivity)
            mActivity.finish()
        }
    }

    private fun showErrorDialog(errorMsg: String?) {
        mUpAppDialog?.dismiss()
        val dialog = DialogUtils.setText(
            DialogUtils.setLayout(
                DialogUtils.bindActivity(
                    BaseDialog2(mActivity).cancelable(false).widthScale(0.68f).cancelableOutside(false),
                    mActivity
                ), R.layout.dialog_title_btn
            ), R.id.tvContent, errorMsg.toString()
        )
        // In this layout tvCancel acts as the retry button: AppInitClickListener reruns appInit
        // and dismisses this dialog.
        val tvCancel = dialog.view
            .customView.findViewById<View>(R.id.tvCancel)
        DialogUtils.setClick(
            tvCancel,
            500L,
            AppInitClickListener(dialog, true, this)
        )
        dialog.show()
    }

    fun getDownloadDir(): String {
        // Downloads go in a package-named folder under the internal cache directory, created here
        // if it is missing.
        val path = PathUtils.getInternalAppCachePath() + "/" + AppUtils.getAppPackageName()
        FileUtils.createOrExistsDir(path)
        return path
    }


    private fun showUpdateDialog(data: UpdateModel) {
        // Building and wiring happen only on the first call; later calls reuse the dialog and
        // refresh its content and close button.
        if (mUpAppDialog == null) {
            // Empties the download directory so a file left from an earlier run is not installed
            // in place of the new one.
            FileUtils.deleteAllInDir(getDownloadDir())
            val dialog = UpAppDialog(this.mActivity)

            val tvSubmit =
                dialog.view.customView.findViewById<View>(R.id.tvSubmit)
            // dismiss is false so the dialog stays open to show download progress and the install
            // prompt.
            DialogUtils.setClick(
                tvSubmit, 500L,
                DownloadClickListener(dialog, false, this, data)
            )
            val ivClose = dialog.view
                .customView.findViewById<View>(R.id.ivClose)
            DialogUtils.setClick(
                ivClose,
                500L,
                NavigateClickListener(dialog, true, this)
            )
            mUpAppDialog = DialogUtils.bindActivity(dialog, this.mActivity) as UpAppDialog
        }
        mUpAppDialog?.let {
            DialogUtils.setText(
                it,
                R.id.tvContent,
                data.content
            ).let {
                // ivClose is shown only when type is 2; for example, type 1 hides it, so the
                // download button is the only action offered.
                DialogUtils.setVisibility(
                    it, R.id.ivClose,
                    data.type == 2
                ).show()
            }
        }
    }

    fun showProtocol(type: Int) {
        // Type 3 opens a bundled HTML asset in MyDetailActivity without any network request.
        if (type == 3) {
            MyDetailActivity.start(
                mActivity,
                "file:android_asset/shuoming.html"
            )
            return
        }
        RxHttp.get("app/getProtocol")
            .add("companyId", "2z2b")
            .asResponse(ProtocolModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<ProtocolModel> {
                override fun accept(data: ProtocolModel) {
                    // Type 1 selects the usage protocol; any other type, including 2, selects the
                    // privacy protocol.
                    val html =
                        if (type == 1) data.useProtocol else data.privacyProtocol
                    // An empty protocol opens nothing, and request errors go to EmptyErrorHandler,
                    // so failures stay silent.
                    if (!TextUtils.isEmpty(html)) {
                        val intent = Intent(mActivity, ProtocolActivity::class.java)
                        intent.putExtra("html", html)
                        mActivity.startActivity(intent)
                    }
                }
            }, EmptyErrorHandler)
    }

}
