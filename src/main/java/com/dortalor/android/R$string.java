/*
 * Integer identifiers of string resources: service names with their descriptions, and the URLs for
 * the express checkout and the widget.
 */
package com.dortalor.android;

public final class R$string {
  public static final int afterpay_service_name = 2132017206;

  public static final int afterpay_service_name_description = 2132017207;

  public static final int afterpay_url_checkout_express = 2132017208;

  public static final int afterpay_url_widget = 2132017209;

  public static final int afterpay_url_widget_bootstrap = 2132017210;

  public static final int clearpay_service_name = 2132017307;

  public static final int clearpay_service_name_description = 2132017308;
}
