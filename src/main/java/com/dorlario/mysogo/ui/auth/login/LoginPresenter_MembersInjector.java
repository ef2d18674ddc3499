/*
 * Assigns the atriaAPI field of a LoginPresenter from the stored SogoAPI provider. The static
 * injectAtriaAPI performs the same write for a value the caller already has.
 */
package com.dorlario.mysogo.ui.auth.login;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public LoginPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<LoginPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new LoginPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // One provider lookup per injected presenter.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(LoginPresenter instance, SogoAPI atriaAPI) {
    // Overwrites any earlier value; a null argument is not rejected.
    instance.atriaAPI = atriaAPI;
  }
}
