/*
 * Gives ProfilePasswordPresenter its SogoAPI: the constructor stores the provider, and every
 * injectMembers call fetches a value from it and writes it onto the presenter via injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.profile.password;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on ProfilePasswordPresenter must not be
 * private.
 */
public final class ProfilePasswordPresenter_MembersInjector implements MembersInjector<ProfilePasswordPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public ProfilePasswordPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<ProfilePasswordPresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new ProfilePasswordPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(ProfilePasswordPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Does the assignment unchecked, so a null is stored as is; a caller with a ready instance may
   * call it directly.
   */
  public static void injectAtriaAPI(ProfilePasswordPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
