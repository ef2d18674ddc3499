/*
 * Gives an existing BoxDetailsPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.jewelbox.details;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on BoxDetailsPresenter must not be
 * private.
 */
public final class BoxDetailsPresenter_MembersInjector implements MembersInjector<BoxDetailsPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public BoxDetailsPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<BoxDetailsPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new BoxDetailsPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(BoxDetailsPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(BoxDetailsPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
