/*
 * Integer identifiers of drawable resources, resolved through Android resource lookups. The names
 * fall into two prefix groups with the same layout: badge drawables, button foregrounds for each
 * label and locale, and lockup images. A single icon with neither prefix sits at the end. Picking
 * a button image means building or choosing the name from three parts: the group, the label and
 * the locale.
 */
package com.dortalor.android;

public final class R$drawable {
  /**
   * Badges come as separate background and foreground drawables, which are meant to be layered.
   * The _cropped foreground two entries down is its own resource, not a scaled copy of this one.
   */
  public static final int afterpay_badge_bg = 2131230869;

  public static final int afterpay_badge_fg = 2131230870;

  public static final int afterpay_badge_fg_cropped = 2131230871;

  /**
   * A second, narrow badge background. There is no narrow foreground, so the narrow badge shows
   * one of the two foregrounds above.
   */
  public static final int afterpay_badge_narrow_bg = 2131230872;

  /**
   * This group has only one button background. Only the foregrounds below change with the label
   * and the locale.
   */
  public static final int afterpay_button_bg = 2131230873;

  /**
   * Names follow _button_<label>_fg_<locale>. The four labels are buy_now, checkout, pay_now and
   * place_order, and the five locales are en, es, fr, fr_ca and it, giving 4 × 5 = 20 entries.
   * fr_ca is its own entry, so a lookup for a Canadian French locale must choose it over fr.
   */
  public static final int afterpay_button_buy_now_fg_en = 2131230874;

  public static final int afterpay_button_buy_now_fg_es = 2131230875;

  public static final int afterpay_button_buy_now_fg_fr = 2131230876;

  public static final int afterpay_button_buy_now_fg_fr_ca = 2131230877;

  public static final int afterpay_button_buy_now_fg_it = 2131230878;

  public static final int afterpay_button_checkout_fg_en = 2131230879;

  public static final int afterpay_button_checkout_fg_es = 2131230880;

  public static final int afterpay_button_checkout_fg_fr = 2131230881;

  public static final int afterpay_button_checkout_fg_fr_ca = 2131230882;

  public static final int afterpay_button_checkout_fg_it = 2131230883;

  public static final int afterpay_button_pay_now_fg_en = 2131230884;

  public static final int afterpay_button_pay_now_fg_es = 2131230885;

  public static final int afterpay_button_pay_now_fg_fr = 2131230886;

  public static final int afterpay_button_pay_now_fg_fr_ca = 2131230887;

  public static final int afterpay_button_pay_now_fg_it = 2131230888;

  public static final int afterpay_button_place_order_fg_en = 2131230889;

  public static final int afterpay_button_place_order_fg_es = 2131230890;

  public static final int afterpay_button_place_order_fg_fr = 2131230891;

  public static final int afterpay_button_place_order_fg_fr_ca = 2131230892;

  public static final int afterpay_button_place_order_fg_it = 2131230893;

  /**
   * An outlined button background used with the foregrounds that follow. Those eight foregrounds
   * exist only in en, as buy_with, checkout_with, continue_with and pay_with, each in a monochrome
   * and a polychrome form.
   */
  public static final int afterpay_cash_app_button_bg_outlined = 2131230894;

  public static final int afterpay_cash_app_button_buy_with_fg_en_monochrome = 2131230895;

  public static final int afterpay_cash_app_button_buy_with_fg_en_polychrome = 2131230896;

  public static final int afterpay_cash_app_button_checkout_with_fg_en_monochrome = 2131230897;

  public static final int afterpay_cash_app_button_checkout_with_fg_en_polychrome = 2131230898;

  public static final int afterpay_cash_app_button_continue_with_fg_en_monochrome = 2131230899;

  public static final int afterpay_cash_app_button_continue_with_fg_en_polychrome = 2131230900;

  public static final int afterpay_cash_app_button_pay_with_fg_en_monochrome = 2131230901;

  public static final int afterpay_cash_app_button_pay_with_fg_en_polychrome = 2131230902;

  /**
   * The lockup comes in three forms: one monochrome image and two polychrome ones, one for dark
   * backgrounds and one for light backgrounds.
   */
  public static final int afterpay_cash_app_lockup_monochrome = 2131230903;

  public static final int afterpay_cash_app_lockup_polychrome_dark = 2131230904;

  public static final int afterpay_cash_app_lockup_polychrome_light = 2131230905;

  public static final int afterpay_lockup = 2131230906;

  public static final int afterpay_logo_small = 2131230907;

  /**
   * This second prefix group repeats the badge foregrounds, the 20 button foregrounds and the
   * plain lockup. It has no background entries of its own.
   */
  public static final int clearpay_badge_fg = 2131230943;

  public static final int clearpay_badge_fg_cropped = 2131230944;

  public static final int clearpay_button_buy_now_fg_en = 2131230945;

  public static final int clearpay_button_buy_now_fg_es = 2131230946;

  public static final int clearpay_button_buy_now_fg_fr = 2131230947;

  public static final int clearpay_button_buy_now_fg_fr_ca = 2131230948;

  public static final int clearpay_button_buy_now_fg_it = 2131230949;

  public static final int clearpay_button_checkout_fg_en = 2131230950;

  public static final int clearpay_button_checkout_fg_es = 2131230951;

  public static final int clearpay_button_checkout_fg_fr = 2131230952;

  public static final int clearpay_button_checkout_fg_fr_ca = 2131230953;

  public static final int clearpay_button_checkout_fg_it = 2131230954;

  public static final int clearpay_button_pay_now_fg_en = 2131230955;

  public static final int clearpay_button_pay_now_fg_es = 2131230956;

  public static final int clearpay_button_pay_now_fg_fr = 2131230957;

  public static final int clearpay_button_pay_now_fg_fr_ca = 2131230958;

  public static final int clearpay_button_pay_now_fg_it = 2131230959;

  public static final int clearpay_button_place_order_fg_en = 2131230960;

  public static final int clearpay_button_place_order_fg_es = 2131230961;

  public static final int clearpay_button_place_order_fg_fr = 2131230962;

  public static final int clearpay_button_place_order_fg_fr_ca = 2131230963;

  public static final int clearpay_button_place_order_fg_it = 2131230964;

  public static final int clearpay_lockup = 2131230965;

  /**
   * This icon belongs to neither prefix group.
   */
  public static final int icon_circled_question = 2131231209;
}
