/*
 * Dagger graph built from NetModule that exposes its Retrofit; any @Singleton binding there is
 * cached once per component instance.
 */
package com.dorlario.mysogo.di.component

import com.dorlario.mysogo.di.module.NetModule
import dagger.Component
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
@Component(modules = [(NetModule::class)])
interface ApiClientComponent {
    fun exposeRetrofit(): Retrofit
}
