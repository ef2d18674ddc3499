/*
 * Gives an existing FacilityDetailPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter,
 * replacing any earlier value.
 */
package com.dorlario.mysogo.ui.facility.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on FacilityDetailPresenter must not be
 * private.
 */
public final class FacilityDetailPresenter_MembersInjector implements MembersInjector<FacilityDetailPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public FacilityDetailPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<FacilityDetailPresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new FacilityDetailPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(FacilityDetailPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(FacilityDetailPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
