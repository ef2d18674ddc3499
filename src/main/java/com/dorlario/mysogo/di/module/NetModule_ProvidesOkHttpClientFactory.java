/*
 * Supplies an OkHttpClient by passing a base URL string from baseUrlProvider to
 * NetModule.providesOkHttpClient. get() and the static proxy both throw a NullPointerException
 * with a fixed message if the module returns null. The proxy takes the URL directly instead of
 * using a provider. Nothing is cached here, so each get() calls the module again.
 */
package com.dorlario.mysogo.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;
  private final Provider<String> baseUrlProvider;

  public NetModule_ProvidesOkHttpClientFactory(
      NetModule module,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public OkHttpClient get() {
    // The base URL is fetched on every call, so any reuse of the string depends on the provider
    // passed in.
    return Preconditions.checkNotNull(
        module.providesOkHttpClient(baseUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvidesOkHttpClientFactory create(
      NetModule module,
      Provider<String> baseUrlProvider) {
    return new NetModule_ProvidesOkHttpClientFactory(module, baseUrlProvider);
  }

  /** Proxies {@link NetModule#providesOkHttpClient(String)}. */
  public static OkHttpClient proxyProvidesOkHttpClient(NetModule instance, String baseUrl) {
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(baseUrl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
