package com.dorlario.mysogo.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Puts a language on a context's resources.
 */
object LocaleHelper {

    /**
     * For attachBaseContext: the screen runs in the given language.
     */
    fun onAttach(context: Context, language: String): Context = setLocale(context, language)

    /**
     * Makes the language the process default and returns a context whose resources use it.
     */
    fun setLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
