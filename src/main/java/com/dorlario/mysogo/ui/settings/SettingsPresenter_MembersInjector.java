/*
 * Supplies SettingsPresenter with a SogoAPI: the constructor only stores the provider, and each
 * injectMembers call reads it and assigns the value through injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.settings;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on SettingsPresenter must not be private.
 */
public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public SettingsPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<SettingsPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new SettingsPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(SettingsPresenter instance) {
    // Repeated injection of one presenter overwrites its earlier SogoAPI with the provider's
    // current value.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(SettingsPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
