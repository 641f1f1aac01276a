package com.zalsalor.edu.AudioVideo

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zalsalor.edu.AudioVideo.suitang.PointsHelper
import com.zalsalor.edu.AudioVideo.suitang.StPointsGoodsInfoDialog
import com.zalsalor.edu.AudioVideo.suitang.StPointsQuestionDialog
import com.zalsalor.edu.model.ItemContent

class VideoPointsHelper internal constructor(context: Context, private val helper: VideoHelper) :
    PointsHelper(context) {
    /**
     * Type 1 passes the id to the page script; any other type resumes playback through keepLook.
     */
    override fun buyInfo(item: ItemContent) {
        helper.setPointsShowing(false)
        helper.videoPlayer()?.let {
            (it.currentPlayer as AudioAndVideoPlayer).onVideoPause()
        }
        val dialog =
            StPointsGoodsInfoDialog.newInstance(helper.videoPlayer()!!.isIfCurrentIsFullscreen, item)
        dialog.setOnBuyListener { type, id ->
            if (type == 1) {
                helper.webView().jsAccessEntrace.quickCallJs("cjAppVideoGoGoods", id)
            } else {
                helper.keepLook()
            }
        }
        // The context must be a FragmentActivity, or this cast throws.
        val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
        val add = transaction.add(dialog, " StPointsGoods")
        add.commit()
    }

    override fun showQuestionDialog(item: ItemContent) {
        helper.setPointsShowing(false)
        helper.onShowQuestion()
        val transaction = (context as FragmentActivity).supportFragmentManager.beginTransaction()
        val add = transaction.add(
            StPointsQuestionDialog.newInstance(
                helper.videoPlayer()!!.isIfCurrentIsFullscreen,
                item,
                0
            ), " StPoints"
        )
        add.commit()
        // commit() only schedules the dialog, so this pause still runs before the dialog appears.
        helper.videoPlayer()?.let {
            (it.currentPlayer as AudioAndVideoPlayer).onVideoPause()
        }
    }
}
