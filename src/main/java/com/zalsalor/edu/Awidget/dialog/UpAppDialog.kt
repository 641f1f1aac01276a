/*
 * A dialog that cannot be cancelled, 80% of the screen wide, showing the dialog_up_app layout.
 */
package com.zalsalor.edu.Awidget.dialog

import android.app.Activity
import com.zalsalor.edu.R

class UpAppDialog(activity: Activity) : BaseDialog2(activity) {
    init {
        DialogUtils.setLayout(cancelable(false).widthScale(0.8f), R.layout.dialog_up_app)
    }
}
