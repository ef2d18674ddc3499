/*
 * Collects the server base addresses and the relative endpoint paths that requests are built from,
 * in a companion object so they are read as AppConstant.NAME without an instance. Nearly every
 * member is a const val string; BASE_URL and checkURL are ordinary mutable companion properties.
 * BASE_URL is read from AppPreference under PrefConstant.BASE_URL when the companion is first
 * initialised, and the !! on App.instance throws if the application object is not set by then.
 * Const values are copied into the code that reads them, so only touching BASE_URL or checkURL
 * runs that lookup. Endpoint paths have no leading slash and every base constant here ends in one,
 * so a full address is a base, then a path, then its query pairs.
 */
package com.dorlario.mysogo.util.constant

import com.dorlario.mysogo.App
import com.dorlario.mysogo.util.AppPreference

class AppConstant {
    companion object{
        /**
         * STAGING and BASE_DOMAIN_STAGING each name a host of their own, while STAGING_BASE_URL,
         * LIVE, LIVE_BASE_UNSAFE_URL, BASE_DOMAIN_LIVE and LIVE_BASE_URL all hold one identical
         * string; each is a separate constant, so editing one leaves the others unchanged.
         */
        const val STAGING = "https://staging.agency.example/loyalty/"
        const val STAGING_BASE_URL = "https://member.mall.example/loyalty/"
        const val LIVE = "https://member.mall.example/loyalty/"
        const val LIVE_BASE_UNSAFE_URL = "https://member.mall.example/loyalty/"
        const val BASE_DOMAIN_STAGING = "http://loyalty.agency.example/loyalty/"
        const val BASE_DOMAIN_LIVE  = "https://member.mall.example/loyalty/"
        const val LIVE_BASE_URL = "https://member.mall.example/loyalty/"
        // Base URL stored in preferences, falling back to the live server
        var BASE_URL : String? = AppPreference.getInstance(App.instance!!).getString(PrefConstant.BASE_URL,LIVE_BASE_URL)

        /**
         * Two API folders: API1_PATH gives api and API_PATH gives api2. Swapping them sends a
         * request to a different path with the same file name; for example CHANGE_PASSWORD_API is
         * api2/changepass.php? while URL_UPDATE_PASSWORD_FROM_SMS is api/changepass.php?.
         */
        const val API1_PATH = "api"
        const val API_PATH = "api2"

        /**
         * Most paths end in a question mark so query pairs can follow directly: LOGIN_API is
         * api2/login.php?, and appending a=1&b=2 gives api2/login.php?a=1&b=2 after the base.
         */
        const val SEND_OTP_API =API_PATH+ "/otp_register.php?"
        const val OTP_VERIFY_API =API_PATH+ "/otp_register_verification.php?"
        const val REFRESH_TOKEN =API_PATH+ "/refreshToken.php?"
        const val CHECK_IN_API =API_PATH+ "/daily_check_in_rewards.php?"
        const val UPDATE_PROFILE_PIC_API =API_PATH+ "/uploadProfilePic.php?"
        /**
         * GET_SETTINGS_API and GET_NOTI_API hold the same path, as do UPDATE_SETTINGS_API and
         * SAVE_NOTI_API, so either name reaches the same script.
         */
        const val GET_SETTINGS_API =API_PATH+ "/getnoti.php?"
        const val UPDATE_SETTINGS_API =API_PATH+ "/savenoti.php?"

        //settings
        const val GET_NOTI_API =API_PATH+ "/getnoti.php?"
        const val SAVE_NOTI_API =API_PATH+ "/savenoti.php?"

        /**
         * Unlike most paths this one has no trailing question mark, so a caller adding a query has
         * to supply the ? itself.
         */
        const val CHECK_SESSION_API = API_PATH+"/checkSession.php"

        const val PROFILE_PIC_API =API_PATH+ "/getProfileImage.php?"
        const val QR_DETAIL_API =API_PATH+ "/webview_getQrpage.php?"

        const val BASE_URL_API = API1_PATH + "/baseConfig.php?"
        const val UPDATE_PAYABLE_BY_POINTS = API1_PATH + "/updatePayableByPoints.php?"
        /**
         * These six paths carry no folder prefix and resolve directly under the base; of them only
         * ACTION_BUTTON_ANALYTIC_API ends in a question mark.
         */
        const val ACTION_BUTTON_ANALYTIC_API = "action_button_respond.php?"
        const val BEACON_API = "getResult.php"
        const val BEACON_DETAIL_API = "push_details.php"
        const val FEED_VERSION_API = "feed_version.php"
        const val GEOFENCE_API = "getResult2.php"
        const val GEOFENCE_DETAIL_API = "geofence_details.php"

        const val BOOKMARK_API =API_PATH+ "/webview_bookmark.php?"
        const val BRANCH_API =API_PATH+ "/webview_getBranches.php?"
        const val SIGN_UP_API =API_PATH+ "/register.php?"
        const val SIGN_UP_FRIEND_API =API_PATH+ "/registerfr.php?"
        const val SIGN_UP_JUNIOR_API =API_PATH+ "/registerjr.php?"
        const val URL_UPDATE_PASSWORD_FROM_SMS =API1_PATH+ "/changepass.php?"
        /**
         * Paths beginning with e-commerce/ sit outside the api and api2 folders and are written
         * out in full, so they do not follow a change to API_PATH or API1_PATH.
         */
        const val URL_SMS_RESET_OTP ="e-commerce/api/sms_reset_otp_verification.php?"
        const val LOGIN_API =API_PATH+ "/login.php?"
        const val UPDATE_PROFILE_API = API_PATH+"/updateProfile.php?"
        const val RELEASE_POINTS_API = API_PATH+"/releasePoints.php?"
        const val GET_SHIPPING_ADDRESS_API = API_PATH+"/getShippingAddress.php?"
        const val CREATE_SHIPPING_ADDRESS_API = API_PATH+"/setShippingAddress.php?"
        const val EDIT_SHIPPING_ADDRESS_API = API_PATH+"/updateShippingAddress.php?"
        const val SHIPPING_POINTS_API = API_PATH+"/get_shipping_points.php?"
        const val NOTIFICATION_HISTORY_API = API_PATH+"/getNotifications.php?"
        const val PROFILE_API = API_PATH+"/profile.php?"
        const val GET_MIGRATED_DATA_API = API_PATH+"/getMigratedUserData.php?"
        const val FORGET_PASSWORD_API = "e-commerce/api/forgetPass2.php?"

        const val HONORIFIC_LIST_API = "e-commerce/api/honorificList.php?"
        const val POINT_DETAIL_API = API1_PATH+"/PointDetails.php?"
        const val CHANGE_PASSWORD_API = API_PATH+"/changepass.php?"
        const val GIFT_CHECKOUT_API = API_PATH+"/giftCheckout.php?"
        const val WALLET_SHARE_PEOPLE_API = API_PATH+"/custlist_dd.php?"
        const val WALLET_SHARE_API =API_PATH+ "/share.php?"
        const val EVENT_API =API_PATH+ "/webview_getEvents.php?"
        const val MERCHANT_BRANCH_API =API_PATH+ "/getMerchantBranchList.php?"
        const val DIRECTORY_API = API_PATH+"/getDirectoryList.php?"
        const val DIRECTORY_CATEGORY_API = API_PATH+"/categories.php?"
        const val DIRECTORY_FLOOR_API = API_PATH+"/getDirectoryFloor.php?"
        const val BRANCH_LOCATIONS_API = API_PATH+"/getBranches.php?"
        const val DIRECTORY_DETAIL_API = API_PATH+"/webview_aboutMerchant.php?"
        const val FACILITY_API =API_PATH+ "/getFacilities.php?"
        const val FACILITY_CATEGORY_API =API_PATH+ "/facility_categories.php?"
        const val FACILITY_FLOOR_API =API_PATH+ "/getFacilityFloor.php?"
        const val FACILITY_DETAIL_API =API_PATH+ "/webview_aboutFacility.php?"
        const val EVENT_DETAIL_API =API_PATH+ "/webview_eventDetails.php?"
        const val REWARD_API =API_PATH+ "/webview_getRewards.php?"
        const val REWARD_CATEGORY_API =API_PATH+ "/webview_getCategory.php?"
        const val JEWEL_CATEGORY_API = API_PATH+"/purchase_categories.php?"
        const val REWARD_DETAIL_API =API_PATH+ "/webview_getDetails.php?"
        const val BRANCH_AREAS_API = API_PATH+"/branch_city.php?"
        const val BRANCH_STATES_API = API_PATH+"/branch_states.php?"
        const val WALLET_API =API_PATH+ "/webview_getWallet.php?"
        const val WALLET_DETAIL_API =API_PATH+ "/webview_getWalletDetails.php?"
        const val WALLET_MULTIPLE_API =API_PATH+ "/webview_multiWalletList.php?"
        const val HOBBIES_INTERESTS_API =API_PATH+ "/getInterestHobby.php?"
        const val INCOME_INTEREST_API =API_PATH+ "/registration_selection.php?"
        const val VERSION_DIALOG_CHECKING_API =API_PATH+ "/alertList.php?"
        const val COUNTRY_LIST_API =API_PATH+ "/countryList.php?"
        /**
         * Spelled out as api/ instead of being built from API1_PATH, so it names the same folder
         * as API1_PATH only while that stays api; it also has no trailing question mark.
         */
        const val COUNTRY_CODES_API = "api/getCountryCodes.php"
        const val JEWEL_BOX_API =API_PATH+ "/getJewelBox.php?"
        const val NEWS_API =API_PATH+ "/getNews.php?"
        const val NEWS_DETAIL_API =API_PATH+ "/getNewsDetails.php?"
        const val DASHBOARD_API =API_PATH+ "/dashboard.php?"
        const val VERIFY_PASSWORD_API =API_PATH+ "/get_verify_password.php?"
        const val CHECK_REFERRAL_API = API1_PATH+"/check_valid_referral.php?"
        const val INBOX_ACTION_API =API_PATH+ "/inbox_action.php?"
        const val INBOX_LISTING_API =API_PATH+ "/inbox_listing.php?"
        const val IN_APP_ALERT_API = API1_PATH+"/member_alertList.php?"
        const val REFERRAL_DATA_API = API1_PATH+"/getReferralRewardData.php?"
        const val RESEND_ACTIVATION_LINK = API_PATH+"/resend_activation_link.php?"
        const val USEFUL_LINKS_API = API_PATH+"/usefullinks.php?"
        const val ARCHIVE_TRANSACTION_API = API_PATH+"/archiveTransaction.php?"
        const val DELETE_SHIPPING_ADDRESS_API = API_PATH+"/deleteShippingAddress.php?"
        const val MAKE_TOURIST_API = API_PATH+"/makeCustomerTourist.php?"
        const val PURCHASE_RATING_API = API_PATH+"/purchaseRating.php?"
        const val SET_PASSWORD_API = API_PATH+"/setPass.php?"
        const val SCAN_RECEIPT_API = API_PATH+"/addReceipt.php?"
        const val UPLOAD_IMAGE_API = API_PATH+"/uploadReceipt.php?"
        const val TRANSFER_OWNERSHIP_API = API_PATH+"/transferPurchase.php?"
        const val REWARD_CHECKOUT_API = API_PATH+"/checkout.php?"
        const val DAILY_REWARD_API = API_PATH+"/get_daily_check_in_rewards.php?"
        const val EVENT_CHECKOUT_API = API_PATH+"/event_checkout.php?"
        const val MALL_LIST_API = API_PATH+"/malllist.php?"
        const val TRANSFER_POINTS_URL = API_PATH+"/merchantAddPoints.php?"
        const val CHECK_MIGRATED_USER_API = API_PATH+"/checkMigrateExist.php?"
        const val SURVEY_API = API1_PATH+"/view_survey_uncompleted.php?"
        const val ADD_DEVICE_TOKEN_API = API_PATH+"/addDeviceToken.php?"
        const val ADD_POINTS_API = API_PATH+"/giveRewardPoints.php?"
        const val TRANSACTION_HISTORY_API = API_PATH+"/merchantTransactionHistoryNew.php?"
        const val TRANSACTION_HISTORY_DETAIL_API = API_PATH+"/merchantTransactionHistorySingle.php?"
        const val CHECK_EMAIL_API = API_PATH+"/checkEmail.php?"
        /**
         * Like the group near BEACON_API, these two have no folder prefix and resolve directly
         * under the base.
         */
        const val MIGRATION_RESET_PASSWORD_API = "migration_resetpass_email_api.php?"
        const val CREATE_TICKET_API = "information/support_mailer.php?"

        /**
         * Web page paths under the ecom/ folder, apart from both API folders; the two transaction
         * history entries add a merchantTransactionHistory/ subfolder before the page name.
         */
        const val WALLET_WEBVIEW_URL = "ecom/" +"wallet.php?"
        const val REWARD_WEBVIEW_URL = "ecom/" +"promotion.php?"
        const val TRANSFER_POINTS_HISTORY_URL = "ecom/" +"merchantTransactionHistory/"+"merchantPointHistory.php?"
        const val TRANSACTION_HISTORY_URL = "ecom/" +"merchantTransactionHistory/"+"merchantTransactionHistory.php?"
        const val EVENT_WEBVIEW_URL = "ecom/" +"events.php?"
        const val USE_COUPON_URL = "ecom/" +"qrvalidate.php?"

        /**
         * Full addresses rather than relative paths, so they are used as they stand and not
         * appended to a base.
         */
        const val ATRIA_TND_URL = "http://www.partner-mall.example/partner/terms-of-use.html"
        const val ATRAI_PDPA_URL = "http://www.partner-mall.example/partner/personal-data-protection-act.html"

        const val CHAT_PWD = "PLACEHOLDER_CHAT_PASSWORD"
        /**
         * Paths into e-commerce/api2 written out literally, so they do not follow API_PATH even
         * though the folder name matches.
         */
        const val ADD_EVENT_URL = "e-commerce/api2/addEventCart.php?"
        const val ADD_REWARD_URL = "e-commerce/api2/addCart.php?"

        /**
         * Mutable and shared across the whole process, unlike the const values around it; any
         * caller can overwrite it.
         */
        var checkURL = ""
        const val PARKING_ID = "parking_id"
        const val CUSTOMER_QR_CODE = "qrcode"
        /**
         * A compile-time constant, so branches that test it cannot be switched at run time;
         * changing it means editing this line.
         */
        const val maps = false
        /**
         * Unlike the base constants above it has no trailing slash, so a path appended to it needs
         * a leading one.
         */
        const val BASE_GOOGLE_PLACES_URL = "https://maps.googleapis.com"
        const val ATRIA_PWD = "PLACEHOLDER_PASSWORD"

    }
}
