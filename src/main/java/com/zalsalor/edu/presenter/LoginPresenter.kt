package com.zalsalor.edu.presenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.c0
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.p1
import com.blankj.utilcode.util.r0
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
import com.rxjava.rxlife.s
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import g.a.a.g.g_2
import kotlinx.coroutines.launch
import n.c
import n.d
import n.h0
import n.i.l.g0

class LoginPresenter(val mActivity: AppCompatActivity) : CommomPresenter(mActivity) {
    val mDialog: LoadingDialog by lazy { LoadingDialog(mActivity) }
    fun validateToken(token: String) {
        g0.s0("common/validateToken")
            .u1("token", token)
            .c0(TokenModel::class.java)
            .x7(s.z(this))
            .e(object : g_2<TokenModel> {
                override fun c(model: TokenModel) {
                    HomeActivity.start(mActivity)
                    mActivity.finish()
                }
            }, LoginErrorHandler(this, token))
    }

    fun authWithWeChat() {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        val umShareAPI = UMShareAPI.get(p1.a())
        umShareAPI.setShareConfig(config)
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
        g0.J0("app/login")
            .x1(
                "companyId",
                "2z2b"
            )
            .x1("openid", openid)
            .x1(
                "unionid",
                unionid
            )
            .x1(
                "nickname",
                screen_name
            )
            .x1(
                "country",
                country
            )
            .x1(
                "province",
                province
            )
            .x1("city", city)
            .x1(
                "gender",
                gender
            )
            .x1(
                "profile_image_url",
                profile_image_url
            )
            .c0(TokenModel::class.java)
            .x7(s.z(this))
            .e(object : g_2<TokenModel> {
                override fun c(model: TokenModel) {
                    AppCache.saveToken(model)
                    HomeActivity.start(mActivity)
                    mActivity.finish()
                }
            }, object : OnError {
                override fun onError(info: ErrorInfo?) {
                    mDialog.dismiss()
                }
            })
    }

    internal var mUpAppDialog: UpAppDialog? = null

    // -2: not downloaded yet, -1: download finished, otherwise the current percentage
    var downProgress: Int = -2
    fun appInit() {
        mActivity.lifecycleScope.launch {
            val asyncUpdate = g0.s0("app/getVersionInfo", 10, "2z2b")
                .u1(
                    "versionCode",
                    10
                )
                .u1(
                    "c",
                    "2z2b"
                ).h0(UpdateModelParser())
                .c(this)
            val asyncBottom = g0.s0("app/getAPPBottomNav")
                .u1(
                    "companyId",
                    "2z2b"
                )
                .h0(
                    BottomTabParser()
                )
                .c(this)

            val update = asyncUpdate.d()
            val bottom = asyncBottom.d()
            if (update.isSuccess && bottom.isSuccess) {
                if (bottom.isSuccess) {
                    val json = Gson().toJson(bottom.getOrThrow())
                    val kv = AppCache.getMMKV()
                    kv?.encode("tab", json)
                }
                if (update.isSuccess) {
                    val updata = update.getOrThrow()
                    if (updata.type != 0) {
                        showUpdateDialog(updata)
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
        val path = r0.w() + "/" + d_2.l()
        c0.l(path)
        return path
    }


    private fun showUpdateDialog(data: UpdateModel) {
        if (mUpAppDialog == null) {
            c0.r(getDownloadDir())
            val dialog = UpAppDialog(this.mActivity)

            val tvSubmit =
                dialog.view.customView.findViewById<View>(R.id.tvSubmit)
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
            )?.let {
                DialogUtils.setVisibility(
                    it, R.id.ivClose,
                    data.type == 2
                )?.show()
            }
        }
    }

    fun showProtocol(type: Int) {
        if (type == 3) {
            MyDetailActivity.start(
                mActivity,
                "file:android_asset/shuoming.html"
            )
            return
        }
        g0.s0("app/getProtocol")
            .u1("companyId", "2z2b")
            .c0(ProtocolModel::class.java)
            .x7(s.z(this))
            .e(object : g_2<ProtocolModel> {
                override fun c(data: ProtocolModel) {
                    val html =
                        if (type == 1) data.useProtocol else data.privacyProtocol
                    if (!TextUtils.isEmpty(html)) {
                        val intent = Intent(mActivity, ProtocolActivity::class.java)
                        intent.putExtra("html", html)
                        mActivity.startActivity(intent)
                    }
                }
            }, EmptyErrorHandler)
    }

}
