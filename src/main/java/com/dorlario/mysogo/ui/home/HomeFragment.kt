/*
 * Runs the home dashboard screen. It wires the header and footer shortcuts to other screens, asks
 * HomePresenter for mall, point, dashboard, profile and alert data, and renders each callback into
 * sliders, lists, labels and stored preferences. Loading is a chain: multiMallResponse picks the
 * current mall and, when AppUtil.is_third() is true, calls dashboardAPI; dashboardAPIResponse
 * fills the sections and calls profileAPI; profileResponse stores profile fields, registers the
 * push token and requests in-app alerts. Reloads start from onResume and setUserVisibleHint, gated
 * by mAttachOrNot, and pull-to-refresh re-enters onResume. State is shared through AppPreference,
 * Paper storage and static fields of AppUtil and OfflineCacheUtils.
 */
package com.dorlario.mysogo.ui.home

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.animations.DescriptionAnimation
import com.glide.slider.library.slidertypes.DefaultSliderView
import com.glide.slider.library.transformers.BaseTransformer
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.AppsItem
import com.dorlario.mysogo.data.remote.model.CheckSessionResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.dashboard.EventsItem
import com.dorlario.mysogo.data.remote.model.dashboard.PurchaseNoRatingItem
import com.dorlario.mysogo.data.remote.model.dashboard.RewardsItem
import com.dorlario.mysogo.data.remote.model.dashboard.TenantItem
import com.dorlario.mysogo.data.remote.model.inAppAlert.InAppAlertResponse
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.data.remote.model.links.UsefulLinksResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.data.remote.model.profile.picture.UserInfoResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.aboutus.AboutNewActivity
import com.dorlario.mysogo.ui.aboutus.ContactNewActivity
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.dailyReward.DailyRewardActivity
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.ui.invite.InviteFriendsActivity
import com.dorlario.mysogo.ui.news.MemberPrivilegeFragment
import com.dorlario.mysogo.ui.news.PromotionsFragment
import com.dorlario.mysogo.ui.news.detail.NewsDetailActivity
import com.dorlario.mysogo.ui.notification.NotificationActivity
import com.dorlario.mysogo.ui.profile.view.ProfileActivity
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.ui.rsvp.EventsActivity
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailActivity
import com.dorlario.mysogo.ui.wallet.WalletFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.BarcodePreview
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import com.dorlario.mysogo.util.offline_caching.SaveJsonResponses
import com.dorlario.mysogo.view.adapter.UsefulLinksAdapter
import com.dorlario.mysogo.view.adapter.home.reward.RewardHomeAdapter
import com.dorlario.mysogo.view.adapter.news.EventAdapter
import com.dorlario.mysogo.view.adapter.news.PromotionsAdapter
import com.dorlario.mysogo.view.custom.RoundRectCorner
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.dialog.PayByPointsCaution
import com.dorlario.mysogo.view.dialog.RatePurchaseDialog
import com.dorlario.mysogo.view.dialog.TextBasedAlert
import com.dorlario.mysogo.view.listener.AppsListener
import com.dorlario.mysogo.view.listener.EventListener
import com.dorlario.mysogo.view.listener.MemberCenterListener
import com.dorlario.mysogo.view.listener.MembersNewsListener
import com.dorlario.mysogo.view.listener.NewsListener
import com.dorlario.mysogo.view.listener.PayWithPointListener
import com.dorlario.mysogo.view.listener.PromotionsListener
import com.dorlario.mysogo.view.listener.RatePurchaseListener
import com.dorlario.mysogo.view.listener.RewardHomeListener
import com.dorlario.mysogo.view.listener.TenantListener
import io.paperdb.Paper
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Implements many listener interfaces so that adapters and dialogs can call back into it with a
 * list position. promotions, eventHome, rewardHome and banners are assigned in
 * dashboardAPIResponse, and the click callbacks index them by that position. A callback that fires
 * before its list has been assigned throws UninitializedPropertyAccessException.
 */
