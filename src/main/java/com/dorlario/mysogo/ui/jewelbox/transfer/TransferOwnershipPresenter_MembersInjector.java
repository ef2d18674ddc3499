/*
 * Gives an existing TransferOwnershipPresenter its SogoAPI: injectMembers pulls one from the
 * provider passed to the constructor or create, then the static injectAtriaAPI assigns it to the
 * presenter, replacing any earlier value.
 */
package com.dorlario.mysogo.ui.jewelbox.transfer;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on TransferOwnershipPresenter must not be
 * private.
 */
public final class TransferOwnershipPresenter_MembersInjector implements MembersInjector<TransferOwnershipPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public TransferOwnershipPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<TransferOwnershipPresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new TransferOwnershipPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider, not this class.
   */
  @Override
  public void injectMembers(TransferOwnershipPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(TransferOwnershipPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
