/*
 * Sets ProfilePresenter's SogoAPI dependency: the stored provider is asked for a value on each
 * injectMembers call, and injectAtriaAPI assigns that value to the presenter field.
 */
package com.dorlario.mysogo.ui.profile.view;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on ProfilePresenter must not be private.
 */
public final class ProfilePresenter_MembersInjector implements MembersInjector<ProfilePresenter> {
  /**
   * Held for the injector's lifetime and read once per injectMembers call, never at construction.
   */
  private final Provider<SogoAPI> atriaAPIProvider;

  public ProfilePresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<ProfilePresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new ProfilePresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(ProfilePresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(ProfilePresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
