package com.dorlario.mysogo.util.offline_caching

import com.dorlario.mysogo.App
import com.dorlario.mysogo.util.AppUtil
import io.paperdb.Book
import io.paperdb.Paper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The offline copies of server responses, kept as JSON in one Paper book, and the switch that
 * decides whether a screen shows its copy or asks the server.
 */
object OfflineCacheUtils {

    internal const val PROFILE = "profile"
    internal const val EVENTS = "events"
    internal const val PROMOTION = "promotion"
    internal const val DASHBOARD = "dashboard"
    internal const val MULTI_MALL = "multi_mall"
    internal const val POINTS = "points"
    private const val PROFILE_UPDATED = "profile_updated"

    internal val cache: Book
        get() = Paper.book("offline_cache")

    /**
     * True: a screen asks the server, as it always does while the device is online. False (offline):
     * a screen with a stored copy shows it. Screens turn it on for a pull-to-refresh and off again
     * when they pause.
     */
    var ifCanFetchOnlineData = false
        get() = field || AppUtil.isInternetAvailable(App.instance!!)

    fun setCanFetchOnlineData(canFetchOnlineData: Boolean) {
        ifCanFetchOnlineData = canFetchOnlineData
    }

    /**
     * Whether the home screen is left with its stored copy: the dashboard is stored and the device
     * is offline. Online, the home screen's calls (the push token's too) go to the server.
     */
    fun isDataAvailable() = cache.contains(DASHBOARD) && !AppUtil.isInternetAvailable(App.instance!!)

    fun isEventsOfflineDataAvailable() = cache.contains(EVENTS)

    fun isPromotionOfflineDataAvailable() = cache.contains(PROMOTION)

    fun setLastTimeProfileUpdated(timeMillis: Long) {
        cache.write(PROFILE_UPDATED, timeMillis)
    }

    /**
     * Empty until a profile has been fetched.
     */
    fun getLastTimeProfileUpdatedText(): String {
        val timeMillis = cache.read<Long>(PROFILE_UPDATED) ?: return ""
        return "Last updated: " + SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(timeMillis))
    }

    fun clearCache() {
        cache.destroy()
    }
}
