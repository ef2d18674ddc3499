/*
 * Shows a product category's name and, through onClick, reports a click on the whole item to
 * DirectoryListener.onClickDirectoryCategory by adapter position.
 */
package com.dorlario.mysogo.view.holder.directory

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.product.categories.CategoriesItem
import com.dorlario.mysogo.view.listener.DirectoryListener

class ProductOptionViewHolder(itemView: View):RecyclerView.ViewHolder(itemView), View.OnClickListener{

    private var listener: DirectoryListener? = null

    override fun onClick(v: View?) {
        if(v == itemView) listener?.onClickDirectoryCategory(adapterPosition)
    }

    fun bind(item: CategoriesItem, listenr: DirectoryListener){
        // The listener is kept for onClick, which ignores clicks on any view but itemView.
        listener = listenr
        itemView.findViewById<TextView>(R.id.tv_name).text = item.name

    }

}
