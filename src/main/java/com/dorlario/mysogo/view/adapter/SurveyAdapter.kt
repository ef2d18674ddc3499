/*
 * Binds a list of Survey items into a RecyclerView, inflating item_survey for each row. Each
 * SurveyViewHolder gets its item together with the shared SurveyListener for taps.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.survey_list.Survey
import com.dorlario.mysogo.view.holder.SurveyViewHolder
import com.dorlario.mysogo.view.listener.SurveyListener

class SurveyAdapter(
    private var items: List<Survey>,
    private var listener: SurveyListener
) : RecyclerView.Adapter<SurveyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return SurveyViewHolder(layoutInflater.inflate(R.layout.item_survey, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        // Every holder gets the same listener instance, and the position indexes straight into
        // items.
        holder.bind(items[position], listener)
    }

}
