package com.dorlario.mysogo.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  public NetModule_ProvideRetrofitFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    // A new Retrofit, on the base URL stored at that moment, on every get(); the component wraps
    // this factory in DoubleCheck to keep one. A null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRetrofit(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetModule_ProvideRetrofitFactory create(NetModule module) {
    return new NetModule_ProvideRetrofitFactory(module);
  }

  /** Proxies {@link NetModule#provideRetrofit()}. */
  public static Retrofit proxyProvideRetrofit(NetModule instance) {
    // Same null check as get(), for callers holding the module directly.
    return Preconditions.checkNotNull(
        instance.provideRetrofit(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
