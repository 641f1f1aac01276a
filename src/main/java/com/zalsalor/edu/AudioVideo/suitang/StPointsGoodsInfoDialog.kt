/*
 * Shows a point item's title with two buttons. Each button closes the dialog and reports to the
 * optional listener with the item id: tvBuy sends type 1 and tvKeep sends type 0. The fullScreen
 * flag and the item travel in the arguments bundle. The listener is held only in a field, so every
 * new instance needs it set again.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalsalor.edu.Awidget.dialog.BaseDialog
import com.zalsalor.edu.R
import com.zalsalor.edu.model.ItemContent

class StPointsGoodsInfoDialog : BaseDialog() {
    companion object {
        fun newInstance(fullScreen: Boolean, item: ItemContent) = StPointsGoodsInfoDialog().apply {
            arguments = Bundle().apply {
                putBoolean("fullScreen", fullScreen)
                putParcelable("item", item)
            }
        }
    }

    private var onBuy: ((type: Int, id: String) -> Unit)? = null

    fun setOnBuyListener(listener: (type: Int, id: String) -> Unit) {
        onBuy = listener
    }

    override fun getLayout(): Int {
        // The flag is set here because BaseDialog calls getLayout from onCreateView, which is
        // before onStart reads the flag to size the window.
        setFullScreen(requireArguments().getBoolean("fullScreen"))
        return R.layout.dialog_st_points_goods
    }

    override fun initParams() {
    }

    override fun initViews(view: View) {
        // newInstance always stores an item, so the !! holds for dialogs made through it.
        val item = requireArguments().getParcelable<ItemContent>("item")!!
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        mapOf(R.id.tvBuy to 1, R.id.tvKeep to 0).forEach { (id, type) ->
            view.findViewById<View>(id).setOnClickListener {
                // The dialog is dismissed first, so anything the listener opens appears after this
                // dialog has closed.
                dismissDialog()
                onBuy?.invoke(type, item.id)
            }
        }
    }
}
