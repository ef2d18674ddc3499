/*
 * Fills one home reward card from a RewardsItem: Glide loads the picture, an optional label is
 * shown and themed through LabelTheme, and the points are formatted. When AppUtil.is_multi() is
 * true, the mall icon is looked up in the mall list read from Paper. A tap hands the listener the
 * position, the reward image view and the bitmap it shows.
 */
package com.dorlario.mysogo.view.holder.home

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.RewardsItem
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.list_labels.LabelTheme
import com.dorlario.mysogo.view.listener.RewardHomeListener
import io.paperdb.Paper

class RewardHomeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: RewardHomeListener? = null
    private var imageUrl: String = ""


    override fun onClick(v: View?) {
        if (v == itemView) {
            // Takes whatever bitmap is on screen at tap time, either the loaded picture or the
            // placeholder, and passes it together with the view.
            val bitmap = (itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward).drawable as BitmapDrawable).bitmap

            listener?.onClickReward(
                adapterPosition,
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward),
                bitmap
            )
        }
    }


    fun bind(item: RewardsItem, listnr: RewardHomeListener, last: Boolean) {
        listener = listnr
        imageUrl = if (item.img.isNullOrEmpty()) "" else item.img!!

        Glide.with(itemView.context)
                .load(item.img)
                .apply(
                        RequestOptions()
                                .placeholder(R.drawable.pk_placeholder)
                                .error(R.drawable.pk_placeholder)
                )
                .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward))


        // Rows are recycled, so visibility is set in both branches; otherwise a label from an
        // earlier item could stay visible.
        if (item.label.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_reward_new).text = item.label
        }

        itemView.findViewById<TextView>(R.id.tv_reward_date).text = "Until ${item.date}"
        itemView.findViewById<TextView>(R.id.tv_reward_title).text = item.name
        // The match ignores case, so "Free" or "FREE" is shown as stored and the Pts view is
        // hidden; otherwise "500 Pts" becomes "500" and the Pts view supplies the unit.
        if (item.point.equals("free", true)) {
            itemView.findViewById<TextView>(R.id.tv_reward_point).text = item.point
            itemView.findViewById<TextView>(R.id.tv_reward_pts).visibility = View.GONE
        } else {
            Log.d("MC_", item.point ?: "")
            itemView.findViewById<TextView>(R.id.tv_reward_point).text = item.point!!.replace(" Pts", "")
            itemView.findViewById<TextView>(R.id.tv_reward_pts).visibility = View.VISIBLE
        }

        // The icon is first made visible, then hidden again if the reward has no mall.
        if (AppUtil.is_multi()) {
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.VISIBLE
            val mallId = item.mall
            if (mallId == null) {
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
            } else {
                // Clearing drops the previous item's load, so a recycled card with no matching
                // mall shows no stale icon.
                Glide.with(itemView.context).clear(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                val tempMall = Paper.book().read<ArrayList<MallItem>>("Mall List")
                if (!tempMall.isNullOrEmpty()) {
                    for (n in tempMall.indices)
                        // The mall value is compared via toString, so mall 4 matches id "4"; each
                        // match starts a load into the same view.
                        if (tempMall[n].id == mallId.toString()) {
                            Glide.with(itemView.context)
                                    .load(tempMall[n].inverseIcon)
                                    .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                        }
                }
            }
        } else {
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
        }
        itemView.setOnClickListener(this)

        // The label is lowercased before theming, and a missing label passes null.
        LabelTheme.setLabelColors(
                itemView.findViewById<TextView>(R.id.tv_reward_new), item.label?.lowercase(), item.label_info
        )
    }
}