class HomeFragment : BaseFragmentMVP<HomePresenter>(), HomeView, RatePurchaseListener,
    RewardHomeListener, NewsListener, TenantListener,
    MembersNewsListener, EventListener, AppsListener, PromotionsListener, MemberCenterListener,
    View.OnClickListener, RatePurchaseDialog.RatePurchaseCallback, PayWithPointListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in instantiatePresenter. openRatePurchaseDialog uses it directly, which is why it is
     * kept in a field of its own.
     */
    private lateinit var homePresenter: HomePresenter
    /**
     * Both this field and appPreference are assigned in afterViews, and every later callback
     * relies on them.
     */
    lateinit var homeActivity :MainActivity
    lateinit var appPreference: AppPreference
    lateinit var tenants: ArrayList<TenantItem>
    lateinit var news: ArrayList<NewsItem>
    lateinit var purchases: ArrayList<PurchaseNoRatingItem>
    var apps: ArrayList<AppsItem> = arrayListOf()
    lateinit var banners: ArrayList<NewsItem>
    private var mainNewsItem1: String = ""
    private var mainNewsItem2: String = ""
    private var mainEventItem1: String = ""
    private var mainEventItem2: String = ""
    private lateinit var newsHome: ArrayList<NewsItem>
    lateinit var eventHome: ArrayList<EventsItem>
    lateinit var membersHome: ArrayList<NewsItem>
    /**
     * Reset to false on each reload and set to true once a dashboard response succeeds.
     */
    private var onClickNews: Boolean = false
    var memberId: String = ""
    var name: String = ""
    var points: String = ""
    lateinit var promotions: ArrayList<NewsItem>
    private var linksList: ArrayList<LinksItem> = arrayListOf()
    lateinit var rewardHome: ArrayList<RewardsItem>
    /**
     * Comes from the dashboard's showDailyRewards. A null value is read as false, so the daily
     * tile shows the "unavailable" alert until a successful dashboard response enables it.
     */
    private var showDailyCheckIn: Boolean = false
    /**
     * Taken from the profile's countDownTimer, or 1 when that is absent, and passed to the barcode
     * dialog.
     */
    var countDownTimer: Long =1L
    /**
     * These pay-by-points flags are overwritten on every successful profile response.
     * showPayByPointsModule may hold null, so it is passed on as `?: false`.
     */
    var possibleToPayByPoints:Boolean = false
    var payableByPoints:Boolean = false
    var showPayByPointsModule:Boolean? = false
    /**
     * One-shot flag. refreshProfile sets it, and profileResponse clears it after showing the
     * barcode dialog. Profile loads started from the dashboard chain therefore never open that
     * dialog.
     */
    private var toShowPayByPointsDialog: Boolean = false
    /**
     * Mirrors the last value given to setUserVisibleHint. onResume reloads data only when it is
     * true.
     */
    private var mAttachOrNot: Boolean = false
    var showPermissionSettings: Boolean = false
    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is started. On denial on API 33 or higher, the rationale is shown only when the
     * system reports that one should be shown. That happens after an earlier refusal, not after a
     * permanent one.
     */
    private val notificationPermissionLauncher=
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ){
            hasNotificationPermissionGranted=it
            Log.d("MC_","notification status "+ hasNotificationPermissionGranted)
            if (!it){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS)) {
                        showNotificationPermissionRationale()
                    }

                }
            }
        }
    /**
     * Set from the permission result, or set to true directly in onResume below API 33, where
     * posting notifications needs no runtime permission.
     */
    var hasNotificationPermissionGranted = false
    /**
     * Makes sure onResume launches the permission prompt at most once per fragment instance.
     */
    private var notificationPermissionRequested = false

    /**
     * "Ok" launches the permission request again. The SDK check is there because
     * POST_NOTIFICATIONS exists only from API 33 on.
     */
    private fun showNotificationPermissionRationale() {

        MaterialAlertDialogBuilder(requireActivity()
        ).apply {
            setTitle("Alert")
            setMessage("Notification permission is required, to show notification")
            setPositiveButton("Ok") { _, _ ->
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * Keeps its own reference to the presenter as well as handing it back to the base class.
     */
    override fun instantiatePresenter(): HomePresenter {
        homePresenter = HomePresenter(this)
        return homePresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_new
    }

    /**
     * Registers this fragment as the click handler for the shortcut views. tv_dailyrewards_top is
     * not registered here but in dashboardAPIResponse, so tapping it does nothing until a
     * dashboard response succeeds. tv_homegame_top uses a safe call, so a layout without that view
     * is tolerated.
     */
    override fun afterViews() {
        // Milliseconds since the "closedTime" value stored in Paper, which defaults to 0. When
        // nothing is stored, the result equals the current epoch time. The value is only logged.
        val sub= System.currentTimeMillis()-Paper.book().read("closedTime",0L)!!
        val duration = TimeUnit.MILLISECONDS.toMillis(sub)
        Log.d("MC_",duration.toString())
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_home).setOnRefreshListener(this)
        // The cast throws ClassCastException if the host activity is not MainActivity.
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)
        homeActivity.setBottomNavigation(1)
        homeActivity.toolbarNav.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_burger).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_notification).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.crown_barcode).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_homerewards_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_checkpoints_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_friendfriend_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_shoponline_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_homegame_top)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_homepromotions_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_memberprivilege_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_view_all_events).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_view_all_promotions).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_view_all_rewards).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_aboutus_home).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_contactus_home).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_faqs_home).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_termsconditions_home).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_privacypolicy_home).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_events_top).setOnClickListener(this)
    }

    /**
     * Each branch looks up its view again and compares it with the clicked view. The first match
     * wins and the other branches are skipped.
     */
    override fun onClick(p0: View?) {
        if (p0 == requireView().findViewById(R.id.iv_burger) as ImageView) {
            (homeActivity.findViewById<View>(R.id.drawerLayout) as DrawerLayout).openDrawer(GravityCompat.START)
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_events_top)) {
            // The header "events" shortcut uses the same tag as the "view all" link below, but it
            // does not set news_cat or log an event.
            homeActivity.changeFragment(EventsActivity(),"event")
        }
        else if (p0==requireView().findViewById<ImageView>(R.id.crown_barcode)) {
            // The points request runs on the IO dispatcher. This fragment is passed as the
            // PayWithPointListener, so the results arrive in the listener overrides further down.
            // If no customer or merchant id is stored, the handler returns before launching
            // anything.
            showLoading()
            val userId = appPreference.getString("customer_id") ?: return
            val merchantId = appPreference.getString("merchant_id") ?: return
            lifecycleScope.launch(Dispatchers.IO) {
                PayWithPointsClick(
                    userId = userId,
                    merchantId = merchantId,
                    listener = this@HomeFragment
                )
            }
            // Logged as soon as the tap is handled, before the background work finishes.
            LogSOGOEvents.doEventLog(requireActivity(),"pay_with_points_dialog")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_checkpoints_top)) {
            homeActivity.changeFragment(ProfileActivity(),"profile")
            LogSOGOEvents.doEventLog(requireActivity(),"profile_bottom_tab")
        }
        else if (p0 == requireView().findViewById(R.id.iv_notification) as ImageView) {
            homeActivity.startActivity(Intent(homeActivity, NotificationActivity::class.java))
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_homegame_top)) {
            // The game shortcut only shows a "Coming Soon" alert.
            AppUtil.showAlertDialog(homeActivity, "", "Coming Soon")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_friendfriend_top)) {
            homeActivity.startActivity(Intent(homeActivity, InviteFriendsActivity::class.java))
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_shoponline_top)) {
            // Opens the shop page in whichever app handles ACTION_VIEW for that URI.
            val shopOnlineIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sogo.com.my/"))
            startActivity(shopOnlineIntent)
            LogSOGOEvents.doEventLog(requireActivity(),"shop")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_memberprivilege_top)) {
            // Writes the category key to preferences before switching fragments. The promotions
            // and events branches follow the same pattern.
            appPreference.putString("news_cat","member_privilege")
            homeActivity.changeFragment(MemberPrivilegeFragment(),"member_privilege")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_dailyrewards_top)) {
            // The value comes from the last successful dashboard response.
            if (showDailyCheckIn) {
                homeActivity.startActivity(Intent(homeActivity, DailyRewardActivity::class.java))
            }
            else {
                AppUtil.showAlertDialog(requireActivity(),"","Daily Check in Reward is currently unavailable.")
            }
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_view_all_promotions) || p0 == requireView().findViewById<TextView>(
                R.id.tv_homepromotions_top)) {
            appPreference.putString("news_cat","promotion")
            homeActivity.changeFragment(PromotionsFragment(),"promo")
            LogSOGOEvents.doEventLog(requireActivity(), "promotion_bottom_tab")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_view_all_events)) {
            appPreference.putString("news_cat", "event")
            homeActivity.changeFragment(EventsActivity(), "event")
            LogSOGOEvents.doEventLog(requireActivity(), "events_bottom_tab")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_view_all_rewards) || p0 == requireView().findViewById<TextView>(
                R.id.tv_homerewards_top)) {
            homeActivity.changeFragment(WalletFragment(), "wallet")
            LogSOGOEvents.doEventLog(requireActivity(), "rewards_bottom_tab")
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_aboutus_home)) {
            startActivity(Intent(homeActivity, AboutNewActivity::class.java))
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_contactus_home)) {
            startActivity(Intent(homeActivity, ContactNewActivity::class.java))
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_faqs_home)) {
            // The FAQ, terms and privacy branches each pass a string resource to
            // CommonWebviewActivity as its last argument, with a fixed title.
            val fileName = resources.getString(R.string.string_faq)
            CommonWebviewActivity.startCommonWebviewActivity(homeActivity, "FAQs", fileName)
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_termsconditions_home)) {
            val fileName = resources.getString(R.string.string_tc)
            CommonWebviewActivity.startCommonWebviewActivity(
                homeActivity,
                "Terms & Conditions",
                fileName
            )
        }
        else if (p0 == requireView().findViewById<TextView>(R.id.tv_privacypolicy_home)) {
            val fileName = resources.getString(R.string.string_dpa)
            CommonWebviewActivity.startCommonWebviewActivity(
                homeActivity,
                "Privacy Policy",
                fileName
            )
        }
    }

    /**
     * Called with a position from the links list. The double-bang operators throw if the item has
     * no title or URL.
     */
    override fun onOptionSelected(pos: Int) {
        val title = linksList[pos].title!!
        val url = linksList[pos].url!!
        CommonWebviewActivity.startCommonWebviewActivity(homeActivity,title,url)
    }

    /**
     * Shows a two-button dialog titled with the app's name. The name is non-null for both entries
     * that onResume and setUserVisibleHint add.
     */
    override fun onClickApps(pos: Int) {
        AppUtil.showTwoClickDialog(
            homeActivity,
            apps[pos].name!!,
            "This link will redirect you to the play store, proceed?",
            object : AppUtil.Companion.TwoAlertInterface {
                override fun onConfirm() {
                }
            })
    }

    override fun onClickNewsCategory(pos: Int) {

    }

    override fun onClickEvent(pos: Int,imageView: RoundRectCornerImageView,imageUrl: Bitmap) {
        if (eventHome[pos].openLink!=null) {
            if (eventHome[pos].openLink!!) {
                if (!eventHome[pos].link.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        if (eventHome[pos].link!!.startsWith("www")) {
                            data = Uri.parse("https://" + eventHome[pos].link)
                        } else {
                            data = Uri.parse(eventHome[pos].link)
                        }
                    }
                    homeActivity.startActivity(intent)
                }
                else {
                    EventDetailActivity.startEventDetailActivity(
                        this.activity!!,
                        eventHome[pos].id!!, imageView,imageUrl
                    )
                }
            }
            else {
                EventDetailActivity.startEventDetailActivity(this.activity!!, eventHome[pos].id!!,imageView,imageUrl)
            }
        }
        else {
            EventDetailActivity.startEventDetailActivity(this.activity!!, eventHome[pos].id!!,imageView,imageUrl)
        }
    }

    /**
     * Follows the same routing as onClickEvent, with the same "www" handling, but opens
     * NewsDetailActivity labelled "Promotions".
     */
    override fun onClickPromotions(pos: Int,imageView: RoundRectCornerImageView,imageUrl: Bitmap) {
        if (promotions[pos].openLink!=null) {
            if (promotions[pos].openLink!!) {
                if (!promotions[pos].link.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        if (promotions[pos].link!!.startsWith("www")) {
                            data = Uri.parse("https://" + promotions[pos].link)
                        }
                        else {
                            data = Uri.parse(promotions[pos].link)
                        }
                    }
                    homeActivity.startActivity(intent)
                }
                else {
                    NewsDetailActivity.startNewsDetailActivity(
                        this.activity!!,
                        promotions[pos].id!!, "Promotions",imageView,imageUrl
                    )
                }
            }
            else {
                NewsDetailActivity.startNewsDetailActivity(this.activity!!, promotions[pos].id!!, "Promotions",imageView,imageUrl)
            }
        }
        else {
            NewsDetailActivity.startNewsDetailActivity(this.activity!!, promotions[pos].id!!, "Promotions",imageView,imageUrl)
        }
    }

    /**
     * Always opens the detail screen, with no external-link check.
     */
    override fun onClickMembersNews(pos: Int,imageView: RoundRectCornerImageView,imageUrl: Bitmap) {
        NewsDetailActivity.startNewsDetailActivity(homeActivity, membersHome[pos].id!!, "Member Privileges",imageView,imageUrl)
    }

    override fun onClickNews(pos: Int,imageView: RoundRectCornerImageView,imageUrl: Bitmap) {
        if (news[pos].openLink!=null) {
            if (news[pos].openLink!!) {
                if (!news[pos].link.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(news[pos].link)
                    }
                    homeActivity.startActivity(intent)
                }
                else {
                    NewsDetailActivity.startNewsDetailActivity(
                        homeActivity,
                        news[pos].id!!, "News",imageView,imageUrl
                    )
                }
            }
            else {
                NewsDetailActivity.startNewsDetailActivity(homeActivity, news[pos].id!!, "News",imageView,imageUrl)
            }
        }
        else {
            NewsDetailActivity.startNewsDetailActivity(homeActivity, news[pos].id!!, "News",imageView,imageUrl)
        }
    }

    /**
     * The position indexes rewardHome, which the dashboard response fills. The id must be
     * non-null.
     */
    override fun onClickReward(pos: Int,imageView: ImageView,imageUrl: Bitmap) {
        RewardDetailActivity.startRewardDetailActivity(homeActivity, rewardHome[pos].id!!,imageView,imageUrl)
    }

    /**
     * The id must be non-null, or the double-bang operator throws.
     */
    override fun onClickTenant(pos: Int) {
        DirectoryDetailActviity.startDirectoryDetailActivity(
            homeActivity,
            tenants[pos].tenantId!!
        )
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    /**
     * String errors are shown in the network-error dialog. Integer errors fall through to
     * HomeView's default implementation.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(),error)
    }

    override fun showError(error: Int) {
        super<HomeView>.showError(error)
    }

    /**
     * Hides the progress dialog and detaches the view from the presenter so later callbacks do not
     * reach it. It also clears the online-fetch flag, which onRefresh sets to true, so the flag
     * stays true only from a pull-to-refresh until the next pause.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
        OfflineCacheUtils.ifCanFetchOnlineData= false
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    /**
     * When cached data exists, the progress dialog is dismissed at once. The app list and the mall
     * and point requests run only while the fragment is marked visible. The notification
     * permission is requested on the first resume on API 33 and up; if it is already granted, the
     * result comes back as granted with no prompt.
     */
    override fun onResume() {
        super.onResume()
        if (OfflineCacheUtils.isDataAvailable()) {
            hideLoading()
            hideProgressDialog()
        }
        // onRefresh calls onResume directly, so this stops the pull-to-refresh spinner as soon as
        // the reload is started, not when its data arrives.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.sr_home).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sr_home).isRefreshing = false
        }
        if (mAttachOrNot) {
            onClickNews = false
            // The list is cleared before the two fixed entries are added again, so repeated
            // resumes do not add duplicates.
            apps.clear()
            apps.add(
                AppsItem(
                    name = "FWS home",
                    image = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.row_placeholder
                    ),
                    link = "https://play.google.com/store/apps/details?id=com.uems.hub&hl=en"
                )
            )
            apps.add(
                AppsItem(
                    name = "FWS prop",
                    image = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.row_placeholder
                    ),
                    link = "https://play.google.com/store/apps/details?id=com.uemsunrise.hubhome&hl=en"
                )
            )
            // Starts the load chain. The mall response then triggers the dashboard request, and
            // the dashboard response triggers the profile request.
            getPresenter().multiMallAPI()
            getPresenter().getPointDetails()
        }
        LogSOGOEvents.doEventLog(requireActivity(),"home_dashboard")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (!notificationPermissionRequested) {
                notificationPermissionRequested = true
                Log.d("MC_","requesting notification permission")
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        else{
            // Below API 33 there is nothing to request, so the permission is recorded as granted.
            hasNotificationPermissionGranted=true
        }
    }

    /**
     * Called by pager-style hosts when the page becomes visible or hidden. The value is stored for
     * onResume. The view check is needed because the hint can arrive before the view exists, and
     * requireContext and requireView would then fail.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mAttachOrNot = isVisibleToUser
        if (isVisibleToUser) {
            if (view != null) {
                onClickNews = false
                apps.clear()
                apps.add(
                    AppsItem(
                        name = "FWS home",
                        image = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.row_placeholder
                        ),
                        link = "https://play.google.com/store/apps/details?id=com.uems.hub&hl=en"
                    )
                )
                apps.add(
                    AppsItem(
                        name = "FWS prop",
                        image = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.row_placeholder
                        ),
                        link = "https://play.google.com/store/apps/details?id=com.uemsunrise.hubhome&hl=en"
                    )
                )
                // Throws NullPointerException if no customer id is stored.
                val userId: String = appPreference.getString("customer_id")!!
                getPresenter().multiMallAPI()
                getPresenter().getPointDetails()
            }
        }
    }

    /**
     * Same cleanup as onPause, for a fragment that is destroyed without being paused again.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun onClickSort(category: Int) {
    }

    /**
     * The raw response is saved before its status is checked. On success with a non-empty list,
     * the malls are written to Paper under "Mall List". When AppUtil.is_third() is false, the mall
     * picker is hidden and no dashboard request is made from here.
     */
    override fun multiMallResponse(multiMallResponse: MultiMallResponse) {
        SaveJsonResponses.saveMultiMallApi(multiMallResponse)
        if (multiMallResponse.status == "success") {
            if (!multiMallResponse.malls.isNullOrEmpty()) {
                val mallList = multiMallResponse.malls
                Paper.book().write("Mall List", multiMallResponse.malls)
                if (AppUtil.is_third()) {
                    requireView().findViewById<ImageView>(R.id.iv_current_down).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_mall_current).visibility = View.VISIBLE
                    // A currentMall of 0 means no mall has been chosen, so every mall flagged as
                    // default becomes current. If two are flagged, each one triggers a dashboard
                    // request and a logo load, and the last one stays current. Example: malls with
                    // ids "3" (not default) and "7" (default) set currentMall to 7.
                    if (AppUtil.currentMall == 0) {
                        for (i in mallList.indices) {
                            if (mallList[i].defaultMall!!) {
                                AppUtil.currentMall = mallList[i].id!!.toInt()
                                val userId: String = appPreference.getString("customer_id")!!
                                val merchantId: String = appPreference.getString("merchant_id")!!
                                getPresenter().dashboardAPI(userId,merchantId)
                                Glide.with(homeActivity)
                                    .load(mallList[i].inverseLogo)
                                    .into(requireView().findViewById(R.id.iv_mall_current))
                            }
                        }
                    }
                    else {
                        // A mall is already chosen. Only a mall with a matching id triggers the
                        // dashboard request and the logo load. If none matches, neither happens.
                        val currentMall: Int = AppUtil.currentMall
                        for (i in mallList.indices) {
                            if (currentMall == mallList[i].id!!.toInt()) {
                                val userId: String = appPreference.getString("customer_id")!!
                                val merchantId: String = appPreference.getString("merchant_id")!!
                                getPresenter().dashboardAPI(userId,merchantId)
                                Glide.with(homeActivity)
                                    .load(mallList[i].inverseLogo)
                                    .into(requireView().findViewById(R.id.iv_mall_current))
                            }
                        }
                    }
                    // Saves the id of the default mall. If several malls are flagged, the last one
                    // wins. A null defaultMall throws here, as it does in the loop above.
                    for (i in mallList.indices) {
                        if (mallList[i].defaultMall!!) {
                            appPreference.putString("default_mall",mallList[i].id)
                        }
                    }
                    // The logo and the arrow open the same mall picker. The transparent window
                    // background lets the dialog's own layout show its shape, and cancelling is
                    // enabled after it is shown.
                    requireView().findViewById<ImageView>(R.id.iv_mall_current).setOnClickListener {
                        val dialog = CurrentMallSelectDialog(homeActivity)
                        if (dialog.window != null) {
                            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        }
                        dialog.show()
                        dialog.setCancelable(true)
                        dialog.setCanceledOnTouchOutside(true)
                    }
                    requireView().findViewById<ImageView>(R.id.iv_current_down).setOnClickListener {
                        val dialog = CurrentMallSelectDialog(homeActivity)
                        if (dialog.window != null) {
                            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        }
                        dialog.show()
                        dialog.setCancelable(true)
                        dialog.setCanceledOnTouchOutside(true)
                    }
                }
                else {
                    requireView().findViewById<ImageView>(R.id.iv_current_down).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_mall_current).visibility = View.GONE
                }

            }
        }
    }

    /**
     * The response is saved before anything else. The view check drops responses that arrive after
     * the view is gone. The status comparison passes ignoreCase = false, so it must match the
     * api_success string exactly.
     */
    override fun dashboardAPIResponse(dashboardResponse: DashboardResponse) {
        SaveJsonResponses.saveDashboardApi(dashboardResponse)
        if (view != null) {
            if (dashboardResponse.status.equals(getString(R.string.api_success), false)) {
                requireView().findViewById<ProgressBar>(R.id.progress_daily_reward).visibility =View.GONE
                showDailyCheckIn = dashboardResponse.showDailyRewards?:false
                // The daily tile gets its click listener only here, so it stays inactive until a
                // successful dashboard response arrives.
                val daiyCheckin = view?.findViewById<TextView>(R.id.tv_dailyrewards_top)
                daiyCheckin?.setOnClickListener(this)

                // Each section is shown only when its list is non-empty and hidden otherwise, so
                // an empty response collapses the section instead of leaving stale content.
                if (!dashboardResponse.banners.isNullOrEmpty()) {
                    banners = dashboardResponse.banners!!
                    setSliderViews(banners)
                    requireView().findViewById<RoundRectCorner>(R.id.iv_promo_detail).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.sliderBackground).visibility = View.VISIBLE
                }
                else {
                    requireView().findViewById<RoundRectCorner>(R.id.iv_promo_detail).visibility = View.GONE
                    requireView().findViewById<View>(R.id.sliderBackground).visibility = View.GONE
                }

                // Nested scrolling is turned off so the list scrolls with the outer page instead
                // of on its own.
                if (!dashboardResponse.promotions.isNullOrEmpty()) {
                    promotions = dashboardResponse.promotions!!
                    requireView().findViewById<ConstraintLayout>(R.id.cl_promotions).visibility =
                        View.VISIBLE
                    val promotionAdapter = PromotionsAdapter(promotions, this)
                    requireView().findViewById<RecyclerView>(R.id.rv_promotions).layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    requireView().findViewById<RecyclerView>(R.id.rv_promotions).adapter =
                        promotionAdapter
                    requireView().findViewById<RecyclerView>(R.id.rv_promotions)
                        .setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_promotions).isNestedScrollingEnabled =
                        false
                }
                else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_promotions).visibility =
                        View.GONE
                }
                // Events use a horizontal layout, unlike the vertical promotions and rewards
                // lists.
                if (!dashboardResponse.events.isNullOrEmpty()) {
                    eventHome = dashboardResponse.events!!
                    requireView().findViewById<ConstraintLayout>(R.id.cl_events).visibility = View.VISIBLE
                    val eventAdapter = EventAdapter(eventHome, 0, this)
                    requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = eventAdapter
                    requireView().findViewById<RecyclerView>(R.id.rv_events).setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_events).isNestedScrollingEnabled =
                        false
                }
                else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_events).visibility = View.GONE
                }
                if (!dashboardResponse.rewards.isNullOrEmpty()) {
                    rewardHome = dashboardResponse.rewards!!
                    requireView().findViewById<ConstraintLayout>(R.id.cl_top_rewards).visibility =
                        View.VISIBLE
                    val rewardAdapter = RewardHomeAdapter(rewardHome, 0, this)
                    requireView().findViewById<RecyclerView>(R.id.rv_reward_home).layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    requireView().findViewById<RecyclerView>(R.id.rv_reward_home).adapter =
                        rewardAdapter
                    requireView().findViewById<RecyclerView>(R.id.rv_reward_home)
                        .setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rv_reward_home).isNestedScrollingEnabled =
                        false
                }
                else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_top_rewards).visibility =
                        View.GONE
                }
                // Continues the chain: a successful dashboard response requests the profile, and
                // that request does not pass the flag that opens the barcode dialog.
                onClickNews = true
                val userId: String = appPreference.getString("customer_id")!!
                val merchantId: String = appPreference.getString("merchant_id")!!
                getPresenter().profileAPI(userId,merchantId)
            }
            else {
                // On failure, the alert is skipped when the fragment is no longer attached to an
                // activity.
                if (activity == null) {
                    return
                }
                AppUtil.showAlertDialog(
                    activity!!,
                    getString(R.string.app_name),
                    dashboardResponse.message ?: "Unknown exception from server, please try again"
                )
            }
        }
    }

    /**
     * The dialog gets the presenter so it can submit the rating. Its completion goes to
     * ratedCallback, and the submission result reaches ratePurchaseResponse.
     */
    override fun openRatePurchaseDialog(pos: Int) {
        val dialog = RatePurchaseDialog(
            this.homeActivity, purchases[pos].id!!, this.homePresenter)
        dialog.ratedCallback = this
        dialog.show()
        dialog.setCancelable(true)
    }

    private fun displayBitmap(value: String) {
    }

    /**
     * launchWhenCreated runs the block on the main thread and pauses it while the lifecycle is
     * below CREATED. A missing customer id is sent as an empty string. An unsuccessful or bodiless
     * response goes to ActivateResponseHandler on the main dispatcher. On success, refreshProfile
     * reloads the profile and reopens the barcode dialog with the updated flags.
     */
    override fun onClickActivate() {
        lifecycleScope.launchWhenCreated {
            showLoading()
            try {
                val response = AppUtil.getRetrofit().updatePayableByPoints(
                    version = AppUtil.getVCKey(), rightNow = AppUtil.unixTimeStamp().toString(), customerID = appPreference.getString(
                        "customer_id"
                    ) ?:""
                )
                if (!response.isSuccessful || response.body() == null){
                    withContext(Dispatchers.Main){
                        response.ActivateResponseHandler(this@HomeFragment)
                    }
                }
                else{
                    hideLoading()
                    refreshProfile()
                }
            }
            catch (ioException: IOException){
                hideLoading()
                AppUtil.showAlertDialog(
                    requireActivity()
                    , "",ioException.message?:"IO Exception")
            }
            catch (e: HttpException){
                hideLoading()
                AppUtil.showAlertDialog(
                    requireActivity()
                    ,"",e.message?:"Http Exception"
                )
            }
        }
    }

    /**
     * Arms the one-shot flag before the request so that profileResponse shows the barcode dialog
     * once the new profile arrives.
     */
    override fun refreshProfile() {
        toShowPayByPointsDialog = true
        val userId: String = appPreference.getString("customer_id")!!
        val merchantId: String = appPreference.getString("merchant_id")!!
        getPresenter().profileAPI(userId,merchantId,true)
    }

    /**
     * The response is saved before its status is checked. A successful response with no profile
     * returns without showing anything.
     */
    override fun profileResponse(profileResponse: ProfileResponse) {
        SaveJsonResponses.saveProfileApi(profileResponse)
        if (profileResponse.status.equals(getString(R.string.api_success), false)) {
            if (profileResponse.profile==null){
                return
            }
            payableByPoints = profileResponse.profile.payableByPoints
            countDownTimer = profileResponse.profile.countDownTimer?.toLong()?:1L
            possibleToPayByPoints = profileResponse.profile.possible_to_pay_by_points?: false
            showPayByPointsModule = profileResponse.profile.isPayByPointsModuleEnabled
            // String templates print null as "null", so a missing last name gives a value such as
            // "Ana null".
            name = "${profileResponse.profile.fname} ${profileResponse.profile.lname}"

            requireView().findViewById<TextView>(R.id.tv_user_name).text =
                "${profileResponse.profile.fname} ${profileResponse.profile.lname}"
            // Throws if the card number is missing. The stored MEMBER_CARD_ID and the barcode
            // dialog both use this value.
            memberId = profileResponse.profile.cardno!!

            appPreference.putString("MEMBER_CARD_ID", memberId)

            appPreference.putString("customer_type", profileResponse.profile.userType)
            // Only "silver", "gold" and "platinum" (in any case) replace the crown image. Any
            // other type keeps the current image. A null custType throws.
            when (profileResponse.profile.custType!!.lowercase()) {
                "silver"-> Glide.with(homeActivity)
                    .load(R.drawable.crown_barcode_silver)
                    .into(requireView().findViewById(R.id.crown_barcode))
                "gold"-> Glide.with(homeActivity)
                    .load(R.drawable.crown_barcode_gold)
                    .into(requireView().findViewById(R.id.crown_barcode))
                "platinum"-> Glide.with(homeActivity)
                    .load(R.drawable.crown_barcode_platinum)
                    .into(requireView().findViewById(R.id.crown_barcode))
            }
            appPreference.putString("user_nric", profileResponse.profile.nric)
            appPreference.putString("user_phone", profileResponse.profile.phone)
            appPreference.putString("profile_addressone", profileResponse.profile.addressone)
            appPreference.putString("profile_addresstwo", profileResponse.profile.addresstwo)
            appPreference.putString("profile_city", profileResponse.profile.city)
            appPreference.putString("profile_state", profileResponse.profile.state)
            // The state is stored under both a profile key and a reward key.
            appPreference.putString("reward_state", profileResponse.profile.state)
            appPreference.putString("profile_postcode", profileResponse.profile.postcode)
            appPreference.putString("profile_dob", profileResponse.profile.dob)
            appPreference.putString("referral_code", profileResponse.profile.referralCode)
            appPreference.putString("referral_url", profileResponse.profile.referralUrl)
            // The value stored as "point" and passed to the barcode dialog is pointsRedeem. The
            // navigation header gets profile.points instead.
            points = profileResponse.profile.pointsRedeem!!
            appPreference.putString("point", points)
            homeActivity.setNavHeader(profileResponse.profile.name!!,profileResponse.profile.points!!)

            // The token arrives asynchronously. customer_id is read when the callback runs, not
            // when the request is made.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(
                OnSuccessListener { instanceIdResult ->
                    val deviceToken = instanceIdResult!!.token
                    Log.d("Firebase Token", "firebase token received")
                    getPresenter().addDeviceTokenAPI(
                        deviceToken, appPreference.getString(
                            "customer_id"
                        )!!
                    )
                }
            )
            getPresenter().inAppAlertsAPI(appPreference.getString("customer_id")!!)

            // Shown only when refreshProfile started this load. The flag is cleared right after,
            // so the next profile response does not show the dialog again.
            if (toShowPayByPointsDialog){
                BarcodePreview.showDialog(this.requireActivity(), memberId, name , points,possibleToPayByPoints,
                    this,
                    possibleToPayByPoints,
                    countDownTimer,
                    possibleToPayByPoints,
                    showPayByPointsModule?:false
                )

                toShowPayByPointsDialog = false
            }
        }
        else {
            AppUtil.showAlertDialog(
                homeActivity, getString(R.string.app_name),
                profileResponse.message ?: "Unknown error, please try again"
            )
        }
    }

    /**
     * Saved before the status check, which requires exactly "success". register and
     * completeprofile must both be non-null.
     */
    override fun pointDetailResponse(pointDetailResponse: PointDetailResponse) {
        SaveJsonResponses.savePointsApi(pointDetailResponse)
        if (pointDetailResponse.status=="success") {
            AppUtil.setRegister(pointDetailResponse.register!!)
            AppUtil.setCompleteprofile(pointDetailResponse.completeprofile!!)
        }
    }

    /**
     * All slides are removed first, so a repeated dashboard response replaces the banners instead
     * of adding to them. Every banner must have a featuredImg. Each click handler captures its own
     * index i and follows the same routing as onClickEvent, but opens the detail screen with no
     * shared-element image.
     */
    fun setSliderViews(bannerList:ArrayList<NewsItem>) {
        val list = arrayListOf<String>()
        bannerList.forEach {
            list.add(it.featuredImg!!)
        }
        requireView().findViewById<SliderLayout>(R.id.imageSlider).removeAllSliders()
        for (i in list.indices) {
            val sliderView = DefaultSliderView(homeActivity)
            sliderView.image(list[i])
                .setRequestOption(RequestOptions().centerCrop())
                .setProgressBarVisible(true)
                .setOnSliderClickListener {
                    if (bannerList[i].openLink!=null) {
                        if (bannerList[i].openLink!!) {
                            if (!bannerList[i].link.isNullOrEmpty()) {
                                val intent = Intent(Intent.ACTION_VIEW).apply {
                                    if (bannerList[i].link!!.startsWith("www")) {
                                        data = Uri.parse("https://" + bannerList[i].link)
                                    }
                                    else {
                                        data = Uri.parse(bannerList[i].link)
                                    }
                                }
                                homeActivity.startActivity(intent)
                            }
                            else {
                                NewsDetailActivity.startNewsDetailActivity(
                                    homeActivity,
                                    bannerList[i].id!!, "News",
                                    null,null
                                )
                            }
                        }
                        else {
                            NewsDetailActivity.startNewsDetailActivity(homeActivity, bannerList[i].id!!, "News",
                                null,null)
                        }
                    }
                    else {
                        NewsDetailActivity.startNewsDetailActivity(homeActivity, bannerList[i].id!!, "News",
                            null,null)
                    }
                }
            requireView().findViewById<SliderLayout>(R.id.imageSlider).addSlider(sliderView)
        }
        requireView().findViewById<SliderLayout>(R.id.imageSlider).setPresetTransformer(SliderLayout.Transformer.Default)
        requireView().findViewById<SliderLayout>(R.id.imageSlider).setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
        requireView().findViewById<SliderLayout>(R.id.imageSlider).setCustomAnimation(DescriptionAnimation())
        // dashboardAPIResponse calls this only with a non-empty list, so in practice this branch
        // handles exactly one banner.
        if (list.size<=1){
            requireView().findViewById<SliderLayout>(R.id.imageSlider).stopAutoCycle()
            // A single banner gets no page transition
            requireView().findViewById<SliderLayout>(R.id.imageSlider).setPagerTransformer(false,
                object : BaseTransformer() {
                    override fun onTransform(view: View, position: Float) {
                    }
                })
        }
    }

    /**
     * The old list is cleared before the reference is replaced, so onOptionSelected reads
     * positions from the new URL list.
     */
    override fun memberCenterListResponse(usefulLinksResponse: UsefulLinksResponse) {
        if (usefulLinksResponse.status=="success") {
            if (!usefulLinksResponse.urls.isNullOrEmpty()) {
                linksList.clear()
                linksList = usefulLinksResponse.urls!!
                UsefulLinksAdapter(linksList, this)
            }
        }
    }

    /**
     * Unlike the other handlers, the status check here ignores case. Each alert opens its own
     * dialog that cannot be cancelled, so several alerts stack, with the last one on top. title,
     * content and image must all be non-null.
     */
    override fun inAppAlertResponse(inAppAlertResponse: InAppAlertResponse) {
        val status = inAppAlertResponse.status
        if (status.equals("success", true)) {
            val alertList = inAppAlertResponse.alerts
            if (!alertList.isNullOrEmpty()) {
                for (i in alertList.indices) {
                    val dialog = TextBasedAlert(
                        this.homeActivity, alertList[i].title!!,
                        alertList[i].content!!, alertList[i].image!!
                    )
                    if (dialog.window != null) {
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    dialog.show()
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                }
            }
        }
    }

    /**
     * Starts MainActivity again after a rating completes.
     */
    override fun onRated() {
        startActivity(Intent(homeActivity, MainActivity::class.java))
    }

    /**
     * On success the user confirms a dialog, and then onRated runs. On failure the server message
     * is shown and must be non-null.
     */
    override fun ratePurchaseResponse(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success), false)) {
            AppUtil.showDialogWithCallBack(
                this.homeActivity, "Rate Purchase",
                commonResponse.message ?: "Rate Purchase Success", object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        this@HomeFragment.onRated()
                    }
                }
            )
        }
        else {
            AppUtil.showAlertDialog(
                this.homeActivity, getString(R.string.app_name), commonResponse.message!!
            )
        }
    }

    /**
     * Acts only when logout equals "1", and a null value throws. Confirming the dialog clears the
     * stored login keys and the application token, opens the login screen, and finishes every
     * activity in the task, so Back does not return to the home screen.
     */
    override fun checkSessionResponse(checkSessionResponse: CheckSessionResponse) {
        if (checkSessionResponse.logout!! == "1") {
            AppUtil.showDialogWithCallBack(
                this.homeActivity, "Session Expired",
                checkSessionResponse.message!!, object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        appPreference.putBoolean("login_status", false)
                        appPreference.putBoolean("remember_me", false)
                        appPreference.putString("user_email", "")
                        appPreference.putString("user_phone", "")
                        appPreference.putString("user_nric", "")
                        appPreference.putString("pw_str", "")
                        appPreference.putString("customer_id", "")
                        appPreference.putString("sid", "")
                        appPreference.putString("user_name", "")
                        appPreference.putString("user_firstname", "")
                        appPreference.putString("user_lastname", "")
                        appPreference.putString("displayed_message", "")
                        AppUtil.setApplicationToken("")
                        homeActivity.startActivity(Intent(homeActivity, LoginActivity::class.java))
                        homeActivity.finishAffinity()
                    }
                }
            )
        }
    }

    /**
     * Opens the caution dialog with this fragment as its listener. The transparent background
     * shows the dialog's own shape.
     */
    override fun onClickPayWithPoints() {
        val dialog =
            PayByPointsCaution(this@HomeFragment.requireActivity(), this@HomeFragment)
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.show()
        dialog.setCancelable(true)
    }

    /**
     * Delegates to PayWithPointListener's default implementation.
     */
    override fun timeEnded() {
        super<PayWithPointListener>.timeEnded()
    }

    /**
     * Sets the online-fetch flag, then runs onResume directly. That reload only happens while
     * mAttachOrNot is true, and it also logs the dashboard event again.
     */
    override fun onRefresh() {
        OfflineCacheUtils.ifCanFetchOnlineData= true
        onResume()
    }

    override fun userInfoResponse(userInfoResponse: UserInfoResponse) {

    }
}
