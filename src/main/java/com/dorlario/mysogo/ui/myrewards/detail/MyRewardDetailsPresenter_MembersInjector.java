/*
 * Gives an existing MyRewardDetailsPresenter its SogoAPI: injectMembers pulls one from the
 * provider passed to the constructor or create, then the static injectAtriaAPI assigns it to the
 * presenter, replacing any earlier value.
 */
package com.dorlario.mysogo.ui.myrewards.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on MyRewardDetailsPresenter must not be
 * private.
 */
public final class MyRewardDetailsPresenter_MembersInjector implements MembersInjector<MyRewardDetailsPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public MyRewardDetailsPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<MyRewardDetailsPresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new MyRewardDetailsPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(MyRewardDetailsPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(MyRewardDetailsPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
