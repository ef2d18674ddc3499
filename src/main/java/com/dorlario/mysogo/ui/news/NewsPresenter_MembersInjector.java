/*
 * Gives an existing NewsPresenter its SogoAPI: injectMembers pulls one from the provider passed
 * in, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.news;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on NewsPresenter must not be private.
 */
public final class NewsPresenter_MembersInjector implements MembersInjector<NewsPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public NewsPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<NewsPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new NewsPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(NewsPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(NewsPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
