/*
 * Gives an existing GlobalInboxPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.notification.global;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on GlobalInboxPresenter must not be
 * private.
 */
public final class GlobalInboxPresenter_MembersInjector implements MembersInjector<GlobalInboxPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public GlobalInboxPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<GlobalInboxPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new GlobalInboxPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(GlobalInboxPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(GlobalInboxPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
