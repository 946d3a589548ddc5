/*
 * Gives typed access to the views of the bag order summary container. These are the subtotal rows
 * for bag, tax and shipping, a promotion adjustment row, the order total, a policy area with its
 * buttons and labels, and several Hypecoins labels. Every field is final and set once in the
 * constructor, so a subclass must find all thirty-five views, the root included, and pass them in
 * the constructor's order. The root layout is itself a public field.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class BagOrderSummaryContainerBinding extends ViewDataBinding {
  /**
   * Named with a capital first letter, unlike most fields; the implementing class fills it from
   * slot 22.
   */
  public final TextView HypeCoinsLoginLabel;

  public final ImageView HypecoinsEarnCoinsImage;

  public final TextView HypecoinsEarnLabel1;

  public final TextView HypecoinsEarnLabel2;

  /**
   * Takes slot 23; the two earn labels and the coins image follow it in slots 24 to 26.
   */
  public final ConstraintLayout HypecoinsEarnLabelContainer;

  public final TextView bagSubtotalLabel;

  /**
   * The bag, tax, shipping and promotion rows each come as a LinearLayout plus a label TextView
   * and a value TextView. For the bag row those are slots 4, 5 and 6.
   */
  public final LinearLayout bagSubtotalRow;

  public final TextView bagSubtotalValueLabel;

  /**
   * Typed as a TextView rather than a button class, as is returnPolicyButton; it fills slot 34.
   */
  public final TextView deliveryShippingButton;

  public final TextView hypeCoinsNotSupportLabel;

  public final TextView hypecoinsAvailableLabel;

  public final TextView noteLabel;

  public final LinearLayout orderSubtotalRowsContainer;

  public final TextView orderSummaryLabel;

  public final TextView orderTotalLabel;

  public final LinearLayout orderTotalValueContainer;

  public final TextView orderTotalValueLabel;

  public final LinearLayout policyButtonContainer;

  public final LinearLayout policyContainer;

  public final TextView policyLabel;

  public final TextView priceNoteLabel;

  public final TextView promotionAdjustmentLabel;

  public final LinearLayout promotionAdjustmentRow;

  public final TextView promotionAdjustmentValueLabel;

  public final TextView returnPolicyButton;

  /**
   * The root of the layout, slot 0. The implementing class clears its tag and needs no private
   * root field, because this one is public.
   */
  public final LinearLayout rootLayout;

  public final TextView shippingSubtotalLabel;

  public final LinearLayout shippingSubtotalRow;

  public final TextView shippingSubtotalValueLabel;

  /**
   * A Space in slot 16; like the Guideline and the separator View below it, it takes no text or
   * image.
   */
  public final Space spaceOrderTotal;

  /**
   * Guideline is a ConstraintLayout helper that is not drawn; it fills slot 1.
   */
  public final Guideline summaryLabelGuideline;

  public final View summaryPolicySeparator;

  public final TextView taxSubtotalLabel;

  public final LinearLayout taxSubtotalRow;

  public final TextView taxSubtotalValueLabel;

  /**
   * The thirty-five views follow the count in field declaration order. Many share the TextView or
   * LinearLayout type, so swapping two of them in a call still compiles but puts the wrong view in
   * each field.
   */
  protected BagOrderSummaryContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView HypeCoinsLoginLabel, ImageView HypecoinsEarnCoinsImage,
      TextView HypecoinsEarnLabel1, TextView HypecoinsEarnLabel2,
      ConstraintLayout HypecoinsEarnLabelContainer, TextView bagSubtotalLabel,
      LinearLayout bagSubtotalRow, TextView bagSubtotalValueLabel, TextView deliveryShippingButton,
      TextView hypeCoinsNotSupportLabel, TextView hypecoinsAvailableLabel, TextView noteLabel,
      LinearLayout orderSubtotalRowsContainer, TextView orderSummaryLabel, TextView orderTotalLabel,
      LinearLayout orderTotalValueContainer, TextView orderTotalValueLabel,
      LinearLayout policyButtonContainer, LinearLayout policyContainer, TextView policyLabel,
      TextView priceNoteLabel, TextView promotionAdjustmentLabel,
      LinearLayout promotionAdjustmentRow, TextView promotionAdjustmentValueLabel,
      TextView returnPolicyButton, LinearLayout rootLayout, TextView shippingSubtotalLabel,
      LinearLayout shippingSubtotalRow, TextView shippingSubtotalValueLabel, Space spaceOrderTotal,
      Guideline summaryLabelGuideline, View summaryPolicySeparator, TextView taxSubtotalLabel,
      LinearLayout taxSubtotalRow, TextView taxSubtotalValueLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.HypeCoinsLoginLabel = HypeCoinsLoginLabel;
    this.HypecoinsEarnCoinsImage = HypecoinsEarnCoinsImage;
    this.HypecoinsEarnLabel1 = HypecoinsEarnLabel1;
    this.HypecoinsEarnLabel2 = HypecoinsEarnLabel2;
    this.HypecoinsEarnLabelContainer = HypecoinsEarnLabelContainer;
    this.bagSubtotalLabel = bagSubtotalLabel;
    this.bagSubtotalRow = bagSubtotalRow;
    this.bagSubtotalValueLabel = bagSubtotalValueLabel;
    this.deliveryShippingButton = deliveryShippingButton;
    this.hypeCoinsNotSupportLabel = hypeCoinsNotSupportLabel;
    this.hypecoinsAvailableLabel = hypecoinsAvailableLabel;
    this.noteLabel = noteLabel;
    this.orderSubtotalRowsContainer = orderSubtotalRowsContainer;
    this.orderSummaryLabel = orderSummaryLabel;
    this.orderTotalLabel = orderTotalLabel;
    this.orderTotalValueContainer = orderTotalValueContainer;
    this.orderTotalValueLabel = orderTotalValueLabel;
    this.policyButtonContainer = policyButtonContainer;
    this.policyContainer = policyContainer;
    this.policyLabel = policyLabel;
    this.priceNoteLabel = priceNoteLabel;
    this.promotionAdjustmentLabel = promotionAdjustmentLabel;
    this.promotionAdjustmentRow = promotionAdjustmentRow;
    this.promotionAdjustmentValueLabel = promotionAdjustmentValueLabel;
    this.returnPolicyButton = returnPolicyButton;
    this.rootLayout = rootLayout;
    this.shippingSubtotalLabel = shippingSubtotalLabel;
    this.shippingSubtotalRow = shippingSubtotalRow;
    this.shippingSubtotalValueLabel = shippingSubtotalValueLabel;
    this.spaceOrderTotal = spaceOrderTotal;
    this.summaryLabelGuideline = summaryLabelGuideline;
    this.summaryPolicySeparator = summaryPolicySeparator;
    this.taxSubtotalLabel = taxSubtotalLabel;
    this.taxSubtotalRow = taxSubtotalRow;
    this.taxSubtotalValueLabel = taxSubtotalValueLabel;
  }
}
