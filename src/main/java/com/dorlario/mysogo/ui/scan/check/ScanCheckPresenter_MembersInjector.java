/*
 * Fills ScanCheckPresenter's SogoAPI: the injector keeps a provider from create or its
 * constructor, and on each injectMembers call takes one value and assigns it through
 * injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.scan.check;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on ScanCheckPresenter must not be private.
 */
public final class ScanCheckPresenter_MembersInjector implements MembersInjector<ScanCheckPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public ScanCheckPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<ScanCheckPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new ScanCheckPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(ScanCheckPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Assigns unchecked, so a null argument leaves the presenter holding null; a ready instance can
   * be set here directly.
   */
  public static void injectAtriaAPI(ScanCheckPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
