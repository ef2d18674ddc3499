/*
 * Supplies OTPEditPresenter with its SogoAPI: the kept provider is read on each injectMembers call
 * and the result is assigned through the static injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.profile.edit.otp;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on OTPEditPresenter must not be private.
 */
public final class OTPEditPresenter_MembersInjector implements MembersInjector<OTPEditPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public OTPEditPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<OTPEditPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new OTPEditPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(OTPEditPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Usable without a provider when a SogoAPI is already at hand; it stores whatever it is given,
   * null included.
   */
  public static void injectAtriaAPI(OTPEditPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
