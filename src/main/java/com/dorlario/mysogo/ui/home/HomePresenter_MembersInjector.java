/*
 * Gives an existing HomePresenter its SogoAPI: injectMembers pulls one from the provider passed
 * in, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.home;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on HomePresenter must not be private.
 */
public final class HomePresenter_MembersInjector implements MembersInjector<HomePresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public HomePresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<HomePresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new HomePresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(HomePresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(HomePresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
