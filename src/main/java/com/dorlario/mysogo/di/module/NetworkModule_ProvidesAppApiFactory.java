/*
 * Supplies a SogoAPI by handing an OkHttpClient from okHttpClientProvider to
 * NetworkModule.providesAppApi. A null result fails with a NullPointerException. create() wraps
 * the constructor. proxyProvidesAppApi makes the same call with a client the caller already holds.
 * No result is kept, so reuse across get() calls depends only on the module and the client
 * provider.
 */
package com.dorlario.mysogo.di.module;

import com.dorlario.mysogo.data.remote.SogoAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesAppApiFactory implements Factory<SogoAPI> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvidesAppApiFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public SogoAPI get() {
    // The client is obtained before the module is called, so an error while building the client
    // appears here first.
    return Preconditions.checkNotNull(
        module.providesAppApi(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvidesAppApiFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvidesAppApiFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link NetworkModule#providesAppApi(OkHttpClient)}. */
  public static SogoAPI proxyProvidesAppApi(NetworkModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.providesAppApi(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
