/*
 * Builds a component that hands out one Retrofit instance made by a NetModule. Builder collects or
 * defaults the module, the private constructor runs initialize once, and exposeRetrofit reads
 * through the provider that initialize stores. Because that provider is wrapped in DoubleCheck,
 * repeated exposeRetrofit calls on one component return the same Retrofit, created on the first
 * call.
 */
package com.dorlario.mysogo.di.component;

import com.dorlario.mysogo.di.module.NetModule;
import com.dorlario.mysogo.di.module.NetModule_ProvideRetrofitFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerApiClientComponent implements ApiClientComponent {
  /**
   * Set only in initialize and never replaced, so every caller shares its memoized Retrofit.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private DaggerApiClientComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ApiClientComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideRetrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(builder.netModule));
  }

  @Override
  public Retrofit exposeRetrofit() {
    return provideRetrofitProvider.get();
  }

  public static final class Builder {
    private NetModule netModule;

    private Builder() {
    }

    public ApiClientComponent build() {
      // A module left unset is replaced by a default NetModule, which is why create() can build
      // with no configuration.
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      return new DaggerApiClientComponent(this);
    }

    public Builder netModule(NetModule netModule) {
      // A null module is rejected here, so it fails at configuration time instead of silently
      // falling back to the default in build().
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
