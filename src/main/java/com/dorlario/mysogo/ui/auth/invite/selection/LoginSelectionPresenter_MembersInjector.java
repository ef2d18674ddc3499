/*
 * Puts a SogoAPI into the atriaAPI field of a LoginSelectionPresenter. The provider given at
 * construction is asked on every injectMembers call, and the result goes through the static
 * injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.auth.invite.selection;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginSelectionPresenter_MembersInjector implements MembersInjector<LoginSelectionPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public LoginSelectionPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<LoginSelectionPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new LoginSelectionPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(LoginSelectionPresenter instance) {
    // Whether presenters share a SogoAPI depends only on what the provider returns.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(LoginSelectionPresenter instance, SogoAPI atriaAPI) {
    // Direct field assignment with no null check; the field must be visible within this package.
    instance.atriaAPI = atriaAPI;
  }
}
