/*
 * A plain Dialog whose content is a FrameLayout wrapper. The chainable setters return the dialog
 * itself. A positive widthScale sets the window width to that fraction of the screen on start and
 * wraps the height.
 */
package com.zalsalor.edu.Awidget.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils

open class BaseDialog2(context: Context) : Dialog(context) {
    class DialogView(context: Context) : FrameLayout(context) {
        /**
         * The inflated layout is expected to be the only child. This returns null when nothing has
         * been inflated yet.
         */
        val customView get() = getChildAt(0)
    }

    val view = DialogView(context)
    private var widthScale = 0f

    init {
        setContentView(view)
    }

    fun cancelable(cancelable: Boolean) = apply { setCancelable(cancelable) }

    fun cancelableOutside(cancelable: Boolean) = apply { setCanceledOnTouchOutside(cancelable) }

    fun widthScale(scale: Float) = apply { widthScale = scale }

    override fun onStart() {
        super.onStart()
        // Zero, the default, leaves the width alone. For example, 0.8 on a 1080-pixel-wide screen
        // gives 864 pixels.
        if (widthScale > 0) window?.setLayout((ScreenUtils.getScreenWidth() * widthScale).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
