/*
 * Dagger factory that builds an a_2 from three injected providers.
 */
package com.snapchat.kit.sdk.core.metrics.a;

import android.content.SharedPreferences;

import com.snapchat.kit.sdk.core.metrics.MetricsClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class b implements Factory<a_2> {
  private final Provider<SharedPreferences> a;

  private final Provider<MetricsClient> b;

  private final Provider<com.snapchat.kit.sdk.core.metrics.b.a_2> c;

  private b(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<MetricsClient> metricsClientProvider,
      Provider<com.snapchat.kit.sdk.core.metrics.b.a_2> metricsCacheProvider) {
    this.a = sharedPreferencesProvider;
    this.b = metricsClientProvider;
    this.c = metricsCacheProvider;
  }

  @Override
  public a_2 get() {
    // Each call asks every provider for a value and constructs a fresh a_2, so this factory keeps
    // no a_2 between calls.
    return new a_2(a.get(), b.get(), c.get());
  }

  /**
   * This is the only way to obtain the factory, since the constructor is private; the providers
   * are passed through unchanged.
   */
  public static Factory<a_2> a(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<MetricsClient> metricsClientProvider,
      Provider<com.snapchat.kit.sdk.core.metrics.b.a_2> metricsCacheProvider) {
    return new b(sharedPreferencesProvider, metricsClientProvider, metricsCacheProvider);
  }
}
