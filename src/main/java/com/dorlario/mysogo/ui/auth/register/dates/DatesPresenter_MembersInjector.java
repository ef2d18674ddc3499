/*
 * Gives an existing DatesPresenter its SogoAPI: injectMembers pulls one from the provider passed
 * to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.auth.register.dates;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on DatesPresenter must not be private.
 */
public final class DatesPresenter_MembersInjector implements MembersInjector<DatesPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public DatesPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<DatesPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new DatesPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(DatesPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(DatesPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
