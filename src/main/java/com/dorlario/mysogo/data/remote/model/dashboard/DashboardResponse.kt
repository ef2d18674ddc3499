package com.dorlario.mysogo.data.remote.model.dashboard

import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.google.gson.annotations.SerializedName

/**
 * Each section list stays null when its key is missing; showDailyRewards is null, not false, then.
 */
data class DashboardResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("show_daily_rewards")
    val showDailyRewards: Boolean? = null,

    @SerializedName("banners")
    val banners: ArrayList<NewsItem>? = null,

    @SerializedName("promotions")
    val promotions: ArrayList<NewsItem>? = null,

    @SerializedName("events")
    val events: ArrayList<EventsItem>? = null,

    @SerializedName("rewards")
    val rewards: ArrayList<RewardsItem>? = null
)
