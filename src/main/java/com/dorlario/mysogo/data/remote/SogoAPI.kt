/*
 * Declares the Retrofit contract for the app's backend. Each method maps one relative path and
 * HTTP verb to a request and names every field it sends, and Retrofit decodes the reply into the
 * response model named in the return type. Most methods are form-encoded POSTs that repeat the
 * same device and session fields (date, vc, os, phonename, phonetype, sectoken, often lang,
 * deviceid and devicetype) next to their own inputs, so callers gather those values before each
 * call. Most methods also send a fixed svc default, and a few pass one key argument through
 * AppUtil.getHello and send the result as pvc. Results come back as an RxJava Observable of a
 * Retrofit Response, which sends the request only when subscribed, or, for the suspend methods, as
 * a Response returned inside a coroutine.
 */
package com.dorlario.mysogo.data.remote

import com.dorlario.mysogo.data.remote.model.CheckEmailResponse
import com.dorlario.mysogo.data.remote.model.CheckMigrateUserResponse
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CheckSessionResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.GetSettingsResponse
import com.dorlario.mysogo.data.remote.model.HonorificListResponse
import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.ReferralDataResponse
import com.dorlario.mysogo.data.remote.model.RefreshTokenResopnse
import com.dorlario.mysogo.data.remote.model.RegisterResponse
import com.dorlario.mysogo.data.remote.model.ShippingPointResponse
import com.dorlario.mysogo.data.remote.model.UploadImageResponse
import com.dorlario.mysogo.data.remote.model.bookmark.BookmarkResponse
import com.dorlario.mysogo.data.remote.model.branch.areas.AreasResponse
import com.dorlario.mysogo.data.remote.model.branch.branches.BranchesResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.country_codes.CountryCodesResponse
import com.dorlario.mysogo.data.remote.model.dailyReward.DailyRewardResponse
import com.dorlario.mysogo.data.remote.model.daily_check_in.DailyCheckInResponse
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.dialogs.VersionChecking
import com.dorlario.mysogo.data.remote.model.directory.DirectoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.DirectoryCategoryResponse
import com.dorlario.mysogo.data.remote.model.directory.detail.DirectoryDetailResponse
import com.dorlario.mysogo.data.remote.model.directory.floor.DirectoryFloorResponse
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.data.remote.model.event.detail.EventDetailResponse
import com.dorlario.mysogo.data.remote.model.facility.FacilityResponse
import com.dorlario.mysogo.data.remote.model.facility.category.FacilityCategoryResponse
import com.dorlario.mysogo.data.remote.model.facility.detail.FacilityDetailResponse
import com.dorlario.mysogo.data.remote.model.facility.floor.FacilityFloorResponse
import com.dorlario.mysogo.data.remote.model.hobbies.InterestsHobbiesResponse
import com.dorlario.mysogo.data.remote.model.inAppAlert.InAppAlertResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeAndInterestResponse
import com.dorlario.mysogo.data.remote.model.jewelbox.JewelBoxResponse
import com.dorlario.mysogo.data.remote.model.jewelbox.JewelCategoryResponse
import com.dorlario.mysogo.data.remote.model.links.UsefulLinksResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.data.remote.model.migratedUser.MigratedUserDataResponse
import com.dorlario.mysogo.data.remote.model.news.NewsResponse
import com.dorlario.mysogo.data.remote.model.news.detail.NewsDetailResponse
import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.data.remote.model.profile.picture.UserInfoResponse
import com.dorlario.mysogo.data.remote.model.reward.RewardResponse
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategoryResponse
import com.dorlario.mysogo.data.remote.model.reward.detail.RewardDetailResponse
import com.dorlario.mysogo.data.remote.model.shop.ShopResponse
import com.dorlario.mysogo.data.remote.model.sms_reset_otp.SmsResetOtpResponse
import com.dorlario.mysogo.data.remote.model.support.SupportResponse
import com.dorlario.mysogo.data.remote.model.survey_list.SurveyResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionDetailResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionResponse
import com.dorlario.mysogo.data.remote.model.transferpoints.TransferPointsResponse
import com.dorlario.mysogo.data.remote.model.versioning.BaseUrlVersionResponse
import com.dorlario.mysogo.data.remote.model.wallet.WalletResponse
import com.dorlario.mysogo.data.remote.model.wallet.detail.WalletDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.multiple.WalletMultipleResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.util.AppUtil

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation of this interface at runtime, so the annotations are the only
 * behaviour here. Paths have no leading slash, so they resolve under the base URL's path, and the
 * api/, api2/, e-commerce/api/, information/ and bare root prefixes reach different server
 * folders. Kotlin default arguments such as svc and pvc are filled in at the call site before the
 * Retrofit proxy runs, so the server always receives them unless the caller passes its own value.
 * Because every result is wrapped in Response, a non-2xx reply is delivered as a value with
 * isSuccessful false and a null body(). Only transport or body-conversion failures arrive as
 * errors.
 */
