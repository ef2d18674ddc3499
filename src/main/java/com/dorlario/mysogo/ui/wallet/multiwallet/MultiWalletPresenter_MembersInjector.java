/*
 * Injects a SogoAPI into MultiWalletPresenter: the constructor stores the provider, and every
 * injectMembers call reads it once and sets the presenter's field through injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.wallet.multiwallet;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on MultiWalletPresenter must not be
 * private.
 */
public final class MultiWalletPresenter_MembersInjector implements MembersInjector<MultiWalletPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public MultiWalletPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<MultiWalletPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new MultiWalletPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(MultiWalletPresenter instance) {
    // Injecting the same presenter twice replaces its SogoAPI with the provider's newer value.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(MultiWalletPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
