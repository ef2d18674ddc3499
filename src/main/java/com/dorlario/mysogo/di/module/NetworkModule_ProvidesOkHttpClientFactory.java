package com.dorlario.mysogo.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvidesOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // A new client on every get(); one client per component depends on the caller wrapping this
    // factory, for example with DoubleCheck. A null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvidesOkHttpClientFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesOkHttpClientFactory(module);
  }

  /** Proxies {@link NetworkModule#providesOkHttpClient()}. */
  public static OkHttpClient proxyProvidesOkHttpClient(NetworkModule instance) {
    // Same null rule as get(), for callers that already hold the module.
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
