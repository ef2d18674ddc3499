/*
 * Gives an existing OTPPresenter its SogoAPI: injectMembers pulls one from the provider passed in,
 * then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.auth.register.otp;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on OTPPresenter must not be private.
 */
public final class OTPPresenter_MembersInjector implements MembersInjector<OTPPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public OTPPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<OTPPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new OTPPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(OTPPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(OTPPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
