/*
 * Gives an existing DailyRewardPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.dailyReward;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on DailyRewardPresenter must not be
 * private.
 */
public final class DailyRewardPresenter_MembersInjector implements MembersInjector<DailyRewardPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public DailyRewardPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<DailyRewardPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new DailyRewardPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(DailyRewardPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(DailyRewardPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
