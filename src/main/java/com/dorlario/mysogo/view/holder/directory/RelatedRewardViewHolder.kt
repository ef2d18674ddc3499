/*
 * Shows a related reward card: a Glide-loaded bitmap image, a name, points, and a label whose
 * color depends on its wording. bind stores the RewardListener, fills the views and makes the
 * holder the item's click handler. onClick then reads the bitmap now shown in the image view and
 * passes it, with the position and the view, to the listener.
 */
package com.dorlario.mysogo.view.holder.directory

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.detail.RelatedRewardsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.RewardListener

class RelatedRewardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{

    private var listener: RewardListener? = null
    private var imageUrl: String = ""
    /**
     * Holds the label's layout colors, captured once so that a label with no known phrase can be
     * reset after a recycled holder showed a colored one.
     */
    private val defaultLabelColors = itemView.findViewById<TextView>(R.id.tv_reward_new).textColors

    override fun onClick(view: View?) {

        if(view == itemView){
            val drawable = itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward).drawable as BitmapDrawable
            val bitmap = drawable.bitmap

            if (listener != null) {
                listener?.onClickReward(
                    adapterPosition,
                    itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward) as ImageView,
                    bitmap
                )
            }
        }
    }

    fun bind(item: RelatedRewardsItem, listnr: RewardListener){
        listener = listnr

        if (!item.img.isNullOrEmpty()){
            imageUrl = item.img!!
        }

        // asBitmap decodes the image as a Bitmap, which onClick later pulls from the view's
        // drawable. The row placeholder covers both loading and failed loads.
        Glide.with(itemView.context)
            .asBitmap()
            .load(item.img)
            .apply(RequestOptions()
                .placeholder(R.drawable.row_placeholder)
                .error(R.drawable.row_placeholder))
            .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_reward))

        itemView.findViewById<TextView>(R.id.tv_reward_title).text = item.name
        itemView.findViewById<TextView>(R.id.tv_reward_point).text = item.point
        val label = item.label
        // Phrases are matched case-insensitively and in this order, so the first match wins. For
        // example, "Hot Items - New" takes hot_items, not new_reward, and "new" is tested last as
        // the broadest substring. An unmatched label such as "Sale" keeps its text but goes back
        // to the default colors.
        if(!label.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_reward_new).text = item.label
            if (label.contains("selling fast", true)){
                itemView.findViewById<TextView>(R.id.tv_reward_new)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.selling_fast))
            }
            else if (label.contains("limited unit", true)){
                itemView.findViewById<TextView>(R.id.tv_reward_new)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.limited_unit))

            }
            else if (label.contains("hot items", true)){
                itemView.findViewById<TextView>(R.id.tv_reward_new)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.hot_items))

            }
            else if (label.contains("most popular", true)){
                itemView.findViewById<TextView>(R.id.tv_reward_new)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.most_popular))

            }
            else if (label.contains("new", true)){
                itemView.findViewById<TextView>(R.id.tv_reward_new)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.new_reward))

            }
            else {
                itemView.findViewById<TextView>(R.id.tv_reward_new).setTextColor(defaultLabelColors)
            }
        } else {
            // A null or empty label clears both the text and the color, so no earlier binding's
            // label shows through.
            itemView.findViewById<TextView>(R.id.tv_reward_new).text = ""
            itemView.findViewById<TextView>(R.id.tv_reward_new).setTextColor(defaultLabelColors)
        }

        itemView.setOnClickListener(this)
    }
}
