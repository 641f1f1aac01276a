/*
 * Helpers that work on a BaseDialog2's wrapper view by view id, plus a click throttle. Each dialog
 * helper returns the dialog so calls can be chained.
 */
package com.zalsalor.edu.Awidget.dialog

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object DialogUtils {
    /**
     * Dismisses the dialog when the owner reaches ON_DESTROY. The observer is never removed.
     */
    fun bindActivity(dialog: BaseDialog2, activity: LifecycleOwner): BaseDialog2 {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss()
        })
        return dialog
    }

    fun setLayout(dialog: BaseDialog2, layout: Int) = dialog.apply {
        // Any earlier layout is cleared first. Inflating into the wrapper attaches the new layout
        // as its child.
        view.removeAllViews()
        LayoutInflater.from(context).inflate(layout, view)
    }

    fun setText(dialog: BaseDialog2, id: Int, text: String?) =
        dialog.apply { view.findViewById<TextView>(id).text = text }

    fun updateText(dialog: BaseDialog2, id: Int, text: String) = setText(dialog, id, text)

    fun setVisibility(dialog: BaseDialog2, id: Int, visible: Boolean) =
        dialog.apply { view.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE }

    fun setClick(view: View, interval: Long, listener: View.OnClickListener) {
        // Starting at -interval lets the very first click through even when elapsedRealtime is
        // still smaller than interval. For example, now 100 gives 100 - (-500) = 600, which is at
        // least 500.
        var last = -interval
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // last changes only when a click is accepted. With 500 ms, clicks at 1000 and 1300
            // fire once, and a click at 1500 fires again.
            if (now - last >= interval) {
                last = now
                listener.onClick(it)
            }
        }
    }

    fun setOnSingleClickListener(view: View, interval: Long = 500L, listener: View.OnClickListener) =
        setClick(view, interval, listener)
}
