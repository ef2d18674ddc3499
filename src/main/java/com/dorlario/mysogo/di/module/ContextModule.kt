package com.dorlario.mysogo.di.module

import dagger.Module

/**
 * Listed in PresenterInjector beside NetworkModule. The component binds the BaseView itself, and
 * nothing in the graph asks this module for a binding.
 */
@Module
object ContextModule
