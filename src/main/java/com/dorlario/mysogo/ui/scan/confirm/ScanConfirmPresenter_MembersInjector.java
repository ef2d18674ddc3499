/*
 * Injects a SogoAPI into ScanConfirmPresenter: injectMembers draws one value from the kept
 * provider and routes it to the static injectAtriaAPI, which writes the field.
 */
package com.dorlario.mysogo.ui.scan.confirm;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on ScanConfirmPresenter must not be
 * private.
 */
public final class ScanConfirmPresenter_MembersInjector implements MembersInjector<ScanConfirmPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public ScanConfirmPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<ScanConfirmPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new ScanConfirmPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(ScanConfirmPresenter instance) {
    // The provider is read per call, so any scoping or sharing of the SogoAPI is decided by it.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(ScanConfirmPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
