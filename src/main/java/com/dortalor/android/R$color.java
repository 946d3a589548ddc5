/*
 * Integer identifiers of color resources, passed to Android resource lookups such as getColor.
 * Each value must match the resource table packaged with the app, so these are regenerated with
 * the resources rather than edited by hand.
 */
package com.dortalor.android;

public final class R$color {
  public static final int afterpay_black = 2131099677;

  public static final int afterpay_cash_app_ripple_dark = 2131099678;

  public static final int afterpay_cash_app_ripple_green = 2131099679;

  public static final int afterpay_mint = 2131099680;

  public static final int afterpay_ripple_dark = 2131099681;

  public static final int afterpay_ripple_light = 2131099682;

  public static final int afterpay_white = 2131099683;

  public static final int cash_app_brand = 2131099717;

  public static final int progress_bar = 2131100473;

  public static final int progress_bar_fg = 2131100474;
}
