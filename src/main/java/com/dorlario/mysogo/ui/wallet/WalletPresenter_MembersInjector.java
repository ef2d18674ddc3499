/*
 * Supplies WalletPresenter with its SogoAPI: the kept provider is read on each injectMembers call
 * and the value is written through injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.wallet;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on WalletPresenter must not be private.
 */
public final class WalletPresenter_MembersInjector implements MembersInjector<WalletPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public WalletPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<WalletPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new WalletPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(WalletPresenter instance) {
    // Provider lookup happens per call, so the SogoAPI a presenter gets reflects the provider at
    // injection time.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(WalletPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
