/*
 * Routes a tapped point item. Type 2 goes to buyInfo, and every other type goes to
 * showQuestionDialog, both supplied by subclasses.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.content.Context
import com.zalsalor.edu.model.ItemContent

abstract class PointsHelper(val context: Context) {
    abstract fun buyInfo(item: ItemContent)

    abstract fun showQuestionDialog(item: ItemContent)

    fun onItemClick(item: ItemContent) = if (item.type == 2) buyInfo(item) else showQuestionDialog(item)
}
