/*
 * Supplies IsStripeCardScanAvailable from ShopPayModule.Companion without any inputs, so every
 * create() call returns the same factory object, held by a nested class.
 */
package com.stripe.android.shoppay.di;

import com.stripe.android.ui.core.IsStripeCardScanAvailable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopPayModule_Companion_ProvideIsStripeCardScanAvailableFactory implements Factory<IsStripeCardScanAvailable> {
  public static ShopPayModule_Companion_ProvideIsStripeCardScanAvailableFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IsStripeCardScanAvailable provideIsStripeCardScanAvailable() {
    return Preconditions.d(ShopPayModule.Companion.provideIsStripeCardScanAvailable());
  }

  @Override
  public IsStripeCardScanAvailable get() {
    // Each call goes back to the module's provide method; this factory stores no result.
    return provideIsStripeCardScanAvailable();
  }

  /**
   * The JVM initializes this nested class on first access, so INSTANCE is built once, on the first
   * create() call, without explicit locking.
   */
  private static final class InstanceHolder {
    static final ShopPayModule_Companion_ProvideIsStripeCardScanAvailableFactory INSTANCE = new ShopPayModule_Companion_ProvideIsStripeCardScanAvailableFactory();
  }
}
