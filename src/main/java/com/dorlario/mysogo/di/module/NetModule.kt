package com.dorlario.mysogo.di.module

import com.dorlario.mysogo.App
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.constant.AppConstant
import com.dorlario.mysogo.util.constant.PrefConstant
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the app's Retrofit on the base URL stored under PrefConstant.BASE_URL, read when the
 * Retrofit is built, so a changed setting reaches every graph built after it.
 */
@Module
class NetModule {

    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit {
        val baseUrl = AppPreference.getInstance(App.instance!!)
                .getString(PrefConstant.BASE_URL, AppConstant.LIVE_BASE_URL)!!
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(providesOkHttpClient(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * The client is the same whichever server it talks to; the base URL is only where Retrofit
     * points it.
     */
    fun providesOkHttpClient(baseUrl: String): OkHttpClient = OkHttpClient()
}
