/*
 * Lists news items in a RecyclerView, with one layout chosen for the whole adapter by the type
 * passed to the constructor. Every row shares that layout and binds through
 * MembersNewsViewHolder.bind with the shared listener.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.view.holder.MembersNewsViewHolder
import com.dorlario.mysogo.view.listener.MembersNewsListener

class MembersNewsAdapter(private val items: List<NewsItem>, private val type: Int, private val listener: MembersNewsListener): RecyclerView.Adapter<MembersNewsViewHolder>() {

    /**
     * The viewType argument is ignored. type selects the layout: 0 gives row_news_horizontal, 1
     * gives row_reward_horizontal, and any other value gives row_news. The holder class is the
     * same for all three.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembersNewsViewHolder {
        val v: View
        return when (type) {
            0 -> {
                v =  LayoutInflater.from(parent.context).inflate(R.layout.row_news_horizontal, parent, false)
                MembersNewsViewHolder(v)
            }
            1 -> {
                v =  LayoutInflater.from(parent.context).inflate(R.layout.row_reward_horizontal, parent, false)
                MembersNewsViewHolder(v)
            }
            else -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false)
                MembersNewsViewHolder(v)
            }
        }
    }

    /**
     * Binding does not depend on type, so every layout must provide the views the holder looks up.
     */
    override fun onBindViewHolder(holder: MembersNewsViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
