/*
 * Sets the atriaAPI field of an AuthenticationPresenter. injectMembers pulls one SogoAPI from the
 * provider and passes it to the static injectAtriaAPI, which callers can also use directly.
 */
package com.dorlario.mysogo.ui.auth.authentication;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticationPresenter_MembersInjector implements MembersInjector<AuthenticationPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public AuthenticationPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<AuthenticationPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new AuthenticationPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(AuthenticationPresenter instance) {
    // Each call asks the provider again, so two presenters share a SogoAPI only if the provider
    // returns the same one.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(AuthenticationPresenter instance, SogoAPI atriaAPI) {
    // The assignment overwrites any earlier value and does not check for null.
    instance.atriaAPI = atriaAPI;
  }
}
