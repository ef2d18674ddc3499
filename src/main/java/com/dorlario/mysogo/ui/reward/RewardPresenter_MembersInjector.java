/*
 * Supplies RewardPresenter with a SogoAPI: injectMembers pulls one from the kept provider and
 * hands it to the static injectAtriaAPI, which writes the field.
 */
package com.dorlario.mysogo.ui.reward;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on RewardPresenter must not be private.
 */
public final class RewardPresenter_MembersInjector implements MembersInjector<RewardPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public RewardPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<RewardPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new RewardPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(RewardPresenter instance) {
    // A fresh get() each time; whether that yields a new or shared SogoAPI rests with the
    // provider.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(RewardPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
