/*
 * Supplies a Function0<Boolean> for the live-mode flag by calling
 * PaymentSheetViewModelModule.isLiveMode on the stored module. The module receives the
 * PaymentConfiguration provider itself, not a resolved configuration, so when the configuration is
 * read is left to the module's code. Each get() calls the module again; nothing is cached here.
 */
package com.stripe.android.paymentsheet.injection;

import com.stripe.android.PaymentConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlin.jvm.functions.Function0;

public final class PaymentSheetViewModelModule_IsLiveModeFactory implements Factory<Function0<Boolean>> {
  private final PaymentSheetViewModelModule module;

  private final Provider<PaymentConfiguration> paymentConfigurationProvider;

  public PaymentSheetViewModelModule_IsLiveModeFactory(PaymentSheetViewModelModule module,
      Provider<PaymentConfiguration> paymentConfigurationProvider) {
    this.module = module;
    this.paymentConfigurationProvider = paymentConfigurationProvider;
  }

  public static PaymentSheetViewModelModule_IsLiveModeFactory create(
      PaymentSheetViewModelModule module,
      javax.inject.Provider<PaymentConfiguration> paymentConfigurationProvider) {
    return new PaymentSheetViewModelModule_IsLiveModeFactory(module, Providers.asDaggerProvider(paymentConfigurationProvider));
  }

  /**
   * Static so a component can pass its own module and provider; the module's result goes through
   * Preconditions.d before it is returned.
   */
  public static Function0<Boolean> isLiveMode(PaymentSheetViewModelModule instance,
      javax.inject.Provider<PaymentConfiguration> paymentConfigurationProvider) {
    return Preconditions.d(instance.isLiveMode(paymentConfigurationProvider));
  }

  public static PaymentSheetViewModelModule_IsLiveModeFactory create(
      PaymentSheetViewModelModule module, Provider<PaymentConfiguration> paymentConfigurationProvider) {
    return new PaymentSheetViewModelModule_IsLiveModeFactory(module, paymentConfigurationProvider);
  }

  @Override
  public Function0<Boolean> get() {
    // A dagger.internal.Provider is passed where a javax.inject.Provider is declared, which
    // compiles only because the Dagger type is a subtype of the javax one.
    return isLiveMode(module, paymentConfigurationProvider);
  }
}
