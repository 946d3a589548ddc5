/*
 * Builds LinkControllerViewModel objects for Dagger. Six providers are stored at construction, and
 * each get() asks every one of them for a value and passes the six results, in constructor order,
 * to newInstance. The two create overloads differ only in the provider type they accept: one wraps
 * javax.inject providers with Providers.asDaggerProvider, the other stores Dagger providers as
 * given. The factory keeps no view model, so whether dependencies are shared between view models
 * depends entirely on the providers it was given.
 */
package com.stripe.android.link;

import android.app.Application;

import com.stripe.android.core.Logger;
import com.stripe.android.link.account.LinkAccountHolder;
import com.stripe.android.link.injection.LinkControllerComponent;
import com.stripe.android.link.repositories.LinkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LinkControllerViewModel_Factory implements Factory<LinkControllerViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LinkConfigurationLoader> linkConfigurationLoaderProvider;

  private final Provider<LinkAccountHolder> linkAccountHolderProvider;

  private final Provider<LinkRepository> linkRepositoryProvider;

  private final Provider<LinkControllerComponent.Factory> controllerComponentFactoryProvider;

  /**
   * Fields are final and set once here; nothing checks the providers for null, so a null one fails
   * only when get() runs.
   */
  public LinkControllerViewModel_Factory(Provider<Application> applicationProvider,
      Provider<Logger> loggerProvider, Provider<LinkConfigurationLoader> linkConfigurationLoaderProvider,
      Provider<LinkAccountHolder> linkAccountHolderProvider, Provider<LinkRepository> linkRepositoryProvider,
      Provider<LinkControllerComponent.Factory> controllerComponentFactoryProvider) {
    this.applicationProvider = applicationProvider;
    this.loggerProvider = loggerProvider;
    this.linkConfigurationLoaderProvider = linkConfigurationLoaderProvider;
    this.linkAccountHolderProvider = linkAccountHolderProvider;
    this.linkRepositoryProvider = linkRepositoryProvider;
    this.controllerComponentFactoryProvider = controllerComponentFactoryProvider;
  }

  /**
   * This overload accepts javax.inject providers, and each one is wrapped into a Dagger provider
   * before it is stored.
   */
  public static LinkControllerViewModel_Factory create(
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<Logger> loggerProvider,
      javax.inject.Provider<LinkConfigurationLoader> linkConfigurationLoaderProvider,
      javax.inject.Provider<LinkAccountHolder> linkAccountHolderProvider,
      javax.inject.Provider<LinkRepository> linkRepositoryProvider,
      javax.inject.Provider<LinkControllerComponent.Factory> controllerComponentFactoryProvider) {
    return new LinkControllerViewModel_Factory(Providers.asDaggerProvider(applicationProvider), Providers.asDaggerProvider(loggerProvider), Providers.asDaggerProvider(linkConfigurationLoaderProvider), Providers.asDaggerProvider(linkAccountHolderProvider), Providers.asDaggerProvider(linkRepositoryProvider), Providers.asDaggerProvider(controllerComponentFactoryProvider));
  }

  /**
   * Takes already-resolved dependencies and calls the constructor directly, so it works without a
   * factory instance or any providers.
   */
  public static LinkControllerViewModel newInstance(Application application, Logger logger,
      LinkConfigurationLoader linkConfigurationLoader, LinkAccountHolder linkAccountHolder,
      LinkRepository linkRepository, LinkControllerComponent.Factory controllerComponentFactory) {
    return new LinkControllerViewModel(application, logger, linkConfigurationLoader, linkAccountHolder, linkRepository, controllerComponentFactory);
  }

  /**
   * This overload stores the Dagger providers unchanged, without wrapping.
   */
  public static LinkControllerViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<Logger> loggerProvider, Provider<LinkConfigurationLoader> linkConfigurationLoaderProvider,
      Provider<LinkAccountHolder> linkAccountHolderProvider, Provider<LinkRepository> linkRepositoryProvider,
      Provider<LinkControllerComponent.Factory> controllerComponentFactoryProvider) {
    return new LinkControllerViewModel_Factory(applicationProvider, loggerProvider, linkConfigurationLoaderProvider, linkAccountHolderProvider, linkRepositoryProvider, controllerComponentFactoryProvider);
  }

  @Override
  public LinkControllerViewModel get() {
    // Java evaluates arguments left to right, so the application provider is queried first and the
    // component factory provider last; if one provider throws, the later ones are never called and
    // no view model is built.
    return newInstance(applicationProvider.get(), loggerProvider.get(), linkConfigurationLoaderProvider.get(), linkAccountHolderProvider.get(), linkRepositoryProvider.get(), controllerComponentFactoryProvider.get());
  }
}
