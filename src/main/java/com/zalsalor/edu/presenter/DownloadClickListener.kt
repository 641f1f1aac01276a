package com.zalsalor.edu.presenter

import android.view.View
import com.blankj.utilcode.util.d_2
import com.zalsalor.edu.Awidget.dialog.BaseDialog2
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.R
import com.zalsalor.edu.model.UpdateModel
import com.rxjava.rxlife.t
import g.a.a.a.e.b
import g.a.a.g.g_2
import n.i.l.g0

class DownloadClickListener(
    private val dialog: BaseDialog2,
    private val dismiss: Boolean,
    private val mPresenter: LoginPresenter,
    private val updata: UpdateModel
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val saveFile = mPresenter.getDownloadDir() + "temp_v10.apk"
        if (mPresenter.downProgress == -2) {
            g0.s0(updata.url)
                .q(saveFile, b.d(), object : g_2<n.i.i.g_2> {
                    override fun c(progress: n.i.i.g_2) {
                        mPresenter.downProgress = progress.b()
                        mPresenter.mUpAppDialog?.let {
                            DialogUtils.updateText(
                                it,
                                R.id.tvSubmit,
                                "下载中:" + mPresenter.downProgress + "%"
                            )

                        }
                    }
                })
                .t(mPresenter)
                .e(object : g_2<String> {
                    override fun c(t: String) {
                        mPresenter.downProgress = -1
                        mPresenter.mUpAppDialog?.let {
                            DialogUtils.updateText(
                                it,
                                R.id.tvSubmit,
                                "立即安装"
                            )
                        }
                    }
                }, object : g_2<Throwable> {
                    override fun c(e: Throwable?) {
                        mPresenter.downProgress = -2
                        mPresenter.mUpAppDialog?.let {
                            DialogUtils.updateText(
                                it,
                                R.id.tvSubmit,
                                "下载失败,请重试"
                            )
                        }
                    }
                })
        } else if (mPresenter.downProgress == -1) {
            d_2.I(saveFile)
        }
        if (dismiss) {
            dialog.dismiss()
        }
    }
}
