/*
 * Opens the dialogs that video points trigger: buyInfo shows a goods dialog and showQuestionDialog
 * a question dialog. Both first tell VideoHelper the points display is no longer showing, pause
 * the current player and add a dialog fragment through the context, which must be a
 * FragmentActivity. Each dialog gets whether the player is currently fullscreen.
 */
package com.zalsalor.edu.AudioVideo

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zalsalor.edu.AudioVideo.suitang.PointsHelper
import com.zalsalor.edu.AudioVideo.suitang.StPointsGoodsInfoDialog
import com.zalsalor.edu.AudioVideo.suitang.StPointsQuestionDialog
import com.zalsalor.edu.model.ItemContent

class VideoPointsHelper internal constructor(context: Context, private val helper: VideoHelper) :
    PointsHelper(context) {
    override fun buyInfo(item: ItemContent) {
        helper.setPointsShowing(false)
        helper.videoPlayer()?.let {
            it.currentPlayer.onVideoPause()
        }
        val dialog =
            StPointsGoodsInfoDialog.newInstance(helper.videoPlayer()!!.isIfCurrentIsFullscreen, item)
        // A type of 1 passes the goods id to the page's cjAppVideoGoGoods JavaScript function; any
        // other type resumes playback through keepLook.
        dialog.setOnBuyListener { type, id ->
            if (type == 1) {
                helper.webView().jsAccessEntrace.quickCallJs("cjAppVideoGoGoods", id)
            } else {
                helper.keepLook()
            }
        }
        (context as FragmentActivity).supportFragmentManager.beginTransaction().add(dialog, " StPointsGoods").commit()
    }

    override fun showQuestionDialog(item: ItemContent) {
        helper.setPointsShowing(false)
        helper.onShowQuestion()
        (context as FragmentActivity).supportFragmentManager.beginTransaction().add(
            StPointsQuestionDialog.newInstance(
                helper.videoPlayer()!!.isIfCurrentIsFullscreen,
                item,
                0
            ), " StPoints"
        ).commit()
        // The pause runs after the transaction is committed, but commit is asynchronous, so the
        // video is paused before the dialog appears.
        helper.videoPlayer()?.let {
            it.currentPlayer.onVideoPause()
        }
    }
}
