/*
 * Gives an existing PrivateInboxPresenter its SogoAPI: injectMembers pulls one from the provider
 * passed to the constructor or create, then the static injectAtriaAPI assigns it to the presenter,
 * replacing any earlier value.
 */
package com.dorlario.mysogo.ui.notification.privateInbox;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on PrivateInboxPresenter must not be
 * private.
 */
public final class PrivateInboxPresenter_MembersInjector implements MembersInjector<PrivateInboxPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public PrivateInboxPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<PrivateInboxPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new PrivateInboxPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(PrivateInboxPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(PrivateInboxPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
