/*
 * Gives a MigrateSelectionPresenter its atriaAPI. injectMembers obtains a SogoAPI from the
 * provider passed at construction and hands it to the static injectAtriaAPI. That method can also
 * be called on its own to set the field.
 */
package com.dorlario.mysogo.ui.auth.migrateUser;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MigrateSelectionPresenter_MembersInjector implements MembersInjector<MigrateSelectionPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public MigrateSelectionPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<MigrateSelectionPresenter> create(
      Provider<SogoAPI> atriaAPIProvider) {
    return new MigrateSelectionPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(MigrateSelectionPresenter instance) {
    // The provider is consulted on each call, so repeated injection may assign a different
    // SogoAPI.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(MigrateSelectionPresenter instance, SogoAPI atriaAPI) {
    // Writes the field directly with no null check; it must be visible within this package for
    // this assignment.
    instance.atriaAPI = atriaAPI;
  }
}
