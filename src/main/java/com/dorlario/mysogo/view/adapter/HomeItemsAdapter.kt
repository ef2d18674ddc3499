/*
 * Builds home screen RecyclerView rows and picks between a purchase-rating card and an
 * invite-friends card by view type. onCreateViewHolder maps each type constant to its own layout
 * and holder class.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.holder.InviteFriendsViewHolder
import com.dorlario.mysogo.view.holder.RatePurchaseViewHolder

class HomeItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type values that onCreateViewHolder switches on; any other value makes it
     * throw IllegalArgumentException.
     */
    companion object {
        private const val TYPE_RATE = 0
        private const val TYPE_INVITE = 1
    }


    /**
     * Each branch inflates without attaching to the parent, so RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_RATE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rate_purchase, parent, false)
                RatePurchaseViewHolder(v)
            }
            TYPE_INVITE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_invite_friends, parent, false)
                InviteFriendsViewHolder(v)
            }
            else -> {
                throw java.lang.IllegalArgumentException()
            }
        }
    }

    override fun getItemCount(): Int {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }
}
