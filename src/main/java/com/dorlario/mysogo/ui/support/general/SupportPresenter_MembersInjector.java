/*
 * Sets SupportPresenter's SogoAPI dependency: each injectMembers call takes a value from the kept
 * provider and hands it to injectAtriaAPI, which writes the presenter's field.
 */
package com.dorlario.mysogo.ui.support.general;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on SupportPresenter must not be private.
 */
public final class SupportPresenter_MembersInjector implements MembersInjector<SupportPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public SupportPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<SupportPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new SupportPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(SupportPresenter instance) {
    // get() is called every time, so one injector can serve many presenters, each receiving what
    // the provider yields then.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(SupportPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
