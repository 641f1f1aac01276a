/*
 * Click handler for the token error dialog's retry button: reruns validateToken with the handler's
 * saved token, then optionally dismisses the dialog.
 */
package com.zalsalor.edu.presenter

import android.view.View
import com.zalsalor.edu.Awidget.dialog.BaseDialog2

class RetryLoginClickListener(
    private val dialog: BaseDialog2,
    private val dismiss: Boolean,
    private val mHandler: LoginErrorHandler
) : View.OnClickListener {
    override fun onClick(view: View?) {
        mHandler.presenter.validateToken(mHandler.token)
        if (dismiss) {
            dialog.dismiss()
        }
    }
}
