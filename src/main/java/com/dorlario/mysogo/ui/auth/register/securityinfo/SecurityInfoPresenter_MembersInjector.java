/*
 * Gives an existing SecurityInfoPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter,
 * replacing any earlier value.
 */
package com.dorlario.mysogo.ui.auth.register.securityinfo;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on SecurityInfoPresenter must not be
 * private.
 */
public final class SecurityInfoPresenter_MembersInjector implements MembersInjector<SecurityInfoPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public SecurityInfoPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<SecurityInfoPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new SecurityInfoPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(SecurityInfoPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(SecurityInfoPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
