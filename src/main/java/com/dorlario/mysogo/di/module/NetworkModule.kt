package com.dorlario.mysogo.di.module

import com.dorlario.mysogo.data.remote.SogoAPI
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * Network bindings of PresenterInjector: one client and one SogoAPI per built component.
 */
@Module
object NetworkModule {

    @Provides
    @Singleton
    fun providesOkHttpClient(): OkHttpClient = OkHttpClient()

    /**
     * NetModule's Retrofit (stored base URL, Gson, RxJava2 adapter) with this graph's client.
     */
    @Provides
    @Singleton
    fun providesAppApi(okHttpClient: OkHttpClient): SogoAPI =
            NetModule().provideRetrofit().newBuilder().client(okHttpClient).build()
                    .create(SogoAPI::class.java)
}
