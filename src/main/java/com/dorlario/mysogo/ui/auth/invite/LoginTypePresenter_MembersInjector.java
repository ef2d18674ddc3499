/*
 * Gives a LoginTypePresenter its atriaAPI. injectMembers takes a SogoAPI from the provider held
 * since construction and delegates the field write to the static injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.auth.invite;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginTypePresenter_MembersInjector implements MembersInjector<LoginTypePresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public LoginTypePresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<LoginTypePresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new LoginTypePresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(LoginTypePresenter instance) {
    // The provider is resolved on each injection, not once at construction.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(LoginTypePresenter instance, SogoAPI atriaAPI) {
    // The field is written directly and is not null-checked, so it must be visible to this
    // package.
    instance.atriaAPI = atriaAPI;
  }
}
