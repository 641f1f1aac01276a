/*
 * Walks through an item's questions one dialog at a time. index picks the PaperDetail from
 * paperList, and submitting opens a new instance for the next index. After the last question it
 * opens StPointsAnswerDialog. Each step receives the same item from this dialog's arguments, so
 * the answers chosen earlier go along with it.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsalor.edu.Awidget.dialog.BaseDialog
import com.zalsalor.edu.Awidget.dialog.DialogUtils
import com.zalsalor.edu.R
import com.zalsalor.edu.model.ItemContent

class StPointsQuestionDialog : BaseDialog() {
    companion object {
        fun newInstance(fullScreen: Boolean, item: ItemContent, index: Int) = StPointsQuestionDialog().apply {
            arguments = Bundle().apply {
                putBoolean("fullScreen", fullScreen)
                putParcelable("item", item)
                putInt("index", index)
            }
        }
    }

    override fun getLayout(): Int {
        setFullScreen(requireArguments().getBoolean("fullScreen"))
        return R.layout.dialog_st_points_anwer
    }

    override fun initParams() {
    }

    override fun initViews(view: View) {
        val item = requireArguments().getParcelable<ItemContent>("item")!!
        val index = requireArguments().getInt("index")
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        view.findViewById<RecyclerView>(R.id.rvAnswer).adapter =
            StPointsAnswerAdapter(isFullScreen(), mutableListOf(item.paperList[index]))
        // The 500 ms single-click guard stops a double tap from opening two next dialogs. For
        // example, with two papers, index 0 opens index 1, and index 1 opens StPointsAnswerDialog.
        DialogUtils.setOnSingleClickListener(view.findViewById(R.id.tvSubmit), listener = {
            dismissDialog()
            val next = if (index + 1 < item.paperList.size) newInstance(isFullScreen(), item, index + 1)
            else StPointsAnswerDialog.newInstance(isFullScreen(), item)
            next.show(parentFragmentManager, "StPoints")
        })
    }
}
