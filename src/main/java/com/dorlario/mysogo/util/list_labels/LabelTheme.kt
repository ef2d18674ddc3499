/*
 * Styles a label TextView in one of two ways. When server label info is present, the text colour
 * and a tint on the view's existing background come from that info. Otherwise a fixed colour and
 * background drawable are chosen by matching the label text.
 */
package com.dorlario.mysogo.util.list_labels

import android.graphics.Color
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.LabelInfo

object LabelTheme {

    fun setLabelColors(tv: TextView, label: String?, labelInfo: LabelInfo?){
        if (labelInfo != null) {
            // Color.parseColor throws IllegalArgumentException if the colour string is malformed.
            tv.setTextColor(Color.parseColor(labelInfo!!.text_color))
            // mutate() gives this view its own drawable state, so the tint below does not spread
            // to other views sharing the same background resource.
            val background = tv.getBackground().mutate()

            tv.getContext().resources.getDrawable(R.drawable.label_bg_most_popular)

            // tint the current background with the label's colour
            background.setTint(Color.parseColor(labelInfo!!.bg_color));
        } else {

            // Matches are exact and case-sensitive against lowercase text, so "Most Popular"
            // matches nothing; a null or unmatched label leaves the view untouched.
            if (label == "most popular".lowercase()){
                tv.setTextColor(Color.parseColor("#9F2BD3"));
                tv.background = tv.context.resources.getDrawable(R.drawable.label_bg_most_popular);
            } else if (label == "limited unit".lowercase()) {
                tv.setTextColor(Color.parseColor("#D3BE1B"));
                tv.background = tv.context.resources.getDrawable(R.drawable.label_bg_limited_unit);
            } else if (label ==  "selling fast".lowercase()) {
                tv.setTextColor(Color.parseColor("#9F2BD3"));
                tv.background = tv.context.resources.getDrawable(R.drawable.label_bg_selling_fast);
            } else if (label ==  "hot items".lowercase()) {
                tv.setTextColor(Color.parseColor("#FF0000"));
                tv.background = tv.context.resources.getDrawable(R.drawable.label_bg_hot_items);
            }
        }

    }

}
