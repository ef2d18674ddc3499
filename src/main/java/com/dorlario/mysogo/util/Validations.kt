/*
 * Static helpers that check form input and show any failure on the field itself. Each EditText
 * check reads the text, usually trimmed. On failure it sets the field's error and calls
 * requestFocus, which raises the soft keyboard only if the view takes focus. On success it clears
 * the error and returns true, so callers can chain checks and stop at the first false.
 * validateNric and validatePassport check plain strings without touching a view, and currentDate
 * formats today's date as six digits.
 */
package com.dorlario.mysogo.util

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.dorlario.mysogo.R
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class Validations {

    companion object {
        fun validateEmail(activity: Activity, et_login: EditText): Boolean {
            // Trimming with it <= ' ' drops leading and trailing spaces and control characters, so
            // input of only whitespace counts as empty.
            val email = et_login.text.toString().trim { it <= ' ' }

            if (email.isEmpty() || !AppUtil.isValidEmail(email)) {
                et_login.error = "Please key in a valid email address"
                requestFocus(et_login, activity)
                return false
            } else {
                et_login.error = null
            }

            return true
        }

        fun validatePhone(activity: Activity, et_phone: EditText): Boolean {
            val phoneNumber = et_phone.text.toString().trim { it <= ' ' }
            if (phoneNumber.isEmpty()) {
                et_phone.error = "Please fill in all the fields"
                requestFocus(et_phone, activity)
                return false
            } else {
                // Length is checked only after the emptiness test, so an empty field gets the
                // generic message rather than the digit-range one.
                if (!AppUtil.checkMobilelength(phoneNumber)) {
                    et_phone.error = "Mobile Number must be between 8 to 11 digits"
                    requestFocus(et_phone, activity)
                    return false
                } else {
                    et_phone.error = null
                }
            }

            return true
        }

        @SuppressLint("SimpleDateFormat")
        fun currentDate(): String {
            // java.time is used from API 26 (O) up, and older devices fall back to
            // SimpleDateFormat with the same pattern; both give a two-digit year, month and day
            // with no separators.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val current = LocalDateTime.now()
                val formatter = DateTimeFormatter.ofPattern("yyMMdd")
                current.format(formatter)
            } else {
                val sdf = SimpleDateFormat("yyMMdd")
                sdf.format(Date())
            }
        }

        fun validateNric(nric: String): Boolean {
            // Dashes are removed so the dashed and plain forms index the same digits; at least 8
            // characters must remain or substring throws.
            val digits = nric.replace("-", "")

            // Month and day of the birth date, then the place-of-birth code
            if ((digits.substring(2, 4).toIntOrNull() ?: 0) in 1..12) {
                // toIntOrNull ?: 0 turns a non-numeric month or day into 0, which lies outside
                // both ranges; day 31 is accepted for any month.
                if ((digits.substring(4, 6).toIntOrNull() ?: 0) in 1..31) {
                    val second = digits.substring(6, 8)
                    val list = arrayListOf(
                            "00",
                            "17",
                            "18",
                            "19",
                            "20",
                            "69",
                            "70",
                            "73",
                            "80",
                            "81",
                            "94",
                            "95",
                            "96"
                    )
                    // A listed code rejects the NRIC and any other passes; e.g. digits
                    // 900101145678 give month 01, day 01, code 14, so the result is true.
                    return if (second in list) {
                        false
                    } else
                        true
                }
            }
            // Reached only when the month or the day is out of range.
            return false
        }

        fun validatePassport(pass: String?): Boolean {
            // Regex.matches needs the whole string to match, so only 4 to 10 ASCII letters or
            // digits pass; spaces or dashes fail.
            val pattern1 = "[a-zA-Z0-9]{4,10}"

            if (pass == null) {
                return false
            } else if (Regex(pattern1).matches(pass)) {
                return true
            }

            return false
        }

        /**
         * The text is not trimmed here, so a password of only spaces passes the empty test and
         * goes on to AppUtil.validatePasswordForAlphanumeric.
         */
        fun validateAplaNumPassword(activity: Activity, et_password: EditText): Boolean {
            if (et_password.text.toString().isEmpty()) {
                et_password.error = activity.getString(R.string.signup_password_length_error)
                requestFocus(et_password, activity)
                return false
            } else {
                if (!AppUtil.validatePasswordForAlphanumeric(et_password.text.toString())) {
                    et_password.error = activity.getString(R.string.signup_confirm_password_length_error)
                    requestFocus(et_password, activity)
                    return false
                } else {
                    et_password.error = null
                }
            }
            return true
        }


        fun validatePassword(activity: Activity, et_password: EditText): Boolean {
            val password = et_password.text.toString().trim { it <= ' ' }

            if (password.isEmpty()) {
                et_password.error = "Please key in every field."
                requestFocus(et_password, activity)
                return false
            } else {
                et_password.error = null
            }

            return true
        }


        /**
         * The trimmed length is counted, e.g. " abc1234 " trims to 7 characters and fails the 8
         * minimum.
         */
        fun validatePasswordLength(activity: Activity, et_password: EditText): Boolean {
            val password = et_password.text.toString().trim { it <= ' ' }

            if (password.length < 8) {
                requestFocus(et_password, activity)
                et_password.error = activity.getString(R.string.signup_old_password_length_error)
                return false
            }

            return true
        }

        /**
         * Validating EditText field
         *
         * @param activity to requestFocus()
         * @param editText Edittext that is binded with error message
         * @param errorMessage the error message for editText
         * @return if editText is not empty
         */
        fun validateEditText(activity: Activity, editText: EditText, errorMessage: String): Boolean {
            val logo = editText.text.toString().trim { it <= ' ' }

            if (logo.isEmpty()) {
                editText.error = errorMessage
                requestFocus(editText, activity)
                return false
            } else {
                editText.error = null
            }

            return true
        }

        /**
         * Focuses the view and shows the soft keyboard when it gains focus
         *
         * @param view the view to focus
         * @param activity whose window shows the soft keyboard
         */
        fun requestFocus(view: View, activity: Activity) {
            // View.requestFocus returns false when the view cannot take focus, and the window's
            // soft input mode is then left as it was; once set, ALWAYS_VISIBLE stays on the
            // window.
            if (view.requestFocus()) {
                activity.window
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        fun validateConfirmPassword(activity: Activity, et_retype_password: EditText): Boolean {
            val text = et_retype_password.text.toString().trim { it <= ' ' }

            if (text.isEmpty()) {
                et_retype_password.error = activity.getString(R.string.signup_confirm_password_error)
                requestFocus(et_retype_password, activity)
                return false
            } else {
                et_retype_password.error = null
            }

            return true
        }

        /**
         * Trimmed texts are compared, so values that differ only in outer whitespace match, and
         * two empty fields also match; emptiness is tested separately by validateConfirmPassword.
         */
        fun validatePasswordMatch(activity: Activity, et_password: EditText, et_retype_password: EditText): Boolean {
            val password_orignal = et_password.text.toString().trim { it <= ' ' }
            val retype_password_orignal = et_retype_password.text.toString().trim { it <= ' ' }

            if (password_orignal != retype_password_orignal) {
                et_retype_password.error = activity.getString(R.string.signup_password_mismatch_error)
                requestFocus(et_retype_password, activity)
                return false
            } else {
                et_retype_password.error = null
            }

            return true
        }
    }

}
