/*
 * Gives an existing DirectoryDetailPresenter its SogoAPI: injectMembers pulls one from the
 * provider passed to the constructor or create, then the static injectAtriaAPI assigns it to the
 * presenter, replacing any earlier value.
 */
package com.dorlario.mysogo.ui.directory.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on DirectoryDetailPresenter must not be
 * private.
 */
public final class DirectoryDetailPresenter_MembersInjector implements MembersInjector<DirectoryDetailPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public DirectoryDetailPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<DirectoryDetailPresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new DirectoryDetailPresenter_MembersInjector(atriaAPIProvider);
  }

  /**
   * A fresh get() runs on every call; whether the same SogoAPI comes back each time is up to the
   * provider.
   */
  @Override
  public void injectMembers(DirectoryDetailPresenter instance) {
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(DirectoryDetailPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
