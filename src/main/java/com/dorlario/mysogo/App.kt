/*
 * Application subclass that, at process start, publishes itself through the companion, sets a VM
 * policy, sends uncaught and RxJava errors to Timber, then initializes Paper with this context.
 */
package com.dorlario.mysogo

import android.app.Application
import android.os.StrictMode

import androidx.appcompat.app.AppCompatDelegate

import io.paperdb.Paper
import io.reactivex.plugins.RxJavaPlugins

import timber.log.Timber

class App : Application() {

    companion object {
        var instance: App? = null
        /**
         * JvmName keeps this from clashing with the getter Kotlin generates for instance; both
         * return null before onCreate runs.
         */
        @JvmName("instanceGetter") fun getInstance(): App? = instance
        var isDebugMode = false
        private var latitude: Double = 0.0
        private var longtitude: Double = 0.0
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        configureExceptionLogging()
        Paper.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    private fun configureExceptionLogging() {
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Timber.e(e)
            // Logging first and then delegating keeps the previously installed crash handling.
            defaultExceptionHandler.uncaughtException(thread, e)
        }
        RxJavaPlugins.setErrorHandler { throwable -> Timber.e(throwable) }
    }
}
