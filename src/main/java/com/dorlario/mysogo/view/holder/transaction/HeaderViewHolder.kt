/*
 * Binds a transaction header row by filling its nested rv_child list with the header's DataItem
 * entries through a TransactionChildAdapter that shares the header's TransactionListener. The
 * adapter receives the item's own ArrayList, not a copy made here. bind has to run before
 * initChildLayoutManager, because that method reads ctx with !! and throws if it is still null.
 */
package com.dorlario.mysogo.view.holder.transaction

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.DataItem
import com.dorlario.mysogo.data.remote.model.transaction.TransactionHeader
import com.dorlario.mysogo.util.SwipeController
import com.dorlario.mysogo.view.adapter.transaction.TransactionChildAdapter
import com.dorlario.mysogo.view.listener.TransactionListener

import io.sulek.ssml.SSMLLinearLayoutManager

class HeaderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: TransactionListener? = null
    private var ctx: Context? = null
    var swipeController = SwipeController()
    var itemTouchhelper = ItemTouchHelper(swipeController)

    /**
     * Stores the listener and context on the holder first, so that initChildLayoutManager and
     * onClick can use them, then rebuilds the child list's layout manager and adapter on every
     * bind.
     */
    fun bind(context: Context, item: TransactionHeader, listnr: TransactionListener) {
        listener = listnr
        ctx = context
        val rvChild = itemView.findViewById<RecyclerView>(R.id.rv_child)

        val list: ArrayList<DataItem> = item.dataItem
        initChildLayoutManager(rvChild, list, listener!!)
    }

    /**
     * Reports the holder's current adapter position only when the clicked view is the row itself.
     * Clicks on other views are ignored.
     */
    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickHeader(adapterPosition)
        }
    }

    private fun initChildLayoutManager(
        rv_child: RecyclerView,
        childData: ArrayList<DataItem>,
        listener: TransactionListener
    ) {
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the nested list's
        // own size, so it can skip a re-measure.
        rv_child.layoutManager = SSMLLinearLayoutManager(ctx!!)
        rv_child.setHasFixedSize(true)
        val adapter = TransactionChildAdapter(childData, listener)
        rv_child.adapter = adapter
    }
}
