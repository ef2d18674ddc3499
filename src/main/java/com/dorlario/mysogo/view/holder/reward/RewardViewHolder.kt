/*
 * Fills a reward row from a RewardsItem: Glide loads the reward image, and text views show the
 * name, points, label and end date. In multi-mall mode a mall icon is found in the mall list
 * stored by Paper under "Mall List". bind keeps the RewardListener and makes the holder the row's
 * click listener. onClick then passes the position, the image view and its current bitmap on.
 * LabelTheme styles the label last, after its text and visibility are set.
 */
package com.dorlario.mysogo.view.holder.reward

import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.reward.RewardsItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.list_labels.LabelTheme
import com.dorlario.mysogo.view.listener.RewardListener

import io.paperdb.Paper

class RewardViewHolder (itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: RewardListener? = null
    private var imageUrl = ""

    /**
     * The bitmap is taken from the image view's drawable at tap time, so it is whatever the row
     * shows at that moment.
     */
    override fun onClick(p0: View?) {
        when(p0) {
            itemView -> {
                val bitmap = (itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward).drawable as BitmapDrawable).bitmap
                listener?.onClickReward(adapterPosition,
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward),
                bitmap)
            }
        }

    }

    fun bind(item: RewardsItem, listnr: RewardListener){
        this.listener = listnr
        if (!item.img.isNullOrEmpty()){
            imageUrl = item.img!!
        }
        Glide.with(itemView.context).load(item.img)
            .apply(RequestOptions().placeholder(R.drawable.row_placeholder).error(R.drawable.row_placeholder))
            .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward))

        itemView.findViewById<TextView>(R.id.tv_reward_title).text = item.name

        // A "free" point value in any letter case is shown as it is, and the separate Pts label is
        // hidden. Other values drop the " Pts" suffix, so "500 Pts" shows as "500" beside that
        // label.
        if (item.point.equals("free", ignoreCase = true)) {
            itemView.findViewById<TextView>(R.id.tv_reward_point).text = item.point
            itemView.findViewById<TextView>(R.id.tv_reward_pts).visibility = View.GONE
        }
        else {
            itemView.findViewById<TextView>(R.id.tv_reward_point).text = item.point!!.replace(" Pts", "")
        }

        // Null and empty labels both hide the label view; any other text is shown.
        when (item.label) {
            "" -> itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.GONE
            null -> itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.GONE
            else -> {
                itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_reward_new).text = item.label
            }
        }
        itemView.findViewById<TextView>(R.id.tv_reward_date).text = "Until ${item.buyTo}"

        if (AppUtil.is_multi()) {
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.VISIBLE
            // A reward with no mall hides the icon even in multi-mall mode.
            if (item.mall == null) {
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
            }
            else {
                // The null and empty checks below leave the icon blank when no mall list is
                // stored.
                val listMall = Paper.book().read<ArrayList<MallItem>>("Mall List")
                // Clearing first cancels a load left from an earlier item bound to this recycled
                // row, so an old mall icon does not stay when no mall matches.
                Glide.with(itemView.context).clear(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                if (listMall != null && listMall.isNotEmpty()) {
                    listMall.forEach { loc ->
                        if (loc.id == item.mall.toString()) {
                            Glide.with(itemView.context).load(loc.inverseIcon)
                                .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                        }
                    }
                }
            }
        }
        else {
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
        }

        itemView.setOnClickListener(this)

        LabelTheme.setLabelColors(itemView.findViewById<TextView>(R.id.tv_reward_new),
            item.label?.lowercase(), item.label_info)

    }
}
