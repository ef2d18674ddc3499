/*
 * Fills an AccountInfoPresenter's SogoAPI field from a Provider. Each injectMembers call asks the
 * provider for one value and hands it to the static injectAtriaAPI, which callers already holding
 * a SogoAPI can also use directly.
 */
package com.dorlario.mysogo.ui.auth.register.accountinfo;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on AccountInfoPresenter must not be
 * private.
 */
public final class AccountInfoPresenter_MembersInjector implements MembersInjector<AccountInfoPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public AccountInfoPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<AccountInfoPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new AccountInfoPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(AccountInfoPresenter instance) {
    // get() runs on every injection, so whether two presenters share one SogoAPI depends on the
    // provider given to the constructor.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(AccountInfoPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
