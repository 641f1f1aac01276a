/*
 * A popup whose content is a ListView of item titles. It is shown at the end edge of the anchor's
 * window, with wrap-content width and match-parent height. Each show call replaces the adapter and
 * click listener, so one popup can be reused for new lists. Taps are passed to
 * PointsHelper.onItemClick.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.zalsalor.edu.model.ItemContent

class StPointsListPop(context: Context, private val helper: PointsHelper) :
    PopupWindow(ListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    init {
        // The white background is set together with outside touches, so a tap outside the popup
        // dismisses it.
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
    }

    fun show(anchor: View, items: List<ItemContent>) {
        val list = contentView as ListView
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, items.map { it.title })
        // The click listener uses the items from this call, so each position matches the titles
        // just set.
        list.setOnItemClickListener { _, _, position, _ -> helper.onItemClick(items[position]) }
        showAtLocation(anchor, Gravity.END, 0, 0)
    }
}
