/*
 * Dagger factory that builds an HttpClientFactoryImpl from an interceptor list, an OkHttp
 * Authenticator and a retry count, each taken from its own provider. Every get call asks all three
 * providers again and constructs a new instance through newInstance.
 */
package com.zensatix.sdk.clients;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

public final class HttpClientFactoryImpl_Factory implements Factory<HttpClientFactoryImpl> {
  private final Provider<List<Interceptor>> interceptorsProvider;

  private final Provider<Authenticator> authenticatorProvider;

  private final Provider<Integer> maxRetriesProvider;

  public HttpClientFactoryImpl_Factory(
      Provider<List<Interceptor>> interceptorsProvider,
      Provider<Authenticator> authenticatorProvider,
      Provider<Integer> maxRetriesProvider) {

    this.interceptorsProvider = interceptorsProvider;

    this.authenticatorProvider = authenticatorProvider;

    this.maxRetriesProvider = maxRetriesProvider;
  }

  @Override
  public HttpClientFactoryImpl get() {
    // Providers are called in argument order; a null Integer from maxRetriesProvider throws
    // NullPointerException when unboxed by intValue.
    return newInstance(
        interceptorsProvider.get(),
        authenticatorProvider.get(),
        maxRetriesProvider.get().intValue());
  }

  /**
   * Gives the same result as calling the constructor, with the providers in the same order.
   */
  public static HttpClientFactoryImpl_Factory create(
      Provider<List<Interceptor>> interceptorsProvider,
      Provider<Authenticator> authenticatorProvider,
      Provider<Integer> maxRetriesProvider) {
    return new HttpClientFactoryImpl_Factory(
        interceptorsProvider, authenticatorProvider, maxRetriesProvider);
  }

  /**
   * Proxies {@link HttpClientFactoryImpl#HttpClientFactoryImpl(List, Authenticator, int)}.
   */
  public static HttpClientFactoryImpl newInstance(
      List<Interceptor> interceptors,
      Authenticator authenticator,
      int maxRetries) {
    return new HttpClientFactoryImpl(interceptors, authenticator, maxRetries);
  }
}
