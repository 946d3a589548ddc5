/*
 * Integer identifiers of the two web checkout screen layouts.
 */
package com.dortalor.android;

public final class R$layout {
  public static final int activity_express_web_checkout = 2131558433;

  public static final int activity_web_checkout = 2131558441;
}
