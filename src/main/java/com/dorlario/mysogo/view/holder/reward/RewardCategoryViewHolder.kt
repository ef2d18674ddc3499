/*
 * Binds a reward category row: its title, a divider hidden on the last row, and a bold title when
 * this row is the selected one. Taps pass the adapter position to the RewardListener stored by
 * bind.
 */
package com.dorlario.mysogo.view.holder.reward

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategory
import com.dorlario.mysogo.view.listener.RewardListener

class RewardCategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: RewardListener? = null

    override fun onClick(p0: View?) {
        when(p0) {
            itemView -> {
                listener?.onClickCategory(adapterPosition)
            }
        }

    }

    fun bind(item: RewardCategory, currentSelected: Int, listnr: RewardListener, last: Boolean){
        this.listener = listnr

        itemView.findViewById<TextView>(R.id.tv_name).text = item.title

        // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
        // height as the others.
        if (last) {
            itemView.findViewById<View>(R.id.view_divider).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
        }

        itemView.setOnClickListener(this)

        // Both branches set the typeface, so a recycled row that was bold returns to normal when
        // another category becomes selected.
        if (currentSelected == adapterPosition) {
            itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.BOLD)
        } else {
            itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.NORMAL)
        }

    }
}