interface SogoAPI {
    /**
     * The one GET here that sends every value, svc included, as a URL query parameter rather than
     * a form body; Retrofit URL-encodes each value and appends them after the trailing "?". It
     * takes no sectoken or customer id. For example, vc "5" and lang "en" become vc=5&lang=en in
     * the query string.
     */
    @GET("api/baseConfig.php?")
    fun baseAPI(
        @Query("vc") version: String,
        @Query("date") rightNow: String,
        @Query("lang") language: String,
        @Query("os") osType: String,
        @Query("deviceid") deviceid: String,
        @Query("devicetype") deviceType: String,
        @Query("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<BaseUrlVersionResponse>>

    /**
     * Posts to api2/alertList.php with the customer id, app version and device flavour, and
     * returns a VersionChecking model; inAppAlertsAPI uses a different path,
     * api/member_alertList.php, and sends only vc, date, custid and svc.
     */
    @POST("api2/alertList.php?")
    @FormUrlEncoded
    fun versioningAPI(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("custid") customerID: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("appversion") appVersion: String,
        @Field("deviceflavour") flavour: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<VersionChecking>>

    /**
     * Carries every login route in one request: email, phone with phone_country, nric, password,
     * and a social media type and token. The caller passes an empty string for the routes it does
     * not use, since every parameter is non-null. When pv is omitted, pvc is computed from this
     * same call's email argument, so it follows whatever email value is passed here.
     */
    @POST("api2/login.php?")
    @FormUrlEncoded
    fun loginAPI(
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("phone_country") country: String,
        @Field("nric") nric: String,
        @Field("password") password: String,
        @Field("socialmediatype") socialType: String,
        @Field("socialmediatoken") socialToken: String,
        @Field("mercid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(email)
    ): Observable<Response<LoginResponse>>

    /**
     * The password goes out under the key pass, not password. The Int migrate and the Boolean
     * promo are sent through toString, so promo = true arrives as the text "true" and migrate = 1
     * as "1". As in loginAPI, pvc defaults to AppUtil.getHello applied to the email argument of
     * the same call.
     */
    @POST("api2/register.php?")
    @FormUrlEncoded
    fun signUpAPI(
        @Field("token") fcmToken: String,
        @Field("member_card_no") membercardNo: String,
        @Field("migrate") migrate: Int,
        @Field("referral_code") referralCode: String,
        @Field("promo") promo: Boolean,
        @Field("email") email: String,
        @Field("pass") password: String,
        @Field("title") title: String,
        @Field("fname") firstname: String,
        @Field("lname") lastname: String,
        @Field("phone") phone: String,
        @Field("phone_country") country: String,
        @Field("socialmediatype") socialType: String,
        @Field("socialmediatoken") socialToken: String,
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(email)
    ): Observable<Response<RegisterResponse>>

    /**
     * The Double coordinates are turned into form text through toString; for example latitude 3.15
     * is sent as "3.15". mall is a String here, while the directory and facility methods take it
     * as an Int. pvc is derived from customerID, and the request also carries appversion and
     * deviceflavour, like versioningAPI.
     */
    @POST("api2/dashboard.php?")
    @FormUrlEncoded
    fun dashboardAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("lat") latitude: Double,
        @Field("lng") longtude: Double,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("appversion") appVersion: String,
        @Field("deviceflavour") flavour: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<DashboardResponse>>

    /**
     * Filters the directory list by categoryid. directorySearchAPI posts to the same
     * getDirectoryList.php but sends searchterm instead, so the server tells the two apart only by
     * which key is present.
     */
    @POST("api2/getDirectoryList.php?")
    @FormUrlEncoded
    fun directoryAPI(
        @Field("categoryid") categoryId: String,
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<DirectoryResponse>>


    /**
     * Looks up categories by merchantid and the Int mall. The return type wraps onto the next line
     * only for layout.
     */
    @POST("api2/categories.php?")
    @FormUrlEncoded
    fun directoryCategoryAPI(
        @Field("merchantid") merchantId: String,
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<DirectoryCategoryResponse>>

    /**
     * Unlike facilityDetailAPI, this detail request also sends the customer id as custid, along
     * with merchantid and the Int mall.
     */
    @POST("api2/webview_aboutMerchant.php?")
    @FormUrlEncoded
    fun directoryDetailAPI(
        @Field("custid") custid: String,
        @Field("mall") preferredMall: Int,
        @Field("merchantid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<DirectoryDetailResponse>>


    /**
     * Sends only the Int mall and the common device and session fields. No category or search key
     * is sent.
     */
    @POST("api2/getDirectoryFloor.php?")
    @FormUrlEncoded
    fun directoryFloorAPI(
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<DirectoryFloorResponse>>


    /**
     * The parameter named categoryId is sent under the key searchterm. Here the Int mall comes
     * first, while directoryAPI puts its String categoryId first, so swapping the two calls
     * positionally fails to compile instead of sending values under the wrong keys.
     */
    @POST("api2/getDirectoryList.php?")
    @FormUrlEncoded
    fun directorySearchAPI(
        @Field("mall") preferredMall: Int,
        @Field("searchterm") categoryId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<DirectoryResponse>>

    /**
     * offset, location, latitude and longitude are all Strings here, unlike the Doubles in
     * dashboardAPI, so the caller formats the coordinates. start is an Int sent through toString,
     * and month and latest are passed through as given.
     */
    @POST("api2/webview_getEvents.php?")
    @FormUrlEncoded
    fun eventAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("offset") offset: String,
        @Field("location") locationAPI: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("start") start: Int,
        @Field("month") month: String,
        @Field("latest") latest: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<EventResponse>>

    /**
     * Fetches one event by eventid. It also sends the mall, customer id and merchant id, in the
     * same shape as eventAPI.
     */
    @POST("api2/webview_eventDetails.php?")
    @FormUrlEncoded
    fun eventDetailAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("eventid") eventId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<EventDetailResponse>>

    /**
     * Posts itemid, custid and qty, with quantity as a String, to event_checkout.php. It shares
     * CheckOutResponse with the pickup, delivery and reward checkout calls.
     */
    @POST("api2/event_checkout.php?")
    @FormUrlEncoded
    fun eventCheckoutAPI(
        @Field("itemid") itemId: String,
        @Field("custid") customerID: String,
        @Field("qty") quantity: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CheckOutResponse>>

    /**
     * Mirrors directoryAPI on getFacilities.php. categoryid filters the list, and
     * facilitySearchAPI sends searchterm to the same path instead.
     */
    @POST("api2/getFacilities.php?")
    @FormUrlEncoded
    fun facilityAPI(
        @Field("categoryid") categoryId: String,
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<FacilityResponse>>

    /**
     * Same shape as directoryCategoryAPI, but on facility_categories.php: merchantid plus the Int
     * mall.
     */
    @POST("api2/facility_categories.php?")
    @FormUrlEncoded
    fun facilityCategoryAPI(
        @Field("merchantid") merchantId: String,
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<FacilityCategoryResponse>>

    /**
     * Identifies the facility by facilityid and the Int mall, and sends no customer id.
     */
    @POST("api2/webview_aboutFacility.php?")
    @FormUrlEncoded
    fun facilityDetailAPI(
        @Field("mall") preferredMall: Int,
        @Field("facilityid") facilityId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<FacilityDetailResponse>>

    /**
     * Same fields as directoryFloorAPI, but on getFacilityFloor.php.
     */
    @POST("api2/getFacilityFloor.php?")
    @FormUrlEncoded
    fun facilityFloorAPI(
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<FacilityFloorResponse>>

    /**
     * Same pattern as directorySearchAPI: the categoryId parameter goes out as searchterm on
     * getFacilities.php, and the leading Int mall keeps it from being confused positionally with
     * facilityAPI.
     */
    @POST("api2/getFacilities.php?")
    @FormUrlEncoded
    fun facilitySearchAPI(
        @Field("mall") preferredMall: Int,
        @Field("searchterm") categoryId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<FacilityResponse>>

    /**
     * Observable form of the profile fetch. pvc is computed from customerID when the caller does
     * not pass pv.
     */
    @POST("api2/profile.php?")
    @FormUrlEncoded
    fun profileAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<ProfileResponse>>

    /**
     * A suspend twin of profileAPI on the same path with the same fields, minus pvc. It must be
     * called from a coroutine and returns the Response directly. An HTTP error status comes back
     * as a non-successful Response, while an I/O or conversion failure is thrown as an exception.
     */
    @POST("api2/profile.php?")
    @FormUrlEncoded
    suspend fun getProfile(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Response<ProfileResponse>


    /**
     * Also posts to profile.php but identifies the member by custcode instead of custid, the same
     * key transferPoints uses, and adds a device field. pvc is derived from customercode.
     */
    @POST("api2/profile.php?")
    @FormUrlEncoded
    fun profileAPIFromTransferPoints(
        @Field("custcode") customercode: String,
        @Field("mercid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("device") device: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customercode)
    ): Observable<Response<ProfileResponse>>


    /**
     * Sends only custid and the device and session fields, to getProfileImage.php.
     */
    @POST("api2/getProfileImage.php?")
    @FormUrlEncoded
    fun userInfoAPI(
        @Field("custid") customerID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<UserInfoResponse>>


    /**
     * The full profile update. It sends every editable field at once, so a field the caller leaves
     * empty is still posted as an empty value. idType, householdIncome and preferredMall are Ints
     * sent through toString, and selectedInterests travels as one String. With many String
     * parameters in a row, passing them by name guards against swapped values that the compiler
     * cannot catch.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun updateProfileAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("title") title: String,
        @Field("fname") firstname: String,
        @Field("lname") lastname: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("phone_country") phoneCountry: String,
        @Field("dob") birthdate: String,
        @Field("nric") nric: String,
        @Field("id_type") idType: Int,
        @Field("display_name") displayname: String,
        @Field("gender") gender: String,
        @Field("love_anniversary") anniversary: String,
        @Field("nationality") nationality: String,
        @Field("country") country: String,
        @Field("race") race: String,
        @Field("householdincome") householdIncome: Int,
        @Field("selectedinterests") selectedInterests: String,
        @Field("address1") address1: String,
        @Field("address2") address2: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("postcode") postcode: String,
        @Field("mall") preferredMall: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<CommonResponse>>

    /**
     * A shorter overload of updateProfileAPI on the same path. It sends only names, email, phone
     * and postcode and leaves out phone_country, lang and the device id fields. Kotlin picks
     * between the overloads by the arguments given, and this one also derives pvc from customerID.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun updateProfileAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("fname") firstname: String,
        @Field("lname") lastname: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("postcode") postcode: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<CommonResponse>>

    /**
     * The picture travels as a plain form String under pic. Form encoding percent-encodes
     * characters outside the form-safe set, so a large picture string grows further on the wire.
     */
    @POST("api2/uploadProfilePic.php?")
    @FormUrlEncoded
    fun updateProfilPicAPI(
        @Field("custid") customerID: String,
        @Field("pic") pic: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<CommonResponse>>

    /**
     * Posts to updateProfile.php with only display_name, gender and country, so the server
     * receives no other profile keys from this call.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun editProfileAPI(
        @Field("custid") customerID: String,
        @Field("display_name") displayname: String,
        @Field("gender") gender: String,
        @Field("country") country: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Sends only id_type, as an Int, and nric to the shared updateProfile.php path.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun editNricAPI(
        @Field("custid") customerID: String,
        @Field("id_type") idType: Int,
        @Field("nric") nric: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Groups dob, nric, gender and the Int id_type into one update on updateProfile.php.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun editDatesAPI(
        @Field("custid") customerID: String,
        @Field("dob") dob: String,
        @Field("nric") nric: String,
        @Field("gender") gender: String,
        @Field("id_type") idType: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<CommonResponse>>

    /**
     * Updates the phone and phone_country. updatePhoneAPI posts the same fields and also adds
     * mercid.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun editPhoneAPI(
        @Field("custid") customerID: String,
        @Field("phone") mobileNumber: String,
        @Field("phone_country") country: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Same request as editPhoneAPI with a merchant id added under mercid.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun updatePhoneAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("phone") mobileNumber: String,
        @Field("phone_country") country: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * The parameter named nric is sent under the key nationality. The call also carries the Int
     * mall, both address lines, state, city, postcode and race.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun editNationalityAPI(
        @Field("custid") customerID: String,
        @Field("mall") mall: Int,
        @Field("address1") address1: String,
        @Field("address2") address2: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("postcode") postcode: String,
        @Field("nationality") nric: String,
        @Field("race") race: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Posts to registerfr.php. The parameter mobileNumber is sent as email and incomeRange as
     * interest. pid and pname carry the parent id and name. No sectoken, os or phone model fields
     * are sent.
     */
    @FormUrlEncoded
    @POST("api2/registerfr.php?")
    fun signUpFriendAPI(
        @Field("email") mobileNumber: String,
        @Field("pass") password: String,
        @Field("fname") firstName: String,
        @Field("lname") lastName: String,
        @Field("phone") phone: String,
        @Field("postcode") postCode: String,
        @Field("nric") userId: String,
        @Field("gender") gender: String,
        @Field("dob") dob: String,
        @Field("interest") incomeRange: String,
        @Field("hobby") hobby: String,
        @Field("pid") parentId: String,
        @Field("pname") parentName: String,
        @Field("race") race: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Same parameters and key mapping as signUpFriendAPI, but posted to registerjr.php instead of
     * registerfr.php.
     */
    @FormUrlEncoded
    @POST("api2/registerjr.php?")
    fun signUpJuniorAPI(
        @Field("email") mobileNumber: String,
        @Field("pass") password: String,
        @Field("fname") firstName: String,
        @Field("lname") lastName: String,
        @Field("phone") phone: String,
        @Field("postcode") postCode: String,
        @Field("nric") userId: String,
        @Field("gender") gender: String,
        @Field("dob") dob: String,
        @Field("interest") incomeRange: String,
        @Field("hobby") hobby: String,
        @Field("pid") parentId: String,
        @Field("pname") parentName: String,
        @Field("race") race: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * Sends only the new password as newpass, with no old password and no pvc. changePasswordAPI
     * is the variant that checks an oldpass.
     */
    @POST("api2/setPass.php?")
    @FormUrlEncoded
    fun setPasswordAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("newpass") password: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * Sends oldpass and newpass together, and pvc is derived from customerID.
     * changePasswordFromSMS posts to api/changepass.php instead, with only newpass, and decodes a
     * LoginResponse.
     */
    @POST("api2/changepass.php?")
    @FormUrlEncoded
    fun changePasswordAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("oldpass") oldPassword: String,
        @Field("newpass") newPassword: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<CommonResponse>>


    /**
     * Posts the password under pass to get_verify_password.php and returns CommonResponse.
     */
    @POST("api2/get_verify_password.php?")
    @FormUrlEncoded
    fun verifyPasswordAPI(
        @Field("custid") customerID: String,
        @Field("pass") password: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * Pages the news list. start is an Int sent through toString, and mall, latest and category
     * are Strings passed as given.
     */
    @POST("api2/getNews.php?")
    @FormUrlEncoded
    fun newsAPI(
        @Field("mall") preferredMall: String,
        @Field("latest") latest: String,
        @Field("start") start: Int,
        @Field("category") category: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<NewsResponse>>


    /**
     * Fetches one item by newsid, and mall is sent as a String.
     */
    @POST("api2/getNewsDetails.php?")
    @FormUrlEncoded
    fun newsDetailAPI(
        @Field("mall") preferredMall: String,
        @Field("newsid") newId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<NewsDetailResponse>>

    /**
     * Posts to getnoti.php, the same path as getSettingsAPI, but sends mercid and the phone model
     * fields instead of lang and the device id fields.
     */
    @POST("api2/getnoti.php?")
    @FormUrlEncoded
    fun notificationAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    )


    /**
     * Writes one setting value to savenoti.php. updateSettingsAPI posts to the same path and adds
     * the general, news and righthere keys.
     */
    @POST("api2/savenoti.php?")
    @FormUrlEncoded
    fun saveNotificationAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("setting") notificationStatus: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<CommonResponse>>


    /**
     * Sends no customer id, only lang and the device and session fields.
     */
    @POST("api2/usefullinks.php?")
    @FormUrlEncoded
    fun getUsefulLinks(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<UsefulLinksResponse>>


    /**
     * Has no svc parameter, so this request carries only date, vc and sectoken.
     */
    @POST("api2/getInterestHobby.php?")
    @FormUrlEncoded
    fun getHobbiesInterestsAPI(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("sectoken") sectoken: String
    ): Observable<Response<InterestsHobbiesResponse>>


    /**
     * Identifies the target by couponid together with a type String, and returns BookmarkResponse.
     */
    @POST("api2/webview_bookmark.php?")
    @FormUrlEncoded
    fun bookmarkAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("couponid") couponId: String,
        @Field("type") type: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<BookmarkResponse>>


    /**
     * Posts to giftCheckout.php with collection_method and no address. deliveryCheckoutAPI uses
     * the same path and adds the address fields.
     */
    @POST("api2/giftCheckout.php?")
    @FormUrlEncoded
    fun pickupCheckoutAPI(
        @Field("itemid") itemId: String,
        @Field("custid") customerID: String,
        @Field("qty") quantity: String,
        @Field("collection_method") collectionMethod: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CheckOutResponse>>


    /**
     * Same as pickupCheckoutAPI plus a delivery address. The state goes out under the key stateid,
     * unlike the state key used by the profile updates.
     */
    @POST("api2/giftCheckout.php?")
    @FormUrlEncoded
    fun deliveryCheckoutAPI(
        @Field("itemid") itemId: String,
        @Field("custid") customerID: String,
        @Field("qty") quantity: String,
        @Field("collection_method") collectionMethod: String,
        @Field("address1") address1: String,
        @Field("address2") address2: String,
        @Field("city") city: String,
        @Field("stateid") state: String,
        @Field("postcode") postcode: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<CheckOutResponse>>


    /**
     * Has no parameters and no form encoding, so the POST carries no fields. The path has no api
     * prefix and sits at the base URL's root.
     */
    @POST("getResult.php")
    fun beaconAPI(): Observable<Response<CommonResponse>>

    /**
     * Sends the beacon id and the device and session fields, with no svc.
     */
    @FormUrlEncoded
    @POST("push_details.php")
    fun beaconDetailAPI(
        @Field("id") beaconId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String
    ): Observable<Response<CommonResponse>>

    //my wallet

    @POST("api2/webview_getWallet.php?")
    @FormUrlEncoded
    fun walletAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("type") walletType: String,
        @Field("condition") condition: String,
        @Field("start") start: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<WalletResponse>>


    /**
     * Adds the wallet entry id under id and drops the start paging field that walletAPI sends, and
     * returns WalletMultipleResponse.
     */
    @POST("api2/webview_multiWalletList.php?")
    @FormUrlEncoded
    fun walletMultipleAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("type") walletType: String,
        @Field("id") walletId: String,
        @Field("condition") condition: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<WalletMultipleResponse>>

    /**
     * Fetches one wallet entry by type and id for the given customer and merchant.
     */
    @POST("api2/webview_getWalletDetails.php?")
    @FormUrlEncoded
    fun walletDetailAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("type") walletType: String,
        @Field("id") id: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<WalletDetailResponse>>

    /**
     * The parameter sharePeopleid is sent under the key recipient_name, and description goes out
     * as notes. event_type, event_id and item_id identify what is being shared.
     */
    @POST("api2/share.php?")
    @FormUrlEncoded
    fun walletShareAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("recipient_name") sharePeopleid: String,
        @Field("notes") description: String,
        @Field("event_type") eventType: String,
        @Field("event_id") eventID: String,
        @Field("item_id") itemID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModei: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * The parameters are posted under different keys: searchParam as email, searchType as nric and
     * phoneNumber as mobile.
     */
    @POST("api2/custlist_dd.php?")
    @FormUrlEncoded
    fun walletSharePeopleAPI(
        @Field("email") searchParam: String,
        @Field("nric") searchType: String,
        @Field("mobile") phoneNumber: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<SharePeopleResponse>>

    /**
     * Posts to action_button_respond.php at the base root. local_currentdate is sent as date, and
     * there is no svc.
     */
    @FormUrlEncoded
    @POST("action_button_respond.php?")
    fun actionButtonAnalyticAPI(
        @Field("id") id: String,
        @Field("type") type: String,
        @Field("tid") tid: String,
        @Field("action_type") action_type: String,
        @Field("date") local_currentdate: String,
        @Field("vc") vc: String,
        @Field("os") os: String,
        @Field("phonename") phonename: String,
        @Field("phonetype") phonetype: String,
        @Field("sectoken") sectoken: String
    ): Observable<Response<CommonResponse>>


    /**
     * The fcm parameter is posted as token, together with custid, deviceid and devicetype.
     */
    @POST("api2/addDeviceToken.php?")
    @FormUrlEncoded
    fun addDeviceTokenAPI(
        @Field("token") fcm: String,
        @Field("custid") customerID: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<CommonResponse>>


    /**
     * Posts to daily_check_in_rewards.php and decodes DailyCheckInResponse. getDailyRewards uses
     * get_daily_check_in_rewards.php and decodes a different model.
     */
    @POST("api2/daily_check_in_rewards.php?")
    @FormUrlEncoded
    fun checkInReward(
        @Field("custid") customerID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<DailyCheckInResponse>>

    /**
     * A minimal request under api/ with only vc, date, custid and svc.
     */
    @POST("api/member_alertList.php?")
    @FormUrlEncoded
    fun inAppAlertsAPI(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("custid") customerID: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<InAppAlertResponse>>


    //////////////////////////////////////////////////
    /////// Reward and coupon API list////////////////
    //////////////////////////////////////////////

    @POST("api2/webview_getRewards.php?")
    @FormUrlEncoded
    fun rewardAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("offset") offset: String,
        @Field("location") locationMode: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("category") categoryId: String,
        @Field("start") start: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<RewardResponse>>

    /**
     * The reward is identified by the id key, and pvc is derived from customerID.
     */
    @POST("api2/webview_getDetails.php?")
    @FormUrlEncoded
    fun rewardDetailAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("id") rewardId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<RewardDetailResponse>>

    /**
     * Lists categories by merchant id, with no customer id.
     */
    @POST("api2/webview_getCategory.php?")
    @FormUrlEncoded
    fun rewardCategoryAPI(
        @Field("mercid") merchantId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<RewardCategoryResponse>>

    /**
     * Posts to checkout.php rather than giftCheckout.php. The parameter named id is sent as
     * itemid, and pvc is derived from customerID.
     */
    @POST("api2/checkout.php?")
    @FormUrlEncoded
    fun rewardCheckoutAPI(
        @Field("itemid") id: String,
        @Field("custid") customerID: String,
        @Field("qty") quantity: String,
        @Field("collection_method") collectionMethod: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<CheckOutResponse>>


    //////////////////////////////////////////////////
    /////// Jewel box API list////////////////
    //////////////////////////////////////////////

    @POST("api2/purchase_categories.php?")
    @FormUrlEncoded
    fun getJewelCategory(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<JewelCategoryResponse>>

    /**
     * Filters the customer's jewel box by a category String.
     */
    @POST("api2/getJewelBox.php?")
    @FormUrlEncoded
    fun jewelBoxAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("category") categoryId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<JewelBoxResponse>>

    /**
     * Sends purchaseid and rating, both as Strings, so the caller formats the rating value.
     */
    @POST("api2/purchaseRating.php?")
    @FormUrlEncoded
    fun ratePurchase(
        @Field("custid") customerID: String,
        @Field("purchaseid") purchaseid: String,
        @Field("rating") rating: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    //////////////////////////////////////////////////
    /////// Qr code details API list////////////////
    //////////////////////////////////////////////

    @POST("api2/webview_getQrpage.php?")
    @FormUrlEncoded
    fun qrDetailAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("type") walletType: String,
        @Field("eventid") eventId: String,
        @Field("item_id") itemId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    //////////////////////////////////////////////////
    /////// Multi Mall API list////////////////
    //////////////////////////////////////////////

    @POST("api2/malllist.php?")
    @FormUrlEncoded
    fun getMallList(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<MultiMallResponse>>

    /**
     * The parameter purchaseid is sent under the key read and rating under archive. The fully
     * qualified return type is the same imported NotificationResponse that getNotificationHistory
     * returns.
     */
    @POST("api2/inbox_listing.php?")
    @FormUrlEncoded
    fun getInbox(
        @Field("custid") customerID: String,
        @Field("read") purchaseid: String,
        @Field("archive") rating: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse>>

    /**
     * all, type, read, archive and inbox_id are all Strings, sent as the caller passes them.
     */
    @POST("api2/inbox_action.php?")
    @FormUrlEncoded
    fun inboxAction(
        @Field("custid") customerID: String,
        @Field("all") all: String,
        @Field("type") type: String,
        @Field("read") read: String,
        @Field("archive") archive: String,
        @Field("inbox_id") inboxId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Sends only custid, lang and the device and session fields.
     */
    @POST("api2/getNotifications.php?")
    @FormUrlEncoded
    fun getNotificationHistory(
        @Field("custid") customerID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<NotificationResponse>>

    /**
     * Sends the purchase id and the recipient's name, email, mobile number and country code, plus
     * showprice.
     */
    @POST("api2/transferPurchase.php?")
    @FormUrlEncoded
    fun transferOwnership(
        @Field("custid") customerID: String,
        @Field("purchaseid") purchaseid: String,
        @Field("firstname") firstname: String,
        @Field("lastname") lastname: String,
        @Field("email") email: String,
        @Field("mobileno") mobileno: String,
        @Field("countrycode") countrycode: String,
        @Field("showprice") showprice: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    //////////////////////////////////////////////////
    /////// Change password After from forget password from sms ////////////////
    //////////////////////////////////////////////

    @POST("api/changepass.php?")
    @FormUrlEncoded
    fun changePasswordFromSMS(
        @Field("custid") customerID: String,
        @Field("newpass") new_password: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(customerID)
    ): Observable<Response<LoginResponse>>

    //////////////////////////////////////////////////
    /////// get country code ////////////////
    //////////////////////////////////////////////

    @GET("api/getCountryCodes.php")
    suspend fun getCountryCodes(): Response<CountryCodesResponse>


    /**
     * Posts to get_daily_check_in_rewards.php and decodes DailyRewardResponse, unlike
     * checkInReward.
     */
    @POST("api2/get_daily_check_in_rewards.php?")
    @FormUrlEncoded
    fun getDailyRewards(
        @Field("custid") customerID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<DailyRewardResponse>>

    /**
     * A minimal api/ request with only vc, date, custid and svc.
     */
    @POST("api/getReferralRewardData.php?")
    @FormUrlEncoded
    fun getReferData(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("custid") customerID: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<ReferralDataResponse>>

    /**
     * A suspend GET, so every value including svc goes into the query string. Like getProfile, an
     * HTTP error comes back as a non-successful Response, while an I/O failure is thrown.
     */
    @GET("api/view_survey_uncompleted.php?")
    suspend fun getSurvey(
        @Query("vc") version: String,
        @Query("date") rightNow: String,
        @Query("custid") customerID: String,
        @Query("svc") sv: String = "ami3jf8anasnd1f"
    ): Response<SurveyResponse>


    /**
     * Takes no filter, only the device and session fields.
     */
    @POST("api2/countryList.php?")
    @FormUrlEncoded
    fun getCountryList(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CountryListResponse>>

    /**
     * Takes no filter. getAreas is the call that takes a state_id.
     */
    @POST("api2/branch_states.php?")
    @FormUrlEncoded
    fun getStates(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<StatesResponse>>

    /**
     * The single id parameter is sent as state_id.
     */
    @POST("api2/branch_city.php?")
    @FormUrlEncoded
    fun getAreas(
        @Field("state_id") id: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<AreasResponse>>

    /**
     * Filters branches by both city_id and state_id.
     */
    @POST("api2/getBranches.php?")
    @FormUrlEncoded
    fun getBranches(
        @Field("city_id") cityId: String,
        @Field("state_id") stateId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<BranchesResponse>>

    /**
     * Posts under e-commerce/api/ rather than api2/.
     */
    @POST("e-commerce/api/honorificList.php?")
    @FormUrlEncoded
    fun getHonorificList(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<HonorificListResponse>>


    /**
     * Sends the email to check, together with lang and the device and session fields.
     */
    @POST("api2/checkEmail.php?")
    @FormUrlEncoded
    fun checkEmail(
        @Field("email") email: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CheckEmailResponse>>

    /**
     * Like beaconAPI and geoFenceAPI, takes no parameters and posts no form fields, at the base
     * root.
     */
    @POST("feed_version.php")
    fun feedVersionAPI(): Observable<Response<CommonResponse>>


    /**
     * Takes no filter and returns IncomeAndInterestResponse.
     */
    @POST("api2/registration_selection.php?")
    @FormUrlEncoded
    fun getIncomeInterests(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<IncomeAndInterestResponse>>

    /**
     * The parameter merchatPk is sent as merchantpk. points and transfer_type are Strings passed
     * through as given, and the receiver is identified by custcode.
     */
    @POST("api2/merchantAddPoints.php?")
    @FormUrlEncoded
    fun transferPoints(
        @Field("merchantpk") merchatPk: String,
        @Field("custcode") custcode: String,
        @Field("sender_custid") senderCustId: String,
        @Field("points") points: String,
        @Field("transfer_type") transferType: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<TransferPointsResponse>>

    /**
     * The only api2 path here declared without a trailing "?". Sends custid, the device ids and
     * lang.
     */
    @POST("api2/checkSession.php")
    @FormUrlEncoded
    fun checkSessionAPI(
        @Field("custid") userId: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") lang: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CheckSessionResponse>>


    /**
     * The rewardId parameter is sent under the key reward_type.
     */
    @POST("api2/giveRewardPoints.php?")
    @FormUrlEncoded
    fun givePoints(
        @Field("reward_type") rewardId: String,
        @Field("custid") custId: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * The first parameter has a default of "phone" while the later ones do not, so a caller that
     * wants that default must pass the remaining arguments by name. Positional arguments would
     * otherwise fill selectionType first.
     */
    @POST("e-commerce/api/forgetPass2.php?")
    @FormUrlEncoded
    fun forgotPasswordAPI(
        @Field("type") selectionType: String = "phone",
        @Field("email") email: String,
        @Field("phone") mobileNumber: String,
        @Field("phone_country") country: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * A minimal api/ request with only vc, date, referral_code and svc.
     */
    @POST("api/check_valid_referral.php?")
    @FormUrlEncoded
    fun checkReferralCode(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("referral_code") referCode: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * No parameters and no form fields. It posts to getResult2.php at the base root.
     */
    @POST("getResult2.php")
    fun geoFenceAPI(): Observable<Response<CommonResponse>>

    /**
     * Sends the id and the device and session fields, with no svc.
     */
    @POST("geofence_details.php")
    @FormUrlEncoded
    fun geoFenceDetailAPI(
        @Field("id") id: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String
    ): Observable<Response<CommonResponse>>

    /**
     * Sends custid, the token, vc, date and svc, and no sectoken.
     */
    @POST("api2/refreshToken.php?")
    @FormUrlEncoded
    fun refreshToken(
        @Field("custid") userId: String,
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("token") token: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<RefreshTokenResopnse>>

    /**
     * The image travels as a form String under pic, so it is percent-encoded like the profile
     * picture upload.
     */
    @POST("api2/uploadReceipt.php?")
    @FormUrlEncoded
    fun uploadImageAPI(
        @Field("custid") userId: String,
        @Field("pic") pic: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<UploadImageResponse>>

    /**
     * total_amount is sent as price. The c_-prefixed keys carry the receipt id, date, amount and
     * merchant, and pic_name carries the image name String.
     */
    @POST("api2/addReceipt.php?")
    @FormUrlEncoded
    fun scanReceiptAPI(
        @Field("mall") preferredMall: String,
        @Field("custid") userId: String,
        @Field("merchantid") merchantId: String,
        @Field("price") total_amount: String,
        @Field("c_receipt_id") receiptId: String,
        @Field("c_receipt_date") receiptDate: String,
        @Field("c_amount") receiptAmount: String,
        @Field("c_merchant") receiptMerchant: String,
        @Field("pic_name") receiptImage: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ):
            Observable<Response<CommonResponse>>


    /**
     * Sends only phone and sectoken, with no date, vc or svc.
     */
    @POST("api2/resend_activation_link.php?")
    @FormUrlEncoded
    fun resentActivationLink(
        @Field("phone") phoneNumber: String,
        @Field("sectoken") sectoken: String
    ): Observable<Response<CommonResponse>>


    /**
     * Filters the history by merchant, month, year and archive, all as Strings.
     */
    @POST("api2/merchantTransactionHistoryNew.php?")
    @FormUrlEncoded
    fun transactionAPI(
        @Field("custid") customerID: String,
        @Field("archive") archive: String,
        @Field("merchantid") merchantId: String,
        @Field("month") month: String,
        @Field("year") year: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<TransactionResponse>>


    /**
     * Looks up one transaction by type and transid.
     */
    @POST("api2/merchantTransactionHistorySingle.php?")
    @FormUrlEncoded
    fun transactionDetailAPI(
        @Field("type") type: String,
        @Field("transid") transactionID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<TransactionDetailResponse>>

    /**
     * The status parameter is sent under the key archive.
     */
    @POST("api2/archiveTransaction.php?")
    @FormUrlEncoded
    fun archiveTransaction(
        @Field("transid") transid: String,
        @Field("archive") status: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    //////////////////////////////////////////////////////////////
    /////////////// Help and support ///////////////////
    /////////////////////////////////////////////////////////////

    @FormUrlEncoded
    @POST("information/support_mailer.php?")
    fun supportAPI(
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("email") email: String,
        @Field("subject") subject: String,
        @Field("IssueType") issueType: String,
        @Field("description") description: String,
        @Field("image") image: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<SupportResponse>>


    /**
     * Posts to the shared updateProfile.php with only the address lines, state, city and postcode.
     */
    @POST("api2/updateProfile.php?")
    @FormUrlEncoded
    fun updateAddressAPI(
        @Field("custid") customerID: String,
        @Field("mercid") merchantId: String,
        @Field("address1") address1: String,
        @Field("address2") address2: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("postcode") postcode: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * Shares getnoti.php with notificationAPI, but sends lang and the device id fields and decodes
     * GetSettingsResponse.
     */
    @POST("api2/getnoti.php?")
    @FormUrlEncoded
    fun getSettingsAPI(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("custid") customerID: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<GetSettingsResponse>>

    /**
     * Posts setting, general, news and righthere together to savenoti.php. saveNotificationAPI
     * posts only setting to the same path.
     */
    @FormUrlEncoded
    @POST("api2/savenoti.php?")
    fun updateSettingsAPI(
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("custid") customerID: String,
        @Field("setting") setting: String,
        @Field("general") general: String,
        @Field("news") news: String,
        @Field("righthere") righthere: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("os") os: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * Posts at the base root with type and email, plus vc, date and svc.
     */
    @POST("migration_resetpass_email_api.php?")
    @FormUrlEncoded
    fun migrationResetPasswordAPI(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("type") type: String,
        @Field("email") email: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * Sends type, email and phone together with vc, date and svc.
     */
    @POST("api2/checkMigrateExist.php?")
    @FormUrlEncoded
    fun checkMigratedUser(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("type") type: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CheckMigrateUserResponse>>

    /**
     * Identifies the member by card number, id type (an Int), nric and phone. pvc is derived from
     * membercardNo.
     */
    @POST("api2/getMigratedUserData.php?")
    @FormUrlEncoded
    fun getMigratedUserData(
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("member_card_no") membercardNo: String,
        @Field("id_type") idType: Int,
        @Field("nric") nric: String,
        @Field("phone_country") phoneCountry: String,
        @Field("phone") phone: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(membercardNo)
    ): Observable<Response<MigratedUserDataResponse>>


    /**
     * Posts to makeCustomerTourist.php without a tourist value. applyTouristAPI uses the same path
     * and adds the Int tourist and the device ids.
     */
    @POST("api2/makeCustomerTourist.php?")
    @FormUrlEncoded
    fun applyForTourist(
        @Field("custid") customerID: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    /**
     * The Int tourist is sent through toString, so 1 arrives as "1".
     */
    @POST("api2/makeCustomerTourist.php?")
    @FormUrlEncoded
    fun applyTouristAPI(
        @Field("custid") customerID: String,
        @Field("tourist") tourist: Int,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") language: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>

    //////////////////////////////////////////////////////////////
    /////////////// Sms OTP apis ///////////////////
    /////////////////////////////////////////////////////////////
    @POST("api2/otp_register.php?")
    @FormUrlEncoded
    fun getOTP(
        @Field("phone") phone: String,
        @Field("phone_country") phoneCountry: String,
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<com.dorlario.mysogo.data.remote.model.CommonResponse>>

    /**
     * Sends the customer id, phone and otp_pin together, whereas getOTP sends only the phone
     * details.
     */
    @POST("api2/otp_register_verification.php?")
    @FormUrlEncoded
    fun verifyOTP(
        @Field("custid") customerID: String,
        @Field("phone") phone: String,
        @Field("phone_country") phoneCountry: String,
        @Field("otp_pin") pin: String,
        @Field("vc") version: String,
        @Field("date") rightNow: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<CommonResponse>>


    /**
     * pvc is derived from receipt_no rather than from a customer id.
     */
    @POST("api2/releasePoints.php?")
    @FormUrlEncoded
    fun releasePoints(
        @Field("receipt_no") receipt_no: String,
        @Field("date") rightNow: String,
        @Field("vc") version: String,
        @Field("os") osType: String,
        @Field("phonename") deviceBrand: String,
        @Field("phonetype") deviceModel: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") lang: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f",
        @Field("pvc") pv: String = AppUtil.getHello(receipt_no)
    ): Observable<Response<CommonResponse>>


    /**
     * A suspend GET with every value in the query string. The fully qualified return type is the
     * same CommonResponse imported above.
     */
    @GET("api/updatePayableByPoints.php?")
    suspend fun updatePayableByPoints(
        @Query("vc") version: String,
        @Query("date") rightNow: String,
        @Query("custid") customerID: String,
        @Query("svc") sv: String = "ami3jf8anasnd1f"
    ): Response<com.dorlario.mysogo.data.remote.model.CommonResponse>


    //////////////////////////////////////////////////////////////
    /////////////// SMS ALERT for rest password  ///////////////////
    /////////////////////////////////////////////////////////////

    @POST("e-commerce/api/sms_reset_otp_verification.php?")
    @FormUrlEncoded
    fun smsResetOTP(
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("phone_country") country: String,
        @Field("otp_pin") pin: String,
        @Field("vc") vc: String,
        @Field("date") rightNow: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<com.dorlario.mysogo.data.remote.model.sms_reset_otp.SmsResetOtpResponse>>


    /**
     * Posts to the same path as smsResetOTP, but without the email field.
     */
    @POST("e-commerce/api/sms_reset_otp_verification.php?")
    @FormUrlEncoded
    fun updatePasswordFromSMS(
        @Field("phone") phone: String,
        @Field("phone_country") country: String,
        @Field("otp_pin") pin: String,
        @Field("vc") vc: String,
        @Field("date") rightNow: String,
        @Field("lang") language: String,
        @Field("os") osType: String,
        @Field("deviceid") deviceid: String,
        @Field("devicetype") deviceType: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<com.dorlario.mysogo.data.remote.model.sms_reset_otp.SmsResetOtpResponse>>


    /**
     * The merchantPK parameter is sent under the key userid.
     */
    @POST("api2/getMerchantBranchList.php?")
    @FormUrlEncoded
    fun shopAPI(
        @Field("userid") merchantPK: String,
        @Field("date") date: String,
        @Field("vc") version: String,
        @Field("os") os: String,
        @Field("phonename") phonename: String,
        @Field("phonetype") phonetype: String,
        @Field("sectoken") sectoken: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<Response<ShopResponse>>


    /**
     * Filters shipping points by reward_id and a state id sent as stateid. retrofit2.Response is
     * the same class as the imported Response.
     */
    @POST("api2/get_shipping_points.php?")
    @FormUrlEncoded
    fun getShippingPoints(
        @Field("reward_id") rewardID: String,
        @Field("stateid") stateID: String,
        @Field("date") date: String,
        @Field("vc") version: String,
        @Field("os") os: String,
        @Field("phonename") phonename: String,
        @Field("phonetype") phonetype: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") lang: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<retrofit2.Response<ShippingPointResponse>>

    /**
     * Same path as getShippingPoints, but the state goes out as statename. The parameter named
     * stateid carries that name.
     */
    @POST("api2/get_shipping_points.php?")
    @FormUrlEncoded
    fun getShippingPointsByName(
        @Field("reward_id") rewardId: String,
        @Field("statename") stateid: String,
        @Field("date") date: String,
        @Field("vc") version: String,
        @Field("os") os: String,
        @Field("phonename") phonename: String,
        @Field("phonetype") phonetype: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") lang: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<retrofit2.Response<ShippingPointResponse>>

    /**
     * Sends no customer or reward id, only lang and the device and session fields.
     */
    @POST("api/PointDetails.php?")
    @FormUrlEncoded
    fun getPointDetails(

        @Field("date") date: String,
        @Field("vc") version: String,
        @Field("os") os: String,
        @Field("phonename") phonename: String,
        @Field("phonetype") phonetype: String,
        @Field("sectoken") sectoken: String,
        @Field("lang") lang: String,
        @Field("svc") sv: String = "ami3jf8anasnd1f"
    ): Observable<retrofit2.Response<PointDetailResponse>>

}
