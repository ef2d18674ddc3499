/*
 * Gives an existing PasswordPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.auth.register.password;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on PasswordPresenter must not be private.
 */
public final class PasswordPresenter_MembersInjector implements MembersInjector<PasswordPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public PasswordPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<PasswordPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new PasswordPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(PasswordPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(PasswordPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
