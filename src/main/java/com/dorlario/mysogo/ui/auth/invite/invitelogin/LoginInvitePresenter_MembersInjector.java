/*
 * Injects a SogoAPI into the atriaAPI field of a LoginInvitePresenter. create() wraps the
 * constructor. injectMembers fetches from the provider and then calls the static setter, which
 * skips the provider entirely.
 */
package com.dorlario.mysogo.ui.auth.invite.invitelogin;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginInvitePresenter_MembersInjector implements MembersInjector<LoginInvitePresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public LoginInvitePresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<LoginInvitePresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new LoginInvitePresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(LoginInvitePresenter instance) {
    // A new provider lookup happens for every presenter injected.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(LoginInvitePresenter instance, SogoAPI atriaAPI) {
    // Replaces whatever atriaAPI held before; a null argument is stored as is.
    instance.atriaAPI = atriaAPI;
  }
}
