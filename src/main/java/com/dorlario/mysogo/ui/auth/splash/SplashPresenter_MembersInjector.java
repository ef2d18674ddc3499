/*
 * Gives an existing SplashPresenter its SogoAPI: injectMembers pulls one from the provider passed
 * to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.auth.splash;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on SplashPresenter must not be private.
 */
public final class SplashPresenter_MembersInjector implements MembersInjector<SplashPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public SplashPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<SplashPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new SplashPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(SplashPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(SplashPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
