package com.dorlario.mysogo.data.remote.model.profile

import com.google.gson.annotations.SerializedName

/**
 * The member as profile.php returns it. Points and amounts are text. payableByPoints and
 * isPhoneVerified are false when their keys are absent; the other fields are null then.
 */
data class Profile(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("fname")
    val fname: String? = null,

    @SerializedName("lname")
    val lname: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("country_code")
    val countryCode: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("id_type")
    val idType: Int? = null,

    @SerializedName("nric")
    val nric: String? = null,

    @SerializedName("gender")
    val gender: String? = null,

    @SerializedName("dob")
    val dob: String? = null,

    @SerializedName("race")
    val race: String? = null,

    @SerializedName("addressone")
    val addressone: String? = null,

    @SerializedName("addresstwo")
    val addresstwo: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("state")
    val state: String? = null,

    @SerializedName("postcode")
    val postcode: String? = null,

    @SerializedName("preferred_mall")
    val preferredMall: String? = null,

    @SerializedName("profile")
    val profile: String? = null,

    @SerializedName("cardno")
    val cardno: String? = null,

    @SerializedName("card_expiry")
    val cardExpiry: String? = null,

    @SerializedName("qrcode")
    val qrcode: String? = null,

    @SerializedName("qrimage")
    val qrimage: String? = null,

    @SerializedName("user_type")
    val userType: String? = null,

    @SerializedName("cust_type")
    val custType: String? = null,

    @SerializedName("rank_img")
    val rankImg: String? = null,

    @SerializedName("next_rank")
    val nextRank: String? = null,

    @SerializedName("next_level")
    val nextLevel: String? = null,

    @SerializedName("next_percent")
    val nextPercent: Int? = null,

    @SerializedName("points")
    val points: String? = null,

    @SerializedName("points_redeem")
    val pointsRedeem: String? = null,

    @SerializedName("point_expiry_date")
    val pointExpiryDate: String? = null,

    @SerializedName("point_expiry_value")
    val pointExpiryValue: String? = null,

    @SerializedName("formatted_value")
    val formattedValue: String? = null,

    @SerializedName("referral_code")
    val referralCode: String? = null,

    @SerializedName("referral_url")
    val referralUrl: String? = null,

    @SerializedName("password_saved")
    val passwordSaved: Boolean? = null,

    @SerializedName("show_daily_rewards")
    val showDailyRewards: Boolean? = null,

    @SerializedName("is_phone_verified")
    val isPhoneVerified: Boolean = false,

    @SerializedName("phone_verification_error_message")
    val phoneVerificationErrorMessage: String? = null,

    @SerializedName("payable_by_points")
    val payableByPoints: Boolean = false,

    @SerializedName("possible_to_pay_by_points")
    val possible_to_pay_by_points: Boolean? = null,

    @SerializedName("is_pay_by_points_module_enabled")
    val isPayByPointsModuleEnabled: Boolean? = null,

    @SerializedName("count_down_timer")
    val countDownTimer: Int? = null
)
