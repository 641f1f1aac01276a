/*
 * Click handler for the update dialog's close button: routes to home or login through
 * openHomeOrLogin, then dismisses the dialog when dismiss is true.
 */
package com.zalsalor.edu.presenter

import android.view.View
import com.zalsalor.edu.Awidget.dialog.BaseDialog2

class NavigateClickListener(
    private val dialog: BaseDialog2,
    private val dismiss: Boolean,
    private val mPresenter: LoginPresenter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        mPresenter.openHomeOrLogin()
        if (dismiss) {
            dialog.dismiss()
        }
    }

}
