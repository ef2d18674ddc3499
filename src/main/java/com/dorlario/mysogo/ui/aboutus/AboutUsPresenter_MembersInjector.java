/*
 * Fills the atriaAPI field of an AboutUsPresenter with a SogoAPI taken from the stored provider.
 * The static helper does the same write for a SogoAPI already in hand.
 */
package com.dorlario.mysogo.ui.aboutus;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutUsPresenter_MembersInjector implements MembersInjector<AboutUsPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public AboutUsPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<AboutUsPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new AboutUsPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(AboutUsPresenter instance) {
    // The provider is asked once per injected presenter.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(AboutUsPresenter instance, SogoAPI atriaAPI) {
    // The field is written without a null check, and it must be visible within this package for
    // the assignment to compile.
    instance.atriaAPI = atriaAPI;
  }
}
