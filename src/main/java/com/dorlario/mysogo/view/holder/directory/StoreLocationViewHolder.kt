/*
 * Shows a branch's title and lot in a store location row and forwards taps on the row to
 * StoreLocationListener.onCLickStoreLocation by adapter position.
 */
package com.dorlario.mysogo.view.holder.directory

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.branch.branches.BranchResult
import com.dorlario.mysogo.view.listener.StoreLocationListener

class StoreLocationViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{

    private var listener: StoreLocationListener? = null

    override fun onClick(view: View?) {
        if(view == itemView)
            listener?.onCLickStoreLocation(adapterPosition)
    }

    /**
     * Rebinding replaces the stored listener and re-registers the same click handler, so a
     * recycled row reports to the latest listener.
     */
    fun bind(item: BranchResult, listnr: StoreLocationListener){
        listener = listnr
        itemView.findViewById<TextView>(R.id.tv_store_source).text = item.title
        itemView.findViewById<TextView>(R.id.tv_store_directory).text = item.lot

        itemView.setOnClickListener(this)
    }
}
