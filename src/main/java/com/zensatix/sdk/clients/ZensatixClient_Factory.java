/*
 * Dagger factory that builds a ZensatixClient from a base URL, API key, Foundation,
 * HttpClientFactory, client id, client secret and user agent, each held in its own provider. The
 * static create method and the constructor only store the providers, while each get call asks all
 * seven again and passes the values positionally to newInstance, which constructs a new client
 * every time.
 */
package com.zensatix.sdk.clients;

import com.zensatix.sdk.api.model.hbeditorial.Foundation;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ZensatixClient. Five of its seven inputs are Strings, told apart only by
 * position.
 */
public final class ZensatixClient_Factory implements Factory<ZensatixClient> {
  /**
   * Fields are assigned once in the constructor and never changed, so a factory always reads from
   * the same providers.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<String> apiKeyProvider;

  private final Provider<Foundation> foundationProvider;

  private final Provider<HttpClientFactory> httpClientFactoryProvider;

  private final Provider<String> clientIdProvider;

  private final Provider<String> clientSecretProvider;

  private final Provider<String> userAgentProvider;

  /**
   * Argument order must match the ZensatixClient constructor. Swapping two String providers would
   * still compile but pass the wrong values.
   */
  public ZensatixClient_Factory(
      Provider<String> baseUrlProvider,
      Provider<String> apiKeyProvider,
      Provider<Foundation> foundationProvider,
      Provider<HttpClientFactory> httpClientFactoryProvider,
      Provider<String> clientIdProvider,
      Provider<String> clientSecretProvider,
      Provider<String> userAgentProvider) {

    this.baseUrlProvider = baseUrlProvider;

    this.apiKeyProvider = apiKeyProvider;

    this.foundationProvider = foundationProvider;

    this.httpClientFactoryProvider = httpClientFactoryProvider;

    this.clientIdProvider = clientIdProvider;

    this.clientSecretProvider = clientSecretProvider;

    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public ZensatixClient get() {
    // Values are fetched in declaration order, base URL first and user agent last, and each
    // provider is called once per get.
    return newInstance(
        baseUrlProvider.get(),
        apiKeyProvider.get(),
        foundationProvider.get(),
        httpClientFactoryProvider.get(),
        clientIdProvider.get(),
        clientSecretProvider.get(),
        userAgentProvider.get());
  }

  /**
   * Delegates to the constructor with the arguments in the same order, so the positional rule for
   * the String providers applies here too.
   */
  public static ZensatixClient_Factory create(
      Provider<String> baseUrlProvider,
      Provider<String> apiKeyProvider,
      Provider<Foundation> foundationProvider,
      Provider<HttpClientFactory> httpClientFactoryProvider,
      Provider<String> clientIdProvider,
      Provider<String> clientSecretProvider,
      Provider<String> userAgentProvider) {
    return new ZensatixClient_Factory(
        baseUrlProvider,
        apiKeyProvider,
        foundationProvider,
        httpClientFactoryProvider,
        clientIdProvider,
        clientSecretProvider,
        userAgentProvider);
  }

  /**
   * Proxies {@link ZensatixClient#ZensatixClient(String, String, Foundation, HttpClientFactory, String, String, String)}.
   */
  public static ZensatixClient newInstance(
      String baseUrl,
      String apiKey,
      Foundation foundation,
      HttpClientFactory httpClientFactory,
      String clientId,
      String clientSecret,
      String userAgent) {
    // No values are checked here, so null strings or a null factory go straight into the
    // constructor.
    return new ZensatixClient(
        baseUrl,
        apiKey,
        foundation,
        httpClientFactory,
        clientId,
        clientSecret,
        userAgent);
  }
}
