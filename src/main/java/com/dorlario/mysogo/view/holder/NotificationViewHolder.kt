/*
 * Binds a swipeable notification row: date, title and message text, a swipe menu whose open state
 * is kept on the item, and archive or unarchive icons chosen by the item's archived flag. Taps on
 * the row, the archive icon and the unarchive icon each call a different listener method with the
 * holder's adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.notifications.Data
import com.dorlario.mysogo.view.listener.NotificationListener

import io.sulek.ssml.OnSwipeListener
import io.sulek.ssml.SimpleSwipeMenuLayout

class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: NotificationListener? = null

    fun bind(item: Data, listnr: NotificationListener) {
        listener = listnr

        itemView.findViewById<TextView>(R.id.tv_notification_date).text = item.date
        itemView.findViewById<TextView>(R.id.tv_notification_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_notification_description).text = item.message

        // Swipe state is written back to the data item rather than the holder, so it stays with
        // the notification when this view is recycled, and the apply call below hands that stored
        // flag back to the layout on the next bind.
        itemView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).setOnSwipeListener(object : OnSwipeListener{
            override fun onSwipe(isExpanded: Boolean) {
                item.isExpanded = isExpanded
            }
        })

        itemView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).apply(item.isExpanded)

        // Exactly one of the two icons is visible: archive for unarchived items and unarchive for
        // archived ones.
        itemView.findViewById<ImageView>(R.id.iv_archive_transaction).visibility = if (item.archived) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_unarchive_transaction).visibility = if (item.archived) View.VISIBLE else View.GONE

        itemView.setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.iv_archive_transaction).setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.iv_unarchive_transaction).setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        // Each branch compares against the exact views registered in bind, so a tap on an icon
        // never also counts as a row tap.
        when (p0) {
            itemView -> listener?.onClickNotifications(adapterPosition)
            itemView.findViewById<ImageView>(R.id.iv_archive_transaction) -> {
                listener?.onClickArchive(adapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.iv_unarchive_transaction) -> {
                listener?.onClickUnArchive(adapterPosition)
            }
        }
    }
}
