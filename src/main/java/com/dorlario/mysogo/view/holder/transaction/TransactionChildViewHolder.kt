/*
 * Binds one transaction entry. It copies the item's id, reason, type and status into fields, picks
 * an icon by type, fills the value, title, date and points, colours the points by status and sign,
 * and shows the archive or unarchive icon. Swipe-open state is written back into the DataItem and
 * re-applied on each bind, so a recycled row comes back in the same state. Taps on the archive
 * icons go through onClick, which passes adapterPosition and id_2 to the listener.
 */
package com.dorlario.mysogo.view.holder.transaction

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.DataItem
import com.dorlario.mysogo.view.listener.TransactionListener

import io.sulek.ssml.OnSwipeListener
import io.sulek.ssml.SimpleSwipeMenuLayout

class TransactionChildViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: TransactionListener? = null
    /**
     * These fields change only when item.id is non-null, and each one only when its own source is
     * non-null, so otherwise a reused holder keeps the previous item's values.
     */
    private var transId: String = ""
    private var id_2: String = ""
    private var transReason: String = ""
    private var type: String = ""
    private var status: String = ""

    fun bind(
        item: DataItem,
        listnr: TransactionListener
    ) {
        listener = listnr
        if (item.id != null) {
            transId = item.id
            if (item.reason != null) {
                transReason = item.reason
            }
            if (item.type != null) {
                type = item.type
            }
            if (item.status != null) {
                status = item.status
            }
        }

        // The match ignores case, so "Receipt" or "RECEIPT" get the cart icon. Any other type,
        // including the empty default, gets the gift box.
        when(type.lowercase()) {
            "receipt" -> {
                Glide.with(itemView.context).load(R.drawable.ic_cart_items)
                    .into(itemView.findViewById<ImageView>(R.id.iv_transaction_type))
            }
            else -> {
                Glide.with(itemView.context).load(R.drawable.ic_gift_box)
                    .into(itemView.findViewById<ImageView>(R.id.iv_transaction_type))
            }
        }

        // Set only when the value is non-null and non-empty. Otherwise the TextView keeps whatever
        // text it had before.
        if (item.purchaseValue?.isNotEmpty() == true) {
            itemView.findViewById<TextView>(R.id.tv_transaction_value).text = item.purchaseValue
        }

        // id_2 is the id passed to the archive and unarchive callbacks. It takes transId only when
        // transactionId is present.
        if (item.transactionId != null) {
            id_2 = transId
        }

        // Add the listener for changing the expansion status
        itemView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).setOnSwipeListener(object : OnSwipeListener {
            // Writes the state back into the item so that the apply(item.isExpanded) call further
            // down restores it when the row is bound again.
            override fun onSwipe(isExpanded: Boolean) {
                item.isExpanded = isExpanded
            }
        })

        itemView.findViewById<TextView>(R.id.tv_transaction_title).text = item.name
        itemView.findViewById<TextView>(R.id.tv_transaction_date).text = item.date
        // Compares against the literal text "null" and ignores case. Both "null" and "free" hide
        // the points view, and any other value shows points_label instead of points.
        if (item.points.equals("null", true)) {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).text = "0 Pts"
            itemView.findViewById<TextView>(R.id.tv_transaction_point).visibility = View.GONE
        } else if (item.points.equals("free", true)) {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).text = item.points
            itemView.findViewById<TextView>(R.id.tv_transaction_point).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).text = item.points_label
        }

        // Throws if status is null. Pending takes priority over the sign, so "+50" shows orange
        // while pending and green otherwise, and "-20" shows red. A label containing "free" in any
        // case also gets green.
        if (item.status!!.lowercase().contains("pending")) {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).setTextColor(itemView.resources.getColor(R.color.orange))
        } else if (item.points_label != null && item.points_label.contains("+")) {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).setTextColor(itemView.resources.getColor(R.color.colorGreen))
        } else if (item.points_label != null && item.points_label.contains("-")) {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).setTextColor(itemView.resources.getColor(R.color.colorRed))
        } else if (item.points_label != null && item.points_label.equals("free", true)) {
            itemView.findViewById<TextView>(R.id.tv_transaction_point).setTextColor(itemView.resources.getColor(R.color.colorGreen))
        }

        // Apply the expansion status
        itemView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).apply(item.isExpanded)

        // Exactly one of the two icons is visible, chosen by the item's archived flag.
        itemView.findViewById<ImageView>(R.id.iv_archive_transaction).visibility = if (item.archived) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_unarchive_transaction).visibility = if (item.archived) View.VISIBLE else View.GONE

        // A tap on the row hands the whole DataItem to the listener, not just its position.
        itemView.setOnClickListener {
            Log.d("MC_","clicked on " + adapterPosition)
            listener?.onClickTransactionHistory(item)
        }

        // Both icons share this holder's onClick, which tells them apart by comparing them with
        // the views found by id.
        itemView.findViewById<ImageView>(R.id.iv_archive_transaction).setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.iv_unarchive_transaction).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == itemView.findViewById<ImageView>(R.id.iv_archive_transaction)) {
            // Archive is reported only once the swipe container has been laid out. Unarchive has
            // no such check.
            if (itemView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).isLaidOut) {
                listener?.onClickArchive(adapterPosition, id_2)
            }
        } else if (v == itemView.findViewById<ImageView>(R.id.iv_unarchive_transaction)) {
            listener?.onClickUnArchive(adapterPosition, id_2)
        }
    }
}
