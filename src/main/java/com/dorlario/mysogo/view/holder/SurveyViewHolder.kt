/*
 * Shows a survey's title and description and, on a row tap, passes the bound Survey object itself
 * to the listener.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.survey_list.Survey
import com.dorlario.mysogo.view.listener.SurveyListener

class SurveyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    private var listener: SurveyListener? = null

    fun bind(item: Survey, list: SurveyListener) {

        listener = list


        itemView.findViewById<TextView>(R.id.tv_survey_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_survey_desc).text = item.description

        // The lambda captures item, so the survey delivered is the one bound last, with no
        // position lookup needed.
        itemView.setOnClickListener {
            listener?.onSurveyClicked(item)
        }
    }
}
