/*
 * Gives ScanDetailPresenter its SogoAPI: create wraps the provider in an injector, and
 * injectMembers fetches one value per call and stores it via injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.scan.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on ScanDetailPresenter must not be
 * private.
 */
public final class ScanDetailPresenter_MembersInjector implements MembersInjector<ScanDetailPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public ScanDetailPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<ScanDetailPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new ScanDetailPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(ScanDetailPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Sets the field with no null check; it works on its own for callers that already have a
   * SogoAPI.
   */
  public static void injectAtriaAPI(ScanDetailPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
