/*
 * Injects a SogoAPI into PhoneEditPresenter: create wraps the provider in a new injector, and
 * injectMembers takes one value from that provider and routes it through injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.profile.edit.phone;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on PhoneEditPresenter must not be private.
 */
public final class PhoneEditPresenter_MembersInjector implements MembersInjector<PhoneEditPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public PhoneEditPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<PhoneEditPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new PhoneEditPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(PhoneEditPresenter instance) {
    // get() runs per injection, so two presenters share an instance only if the provider returns
    // the same one.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(PhoneEditPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
