/*
 * Same pattern for CompleteProfilePresenter: the Provider is kept at construction, and each
 * injectMembers pulls one SogoAPI and stores it through injectAtriaAPI. Inject before the
 * presenter first uses atriaAPI.
 */
package com.dorlario.mysogo.ui.auth.register.completeprofile;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on CompleteProfilePresenter must not be
 * private.
 */
public final class CompleteProfilePresenter_MembersInjector implements MembersInjector<CompleteProfilePresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public CompleteProfilePresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<CompleteProfilePresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new CompleteProfilePresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(CompleteProfilePresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(CompleteProfilePresenter instance, SogoAPI atriaAPI) {
    // Overwrites any earlier value, so injecting twice leaves the later provider result in place.
    instance.atriaAPI = atriaAPI;
  }
}
