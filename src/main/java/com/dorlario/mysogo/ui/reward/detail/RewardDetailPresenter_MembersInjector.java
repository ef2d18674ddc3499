/*
 * Injects RewardDetailPresenter's SogoAPI: create builds an injector around the given provider,
 * and each injectMembers call reads that provider once and stores the result through
 * injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.reward.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on RewardDetailPresenter must not be
 * private.
 */
public final class RewardDetailPresenter_MembersInjector implements MembersInjector<RewardDetailPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public RewardDetailPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<RewardDetailPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new RewardDetailPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(RewardDetailPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  /**
   * Writes the field without checks, so a presenter given null keeps null; the method also serves
   * callers that already hold an instance.
   */
  public static void injectAtriaAPI(RewardDetailPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
