/*
 * Attribute identifier array for a custom view, with index constants into it.
 */
package com.dortalor.android;

public final class R$styleable {
  /**
   * This is the position in the Afterpay array, used to read the value from the TypedArray.
   */
  public static final int Afterpay_afterpayButtonText = 0;

  public static final int Afterpay_afterpayStyle = 1;

  public static final int[] Afterpay = new int[] { 2130968623, 2130968624 };
}
