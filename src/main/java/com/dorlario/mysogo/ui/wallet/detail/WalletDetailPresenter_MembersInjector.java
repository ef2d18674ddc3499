/*
 * Fills WalletDetailPresenter's SogoAPI: create wraps the given provider, and each injectMembers
 * call takes one value from it and assigns it via injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.wallet.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on WalletDetailPresenter must not be
 * private.
 */
public final class WalletDetailPresenter_MembersInjector implements MembersInjector<WalletDetailPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public WalletDetailPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<WalletDetailPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new WalletDetailPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(WalletDetailPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Writes the field without checks, so null is kept as is; callers holding an instance may use it
   * without any provider.
   */
  public static void injectAtriaAPI(WalletDetailPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
