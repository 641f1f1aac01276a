/*
 * Lists questions, each as a vertical layout with the title followed by one text row per option.
 * Tapping an option makes it the only selected option and the answer, then rebinds the row so the
 * colors update. The selection is stored in the PaperDetail objects themselves. It therefore
 * survives rebinding, and anyone holding the same list sees it.
 */
package com.zalsalor.edu.AudioVideo.suitang

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsalor.edu.R
import com.zalsalor.edu.model.PaperDetail

class StPointsAnswerAdapter(private val fullScreen: Boolean, private val list: MutableList<PaperDetail>) :
    RecyclerView.Adapter<StPointsAnswerAdapter.Holder>() {
    class Holder(val layout: LinearLayout) : RecyclerView.ViewHolder(layout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val paper = list[position]
        val context = holder.layout.context
        // Holders are recycled, so the rows from an earlier bind are removed before the new ones
        // are built.
        holder.layout.removeAllViews()
        holder.layout.addView(TextView(context).apply { text = paper.title })
        paper.options.forEach { option ->
            holder.layout.addView(TextView(context).apply {
                text = option
                // A selected option uses the theme color. Other options are dark gray in
                // fullscreen and black otherwise.
                setTextColor(
                    if (option in paper.selectedOptions) context.getColor(R.color.app_theme_color)
                    else if (fullScreen) Color.DKGRAY else Color.BLACK
                )
                setOnClickListener {
                    paper.selectedOptions.clear()
                    paper.selectedOptions.add(option)
                    paper.answer = option
                    // The position is read when the click happens because the position at bind
                    // time may be out of date by then.
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            })
        }
    }
}
