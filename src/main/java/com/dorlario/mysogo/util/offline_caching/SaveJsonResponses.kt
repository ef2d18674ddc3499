package com.dorlario.mysogo.util.offline_caching

import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.data.remote.model.news.NewsResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.google.gson.Gson

/**
 * Stores each response as JSON in the offline cache, replacing the previous copy.
 */
object SaveJsonResponses {

    /** A copy that came from the server (online fetching on) also stamps the profile's "Last updated" time. */
    fun saveProfileApi(profileResponse: ProfileResponse) {
        save(OfflineCacheUtils.PROFILE, profileResponse)
        if (OfflineCacheUtils.ifCanFetchOnlineData) OfflineCacheUtils.setLastTimeProfileUpdated(System.currentTimeMillis())
    }

    fun saveEventsApi(eventResponse: EventResponse) = save(OfflineCacheUtils.EVENTS, eventResponse)

    fun savePromotionApi(newsResponse: NewsResponse) = save(OfflineCacheUtils.PROMOTION, newsResponse)

    fun saveDashboardApi(dashboardResponse: DashboardResponse) = save(OfflineCacheUtils.DASHBOARD, dashboardResponse)

    fun saveMultiMallApi(multiMallResponse: MultiMallResponse) = save(OfflineCacheUtils.MULTI_MALL, multiMallResponse)

    fun savePointsApi(pointDetailResponse: PointDetailResponse) = save(OfflineCacheUtils.POINTS, pointDetailResponse)

    private fun save(key: String, response: Any) {
        OfflineCacheUtils.cache.write(key, Gson().toJson(response))
    }
}
