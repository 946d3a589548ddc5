/*
 * Dagger factory that makes an LpmRepository from the Resources held by an injected Provider.
 * Generated component code can use create to build the factory or newInstance to build the object
 * directly.
 */
package com.stripe.android.ui.core.forms.resources;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LpmRepository_Factory implements Factory<LpmRepository> {
  private final Provider<Resources> resourcesProvider;

  public LpmRepository_Factory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public LpmRepository get() {
    // Asks the provider for Resources on each call, so every get() builds a separate repository.
    return newInstance(resourcesProvider.get());
  }

  public static LpmRepository_Factory create(Provider<Resources> resourcesProvider) {
    return new LpmRepository_Factory(resourcesProvider);
  }

  public static LpmRepository newInstance(Resources resources) {
    return new LpmRepository(resources);
  }
}
