/*
 * Gives EventPresenter its SogoAPI: the provider passed in is kept, and injectMembers reads it
 * once per call and assigns the value via injectAtriaAPI.
 */
package com.dorlario.mysogo.ui.rsvp;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on EventPresenter must not be private.
 */
public final class EventPresenter_MembersInjector implements MembersInjector<EventPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public EventPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<EventPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new EventPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(EventPresenter instance) {
    // Reading happens here, not in the constructor, so the provider is consulted only when a
    // presenter is injected.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(EventPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
