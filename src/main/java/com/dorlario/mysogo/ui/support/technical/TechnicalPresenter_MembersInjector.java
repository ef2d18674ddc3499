/*
 * Injects TechnicalPresenter's SogoAPI: create or the constructor keeps the provider, and
 * injectMembers reads it once per call and assigns the result with injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.support.technical;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on TechnicalPresenter must not be private.
 */
public final class TechnicalPresenter_MembersInjector implements MembersInjector<TechnicalPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public TechnicalPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<TechnicalPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new TechnicalPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(TechnicalPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Stores the argument as given, null included, and can be called directly when a SogoAPI is
   * already at hand.
   */
  public static void injectAtriaAPI(TechnicalPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
