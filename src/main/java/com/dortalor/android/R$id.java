/*
 * Integer view and value identifiers. Three belong to the web view screens and their frame layout,
 * and the rest are named after button styles and button labels.
 */
package com.dortalor.android;

public final class R$id {
  public static final int afterpay_loadingWebView = 2131361877;

  public static final int afterpay_webView = 2131361878;

  public static final int afterpay_webView_frame_layout = 2131361879;

  public static final int alt = 2131361884;

  public static final int buyNow = 2131361957;

  public static final int checkout = 2131361990;

  public static final int default_style = 2131362065;

  public static final int monochromeDark = 2131362370;

  public static final int monochromeLight = 2131362371;

  public static final int payNow = 2131362468;

  public static final int placeOrder = 2131362476;
}
