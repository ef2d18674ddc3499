/*
 * Wraps one private SharedPreferences file, named after the app package, behind a lazily created
 * shared instance. The put methods each open an editor and call apply, so the new value can be
 * read back at once while the write to disk happens in the background. The get methods take an
 * optional vararg default and fall back to a zero-like value. clear removes keys selectively
 * rather than wiping the file.
 */
package com.dorlario.mysogo.util

import android.content.Context
import android.content.SharedPreferences

class AppPreference(val context: Context) {

    private var prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    companion object {
        private var prefManager: AppPreference? = null

        /**
         * The first call creates the instance with its context. Every later call returns that same
         * instance and ignores the context it is given.
         */
        fun getInstance(context: Context): AppPreference {
            if (prefManager == null) {
                prefManager = AppPreference(context)
            }
            return prefManager!!
        }
    }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * Only defValue[0] is used and any extra values are ignored. For a missing key, getInt("k")
     * returns 0 and getInt("k", 5, 9) returns 5.
     */
    fun getInt(key: String, vararg defValue: Int): Int {
        val dValue = if (defValue.isNotEmpty()) {
            defValue[0]
        } else {
            0
        }
        return prefs.getInt(key, dValue)
    }

    fun putFloat(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }

    /**
     * Defaults to 0f when no default is given.
     */
    fun getFloat(key: String, vararg defValue: Float): Float {
        val dValue = if (defValue.isNotEmpty()) {
            defValue[0]
        } else {
            0f
        }
        return prefs.getFloat(key, dValue)
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    /**
     * Defaults to 0L when no default is given.
     */
    fun getLong(key: String, vararg defValue: Long): Long {
        val dValue = if (defValue.isNotEmpty()) {
            defValue[0]
        } else {
            0L
        }
        return prefs.getLong(key, dValue)
    }

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * With no default given, a missing key returns null.
     */
    fun getString(key: String, vararg defValue: String?): String? {
        val dValue = if (defValue.isNotEmpty()) {
            defValue[0]
        } else {
            null
        }
        return prefs.getString(key, dValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Defaults to false when no default is given.
     */
    fun getBoolean(key: String, vararg defValue: Boolean): Boolean {
        val dValue = if (defValue.isNotEmpty()) {
            defValue[0]
        } else {
            false
        }
        return prefs.getBoolean(key, dValue)
    }

    /** Clears the session and user data; the server settings (base_url*) stay. */
    fun clear() {
        val edit = prefs.edit()
        // All removals are batched on one editor, so they are committed by a single apply.
        prefs.all.keys.filterNot { it.startsWith("base_url") }.forEach { edit.remove(it) }
        edit.apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
