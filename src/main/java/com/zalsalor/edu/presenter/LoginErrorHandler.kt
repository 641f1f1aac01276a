/*
 * Error callback for token validation that splits failures two ways. An ErrorInfo with errorCode
 * -999 shows a non-cancelable dialog with the server message, and its tvCancel button retries
 * validation with the same token. Any other error, including a null info, opens LoginActivity and
 * finishes the current activity.
 */
package com.zalsalor.edu.presenter

import android.view.View
import com.zalsalor.edu.Anet.ErrorInfo
import com.zalsalor.edu.Anet.OnError
import com.zalsalor.edu.Awidget.dialog.BaseDialog2
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.LoginActivity
import com.zalsalor.edu.R

/**
 * presenter and token are public so RetryLoginClickListener can call validateToken again with the
 * same token.
 */
class LoginErrorHandler(
    val presenter: LoginPresenter,
    val token: String
) : OnError {
    override fun onError(info: ErrorInfo?) {
        if (info != null && info.errorCode == -999) {
            DialogUtils.setText(
                DialogUtils.setLayout(
                    DialogUtils.bindActivity(
                        BaseDialog2(
                            presenter.mActivity
                        ).cancelable(false).widthScale(0.68f).cancelableOutside(false),
                        presenter.mActivity
                    ),
                    R.layout.dialog_title_btn
                ),
                R.id.tvContent, info.errorMsg.toString()
            )
                .let {
                    DialogUtils.setClick(
                        it.view.customView.findViewById<View>(R.id.tvCancel),
                        500L,
                        RetryLoginClickListener(it, true, this)
                    )
                    it.show()
                }
        } else {
            LoginActivity.start(presenter.mActivity)
            presenter.mActivity.finish()
        }
    }

}
