/*
 * Holds one generated view id constant, assigned once in the static initializer.
 */
package coil3.core;

public final class R$id {
  public static final int coil3_request_manager;

  static {
    coil3_request_manager = 2131362011;
  }
}
