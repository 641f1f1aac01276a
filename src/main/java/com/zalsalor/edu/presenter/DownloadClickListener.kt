/*
 * Handles the update dialog's submit button as a state machine driven by the presenter's
 * downProgress field. At -2 a click downloads the APK from the update URL into the presenter's
 * download directory and shows progress, completion or failure as text on tvSubmit. At -1 it
 * installs the finished file, and any other value means a download is running, so the click only
 * affects dismissal. The download callbacks write downProgress back, so the next click takes the
 * matching branch.
 */
package com.zalsalor.edu.presenter

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.zalsalor.edu.Awidget.dialog.BaseDialog2
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.R
import com.zalsalor.edu.model.UpdateModel
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.param.RxHttp

class DownloadClickListener(
    private val dialog: BaseDialog2,
    private val dismiss: Boolean,
    private val mPresenter: LoginPresenter,
    private val update: UpdateModel
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The path is rebuilt the same way on every click, so the install branch finds the file an
        // earlier click downloaded.
        val saveFile = mPresenter.getDownloadDir() + "/temp_v10.apk"
        if (mPresenter.downProgress == -2) {
            RxHttp.get(update.url)
                .asDownload(saveFile, AndroidSchedulers.mainThread(), object : Consumer<Progress> {
                    override fun accept(progress: Progress) {
                        mPresenter.downProgress = progress.progress
                        mPresenter.mUpAppDialog?.let {
                            DialogUtils.updateText(
                                it,
                                R.id.tvSubmit,
                                "下载中:" + mPresenter.downProgress + "%"
                            )

                        }
                    }
                })
                .to(RxLife.toMain(mPresenter))
                .subscribe(object : Consumer<String> {
                    override fun accept(t: String) {
                        mPresenter.downProgress = -1
                        mPresenter.mUpAppDialog?.let {
                            DialogUtils.updateText(
                                it,
                                R.id.tvSubmit,
                                "立即安装"
                            )
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // Resetting to -2 lets the next click start a fresh download.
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
            AppUtils.installApp(saveFile)
        }
        if (dismiss) {
            dialog.dismiss()
        }
    }
}
