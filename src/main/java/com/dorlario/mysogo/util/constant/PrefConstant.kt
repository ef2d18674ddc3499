/*
 * Names the keys under which values are saved and read back, as string constants in a companion
 * object. AppConstant passes PrefConstant.BASE_URL, with a default, to AppPreference.getString
 * when its companion starts up, so the saved server address lives under the text of that key. A
 * stored value is found only by its exact key text, so renaming a constant keeps saved data
 * reachable, but changing its string leaves anything saved under the old text unread on devices
 * that already hold it.
 */
package com.dorlario.mysogo.util.constant

class PrefConstant {
    companion object{
        /**
         * The key strings here are all distinct; two constants with equal text would read and
         * write the same stored entry.
         */
        const val ITEM_IMAGE = "item_image"
        const val ITEM_NAME = "item_name"
        const val ITEM_ID = "item_id"
        const val QUANTITY = "quantity"
        const val CUSTOMER_ID = "customer_id"
        const val SID = "sid"
        const val USER_FNAME = "user_firstname"
        const val USER_LNAME = "user_lastname"
        const val USER_NAME = "user_name"
        const val USER_PHONE = "user_phone"
        const val USER_EMAIL = "user_email"
        const val USER_PIC = "user_pic"
        const val POINT = "point"
        const val WALLET_ID = "wallet_id"
        const val DEFAULT_MALL = "default_mall"
        const val USER_COUNTRY_CODE = "user_country_code"
        const val USER_NRIC = "user_nric"
        const val USER_REFERRAL = "user_referral"
        const val REDEEM_POINT = "redeem_point"
        const val REWARD_IMAGE = "reward_image"
        const val REWARD_TITLE = "reward_title"
        const val REWARD_POINT = "reward_point"
        const val REWARD_ID = "reward_id"
        const val REFERRAL_CODE = "referral_code"
        const val REFERRAL_URL = "referral_url"
        const val MERCHANT_ID = "merchant_id"
        const val REWARD_ADDRESS = "reward_address"
        const val REWARD_ADDRESSONE = "reward_addressone"
        const val REWARD_ADDRESSTWO = "reward_addresstwo"
        const val REWARD_CITY = "reward_city"
        const val REWARD_POSTCODE = "reward_postcode"
        const val REWARD_STATE = "reward_state"
        const val REWARD_DELIVERY = "reward_delivery"
        const val COUPON_ID = "coupon_id"
        const val TITLE = "title"
        const val IMAGE_DETAILS = "main_image_details"
        const val DATE= "date"
        const val URL  = "url"
        const val FLOOR_IMAGE  = "floor_image"
        /**
         * Three separate keys: BASE_URL_STAGING and BASE_URL_LIVE are stored apart from BASE_URL,
         * and BASE_URL is the one AppConstant reads for its starting address.
         */
        const val BASE_URL_STAGING = "base_url_staging"
        const val BASE_URL_LIVE = "base_url_live"
        const val BASE_URL  = "base_url"
        const val USER_TOKEN = "user_token"
        const val CUSTOMER_TYPE = "customer_type"
        /**
         * The migrated_ keys keep their own copies of name, phone, address, gender and balance
         * fields, so they never overwrite the entries held under the USER_, PROFILE_ or REWARD_
         * keys for similar data.
         */
        const val MIGRATED_ID = "migrated_id"
        const val IS_MIGRATED = "is_migrated"
        const val IS_RESET_BY_EMAIL = "reset_by_email"
        /**
         * The stored text differs from the constant name here (reset_by_sms), so search by the
         * string when tracing where this value is saved.
         */
        const val IS_RESET_NEW_FLOW = "reset_by_sms"
        const val RESET_PASS_COUNTRY = "reset_country"
        const val RESET_PASS_PHONE = "reset_phone"
        const val MIGRATED_FIRST_NAME = "migrated_first_name"
        const val MIGRATED_LAST_NAME = "migrated_last_name"
        const val MIGRATED_CARD_NO = "migrated_card_no"
        const val MIGRATED_IDTYPE = "migrated_idtype"
        const val MIGRATED_NRIC = "migrated_nric"
        const val MIGRATED_DOB = "migrated_dob"
        const val MIGRATED_COUNTRYCODE = "migrated_countrycode"
        const val MIGRATED_PHONE = "migrated_phone"
        const val MIGRATED_EMAIL = "migrated_email"
        const val MIGRATED_ADDRESSONE = "migrated_addressone"
        const val MIGRATED_ADDRESSTWO = "migrated_addresstwo"
        const val MIGRATED_POSTCODE = "migrated_postcode"
        const val MIGRATED_CITY = "migrated_city"
        const val MIGRATED_STATE = "migrated_state"
        const val MIGRATED_GENDER = "migrated_gender"
        const val MIGRATED_RACE = "migrated_race"
        const val MIGRATED_BALANCE = "migrated_balance"
        const val SOCIAL_MEDIA_TOKEN = "socialmediatoken"
        const val SOCIAL_MEDIA_TYPE = "socialmediatype"

        const val REGISTER_NATIONALITY ="register_nationality"
        const val REGISTER_RESIDENCE ="register_residence"
        const val REGISTER_GENDER ="register_gender"
        const val REGISTER_RACE ="register_race"
        const val IMAGE_URL = "image"
        const val STATUS = "status"
        const val INVITATION = "false"
        const val PW_STR ="pw_str"
        const val PW_64 ="pw_64"
        const val DIRECTORY_ID = "directory_id"
        const val CONDITION = "condition"
        const val SHOW_NOTIFICATION ="shownotification"
        const val NEWS_CAT ="news_cat"
        const val NEWS_ID ="news_id"
        const val REGISTER ="register"
        const val PROFILE_STATE ="profile_state"
        const val PROFILE_CITY ="profile_city"
        const val PROFILE_DOB ="profile_dob"
        const val PROFILE_POSTCODE ="profile_postcode"
        const val PROFILE_ADDRESSTWO ="profile_addresstwo"
        const val PROFILE_ADDRESSONE ="profile_addressone"
        const val CHANGE_PW ="change_pw"
        /**
         * Stored as pref_name, separate from USER_NAME, so the two names are kept independently.
         */
        const val DISPLAY_NAME ="pref_name"

        const val NRIC_PASSPORT = "nric_passport"
        const val DEVICE_TOKEN = "device_token"
        /**
         * Key text is shortened to tid; TRANS_REASON below likewise uses treason.
         */
        const val TRANS_ID = "tid"
        const val QR = "qr"
        const val POSITION = "position"
        const val TYPE = "type"
        const val NOTIFICATION = "notification"
        const val LANGUAGE = "language"
        const val EVENT_ID = "event_id"
        /**
         * Stored under not_fresh_installation, wording that differs from the constant name;
         * anything inspecting saved data sees only that string.
         */
        const val FIRST_TIME_LOADED = "not_fresh_installation"

        const val INCOMPLETE_REGISTRATION = "incomplete_registration"
        const val LOGGED_IN_STATUS = "login_status"
        const val TRANS_REASON = "treason"
        const val REMEMBER_ME = "remember_me"

        /**
         * Three notification settings, each under its own noti_ key, so each is saved and read on
         * its own.
         */
        const val NOTI_APP_PUSH = "noti_app_push"
        const val NOTI_REWARD = "noti_reward"
        const val NOTI_GENERAL = "noti_general"

        const val WALLET_TAB = "wallet_tab"

        const val TAB_POSITION = ""

        const val USER_TITLE = "user_title"

        const val DISPLAYED_MESSAGES   = "displayed_message"

    }
}
