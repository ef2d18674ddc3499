/*
 * Row holder that stores an invite listener in bind and, when onClick receives the item view, asks
 * that listener to open the invite dialog.
 */
package com.dorlario.mysogo.view.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.view.listener.InviteFriendsListener

class InviteFriendsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: InviteFriendsListener? = null

    fun bind(list: InviteFriendsListener) {
        listener = list
    }

    override fun onClick(v: View?) {
        when (v) {
            itemView -> listener!!.openInviteDialog()
        }
    }
}
