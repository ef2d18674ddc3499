/*
 * Turns the offline cache's stored JSON back into response models. Each getter pairs one
 * OfflineCacheUtils key with the model class that SaveJsonResponses writes under that key. A key
 * and its class must therefore change together on both sides.
 */
package com.dorlario.mysogo.util.offline_caching

import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.data.remote.model.news.NewsResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.google.gson.Gson

/**
 * Reads the responses SaveJsonResponses stored; null when none is stored.
 */
object GetJsonResponse {

    fun getProfileApi() = read(OfflineCacheUtils.PROFILE, ProfileResponse::class.java)

    fun getEventsApi() = read(OfflineCacheUtils.EVENTS, EventResponse::class.java)

    fun getPromotionApi() = read(OfflineCacheUtils.PROMOTION, NewsResponse::class.java)

    fun getDashboardApi() = read(OfflineCacheUtils.DASHBOARD, DashboardResponse::class.java)

    fun getMultiMallApi() = read(OfflineCacheUtils.MULTI_MALL, MultiMallResponse::class.java)

    fun getPointsApi() = read(OfflineCacheUtils.POINTS, PointDetailResponse::class.java)

    /**
     * A missing key gives null through the safe call, but a stored string that Gson cannot parse
     * throws instead of returning null.
     */
    private fun <T> read(key: String, type: Class<T>): T? =
            OfflineCacheUtils.cache.read<String>(key)?.let { Gson().fromJson(it, type) }
}
