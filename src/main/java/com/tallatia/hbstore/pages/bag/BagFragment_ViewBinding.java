/*
 * Connects a BagFragment to the views of its inflated layout and wires its taps. The constructor
 * assigns each of the fragment's twenty-three view fields from the source view and a resource id.
 * It then fetches six clickable views, keeps them here, and gives each a butterknife
 * DebouncingOnClickListener that calls one fragment method. unbind undoes this: it nulls the
 * fragment's view fields, removes the six listeners and drops the stored views, so it must only
 * run after the constructor has finished.
 */
package com.tallatia.hbstore.pages.bag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class BagFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind reads it back and throws when it is null.
   */
  private BagFragment target;

  /**
   * Clickable views kept so unbind can detach their listeners; apart from checkoutButton, the
   * fragment gets no field for any of them.
   */
  private View checkoutButtonView;
  private View shippingCountryContainerView;
  private View promotionCodeContainerView;
  private View giftCardContainerView;
  private View contactCustomerServiceContainerView;
  private View returnPolicyContainerView;

  @UiThread
  public BagFragment_ViewBinding(
      BagFragment target,
      View source) {
    this.target = target;

    target.contentScrollView = Utils.b(source, R.id.content_scrollview,
        "field 'contentScrollView'", NestedScrollView.class);
    target.emptyBagMessageContainer = Utils.b(source, R.id.empty_bag_message_container,
        "field 'emptyBagMessageContainer'", LinearLayout.class);
    target.bagDetailsContainer = Utils.b(source, R.id.bag_details_container,
        "field 'bagDetailsContainer'", LinearLayout.class);
    target.errorsRecyclerView = Utils.b(source, R.id.error_messages_recycler_view,
        "field 'errorsRecyclerView'", RecyclerView.class);
    target.cartProductsRecyclerView = Utils.b(source, R.id.cart_products_recycler_view,
        "field 'cartProductsRecyclerView'", RecyclerView.class);
    target.shippingCountryLabel = Utils.b(source, R.id.shipping_country,
        "field 'shippingCountryLabel'", TextView.class);
    target.bagSubtotalContainer = Utils.b(source, R.id.bag_subtotal_container,
        "field 'bagSubtotalContainer'", ViewGroup.class);
    target.bagSubtotalLabel = Utils.b(source, R.id.bag_subtotal,
        "field 'bagSubtotalLabel'", TextView.class);
    target.taxSubtotalContainer = Utils.b(source, R.id.tax_subtotal_container,
        "field 'taxSubtotalContainer'", ViewGroup.class);
    target.taxSubtotalLabel = Utils.b(source, R.id.tax_subtotal,
        "field 'taxSubtotalLabel'", TextView.class);
    target.shippingAdjustmentContainer = Utils.b(source, R.id.shipping_adjustment_container,
        "field 'shippingAdjustmentContainer'", ViewGroup.class);
    target.shippingAdjustmentLabel = Utils.b(source, R.id.shipping_adjustment,
        "field 'shippingAdjustmentLabel'", TextView.class);
    target.promotionAdjustmentContainer = Utils.b(source, R.id.promotion_adjustment_container,
        "field 'promotionAdjustmentContainer'", ViewGroup.class);
    target.promotionValueLabel = Utils.b(source, R.id.promotion_value,
        "field 'promotionValueLabel'", TextView.class);
    target.orderTotalLabel = Utils.b(source, R.id.order_total,
        "field 'orderTotalLabel'", TextView.class);
    target.orderTotalInUsdLabel = Utils.b(source, R.id.order_total_in_usd_label,
        "field 'orderTotalInUsdLabel'", TextView.class);
    target.orderCurrencyFineprintLabel = Utils.b(source, R.id.orderCurrencyFineprintLabel,
        "field 'orderCurrencyFineprintLabel'", TextView.class);
    target.promotionCodeLabel = Utils.b(source, R.id.promotion_code_label,
        "field 'promotionCodeLabel'", TextView.class);
    target.promotionCodeCheckedImageView = Utils.b(source, R.id.promotion_code_checked_image_view,
        "field 'promotionCodeCheckedImageView'", ImageView.class);
    target.giftCardLabel = Utils.b(source, R.id.gift_card_label,
        "field 'giftCardLabel'", TextView.class);
    target.giftCardCheckedImageView = Utils.b(source, R.id.gift_card_checked_image_view,
        "field 'giftCardCheckedImageView'", ImageView.class);
    // The progress bar's id comes from the Stripe library's R class rather than the app's, so the
    // layout must contain a view with that library id.
    target.progressBar = Utils.b(source, com.stripe.android.R.id.progress_bar,
        "field 'progressBar'", ProgressBar.class);
    View view;
    // The checkout button is both a field and a click target: the view is fetched once,
    // checkoutButton is assigned from that same view with the same id and Button.class, and the
    // view is kept in checkoutButtonView for unbind.
    view = Utils.a(source, R.id.checkout_button, "field 'checkoutButton' and method 'tappedCheckoutButton'");
    target.checkoutButton = Utils.a(view, R.id.checkout_button,
        "field 'checkoutButton'", Button.class);
    checkoutButtonView = view;
    // The butterknife DebouncingOnClickListener drops a click that follows another too quickly, so
    // a fast double tap calls tappedCheckoutButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedCheckoutButton();
      }
    });
    // The other five containers only get a click handler; no fragment field is set for them.
    view = Utils.a(source, R.id.shipping_country_container, "method 'tappedShippingCountryContainer'");
    shippingCountryContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedShippingCountryContainer();
      }
    });
    view = Utils.a(source, R.id.promotion_code_container, "method 'tappedPromotionCodeContainer'");
    promotionCodeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedPromotionCodeContainer();
      }
    });
    view = Utils.a(source, R.id.gift_card_container, "method 'tappedGiftCardContainer'");
    giftCardContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedGiftCardContainer();
      }
    });
    view = Utils.a(source, R.id.contact_customer_service_container, "method 'tappedContactCutomerServiceContainer'");
    contactCustomerServiceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedContactCutomerServiceContainer();
      }
    });
    view = Utils.a(source, R.id.return_policy_container, "method 'tappedReturnPolicyContainer'");
    returnPolicyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedReturnPolicyContainer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BagFragment target = this.target;
    // A null target throws IllegalStateException before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentScrollView = null;
    target.emptyBagMessageContainer = null;
    target.bagDetailsContainer = null;
    target.errorsRecyclerView = null;
    target.cartProductsRecyclerView = null;
    target.shippingCountryLabel = null;
    target.bagSubtotalContainer = null;
    target.bagSubtotalLabel = null;
    target.taxSubtotalContainer = null;
    target.taxSubtotalLabel = null;
    target.shippingAdjustmentContainer = null;
    target.shippingAdjustmentLabel = null;
    target.promotionAdjustmentContainer = null;
    target.promotionValueLabel = null;
    target.orderTotalLabel = null;
    target.orderTotalInUsdLabel = null;
    target.orderCurrencyFineprintLabel = null;
    target.promotionCodeLabel = null;
    target.promotionCodeCheckedImageView = null;
    target.giftCardLabel = null;
    target.giftCardCheckedImageView = null;
    target.progressBar = null;
    target.checkoutButton = null;

    // Each anonymous listener refers to the fragment through target, so removing it lets go of
    // that reference before the stored view itself is dropped.
    checkoutButtonView.setOnClickListener(null);
    checkoutButtonView = null;
    shippingCountryContainerView.setOnClickListener(null);
    shippingCountryContainerView = null;
    promotionCodeContainerView.setOnClickListener(null);
    promotionCodeContainerView = null;
    giftCardContainerView.setOnClickListener(null);
    giftCardContainerView = null;
    contactCustomerServiceContainerView.setOnClickListener(null);
    contactCustomerServiceContainerView = null;
    returnPolicyContainerView.setOnClickListener(null);
    returnPolicyContainerView = null;
  }
}
