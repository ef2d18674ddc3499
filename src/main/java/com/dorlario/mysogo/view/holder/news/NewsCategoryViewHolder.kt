package com.dorlario.mysogo.view.holder.news

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.NewsListener

class NewsCategoryViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: NewsListener? = null

    override fun onClick(p0: View?) {
        if (p0 == itemView) {
            listener?.onClickNewsCategory(adapterPosition)
        }
    }

    fun bind(item: String, currentSelected: Int, listnr: NewsListener) {
        listener = listnr
        itemView.findViewById<TextView>(R.id.tv_name).text = item
        itemView.setOnClickListener(this)
        // The selected row is matched by adapter position. It is set bold and other rows are
        // reset to the normal typeface.
        if (currentSelected == adapterPosition)
            itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.BOLD)
        else
            itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.NORMAL)

    }
}
