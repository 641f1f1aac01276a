/*
 * Shows a non-cancelable dialog listing the paperList of an ItemContent passed in its arguments,
 * rendered by StPointsAnswerAdapter with the fullScreen flag. Submitting clears every paper's
 * answer and selected options, closes the dialog and posts the "testEnd" bus event. Instances need
 * the factory, since getLayout and initViews read the Bundle with requireArguments, which throws
 * when no arguments were set.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BusUtils
import com.zalsalor.edu.Awidget.dialog.BaseDialog
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.R
import com.zalsalor.edu.model.ItemContent

/**
 * 答题列表弹窗
 */
class StPointsAnswerDialog : BaseDialog() {

    companion object {
        fun newInstance(fullScreen: Boolean,item: ItemContent): StPointsAnswerDialog {
            val bundle = Bundle()
            val fragment = StPointsAnswerDialog()
            bundle.putBoolean("fullScreen", fullScreen)
            bundle.putParcelable("item",item)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout(): Int {
        // The key listener returns true only for the back key, consuming it so the dialog cannot
        // be closed that way, while other keys pass through.
        dialog?.apply {
            // 拦截返回键，弹窗不可取消
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        setFullScreen(requireArguments().getBoolean("fullScreen"))
        return R.layout.dialog_st_points_anwer
    }

    override fun initParams() {
        setPortraitRatios(floatArrayOf(0.7f, 0.9f))
        setLandscapeRatios(floatArrayOf(0.85f, 0.65f))
    }

    override fun initViews(view: View) {
        val mData = requireArguments().getParcelable<ItemContent>("item")
        view.findViewById<TextView>(R.id.tvTitle).text = mData?.title
        // mData!! throws if no item was stored in the arguments, so the title line above is the
        // only read that tolerates null.
        view.findViewById<RecyclerView>(R.id.rvAnswer).adapter =
            StPointsAnswerAdapter(isFullScreen(), mData!!.paperList)
        DialogUtils.setOnSingleClickListener(view.findViewById<TextView>(R.id.tvSubmit), listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 清空已作答内容后关闭
                for (mPaper in mData!!.paperList) {
                    mPaper.answer = null
                    mPaper.selectedOptions.clear()
                }
                this@StPointsAnswerDialog.dismissDialog()
                BusUtils.post("testEnd")
            }
        })
    }

}
