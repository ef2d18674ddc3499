/*
 * Fills ProfileEditPresenter's SogoAPI dependency for Dagger: the provider given to create or the
 * constructor is kept, and each injectMembers call draws a value from it and passes it to
 * injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.profile.edit;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on ProfileEditPresenter must not be
 * private.
 */
public final class ProfileEditPresenter_MembersInjector implements MembersInjector<ProfileEditPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public ProfileEditPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<ProfileEditPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new ProfileEditPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(ProfileEditPresenter instance) {
    // Asks the provider anew on every call, so whether presenters share one SogoAPI depends on the
    // provider's scope.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(ProfileEditPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
