/*
 * Base class for fragment dialogs. onCreateView calls initParams and then inflates getLayout.
 * onViewCreated hands the view to initViews. onStart can size the window as fractions of the
 * screen. The fullScreen flag picks the landscape ratios over the portrait ones. When the chosen
 * array is unset, the window keeps its default size.
 */
package com.zalsalor.edu.Awidget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils

abstract class BaseDialog : DialogFragment() {
    private var fullScreen = false
    /**
     * Each array is read as width fraction then height fraction. For example, {0.8f, 0.5f} on a
     * 1080x1920 screen gives an 864x960 window.
     */
    private var portraitRatios: FloatArray? = null
    private var landscapeRatios: FloatArray? = null

    abstract fun getLayout(): Int
    abstract fun initParams()
    abstract fun initViews(view: View)

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun isFullScreen() = fullScreen

    fun setPortraitRatios(ratios: FloatArray) {
        portraitRatios = ratios
    }

    fun setLandscapeRatios(ratios: FloatArray) {
        landscapeRatios = ratios
    }

    /**
     * Allowing state loss lets the dialog be dismissed after onSaveInstanceState without throwing.
     */
    fun dismissDialog() = dismissAllowingStateLoss()

    fun getDialogContext(): Context? = context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initParams()
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initViews(view)

    override fun onStart() {
        super.onStart()
        (if (fullScreen) landscapeRatios else portraitRatios)?.let {
            dialog?.window?.setLayout((ScreenUtils.getScreenWidth() * it[0]).toInt(), (ScreenUtils.getScreenHeight() * it[1]).toInt())
        }
    }
}
