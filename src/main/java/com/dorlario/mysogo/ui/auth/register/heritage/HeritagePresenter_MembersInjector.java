/*
 * Gives an existing HeritagePresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.auth.register.heritage;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on HeritagePresenter must not be private.
 */
public final class HeritagePresenter_MembersInjector implements MembersInjector<HeritagePresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public HeritagePresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<HeritagePresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new HeritagePresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(HeritagePresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(HeritagePresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
