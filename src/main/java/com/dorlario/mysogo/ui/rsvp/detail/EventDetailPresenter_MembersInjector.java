/*
 * Supplies EventDetailPresenter with a SogoAPI: each injectMembers call asks the stored provider
 * for a value and passes it to injectAtriaAPI, which assigns the presenter's field.
 */
package com.dorlario.mysogo.ui.rsvp.detail;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes atriaAPI straight into the field, so that field on EventDetailPresenter must not be
 * private.
 */
public final class EventDetailPresenter_MembersInjector implements MembersInjector<EventDetailPresenter> {
  private final Provider<SogoAPI> atriaAPIProvider;

  public EventDetailPresenter_MembersInjector(Provider<SogoAPI> atriaAPIProvider) {
    this.atriaAPIProvider = atriaAPIProvider;
  }

  public static MembersInjector<EventDetailPresenter> create(Provider<SogoAPI> atriaAPIProvider) {
    return new EventDetailPresenter_MembersInjector(atriaAPIProvider);
  }

  @Override
  public void injectMembers(EventDetailPresenter instance) {
    // Calling this again on the same presenter replaces its SogoAPI with whatever the provider
    // returns now.
    injectAtriaAPI(instance, atriaAPIProvider.get());
  }

  public static void injectAtriaAPI(EventDetailPresenter instance, SogoAPI atriaAPI) {
    instance.atriaAPI = atriaAPI;
  }
}
