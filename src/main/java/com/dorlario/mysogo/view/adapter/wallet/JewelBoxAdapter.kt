/*
 * Lists jewel box results by inflating row_jewel_box per Result and delegating all display and
 * JewelBoxListener use to JewelBoxViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.jewelbox.Result
import com.dorlario.mysogo.view.holder.wallet.JewelBoxViewHolder
import com.dorlario.mysogo.view.listener.JewelBoxListener

/**
 * Both fields are vars, but nothing here reassigns them, so the list shown is fixed for the life
 * of the adapter.
 */
class JewelBoxAdapter(private var items: List<Result>,
                       private var listener: JewelBoxListener) :
    RecyclerView.Adapter<JewelBoxViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JewelBoxViewHolder {
        return JewelBoxViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_jewel_box,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: JewelBoxViewHolder, position: Int) {
        // position is always below items.size, so each bound row corresponds to exactly one
        // Result.
        val item = items.get(position)
        holder.bind(item, listener)
    }

}
