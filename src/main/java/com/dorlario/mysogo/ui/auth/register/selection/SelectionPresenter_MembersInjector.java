/*
 * Gives an existing SelectionPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter.
 */
package com.dorlario.mysogo.ui.auth.register.selection;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on SelectionPresenter must not be private.
 */
public final class SelectionPresenter_MembersInjector implements MembersInjector<SelectionPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public SelectionPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<SelectionPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new SelectionPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(SelectionPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(SelectionPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
