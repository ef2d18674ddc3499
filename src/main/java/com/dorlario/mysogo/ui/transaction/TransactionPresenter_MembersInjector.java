/*
 * Gives TransactionPresenter a SogoAPI: injectMembers asks the stored provider for one on every
 * call and passes it to the static injectAtriaAPI for assignment.
 */
package com.dorlario.mysogo.ui.transaction;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on TransactionPresenter must not be
 * private.
 */
public final class TransactionPresenter_MembersInjector implements MembersInjector<TransactionPresenter> {
  /**
   * Kept for the injector's whole life and only read inside injectMembers, never when the injector
   * is built.
   */
  private final Provider<SogoAPI> atriaAPIProvider;

  public TransactionPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<TransactionPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new TransactionPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(TransactionPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(TransactionPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
