/*
 * Exposes final references to twenty-eight views of the order detail layout, including three
 * ComposeViews and the root NestedScrollView. It also offers static inflate methods that build the
 * binding directly from R.layout.fragment_order_detail. The protected constructor takes every view
 * positionally and stores each one once. inflate goes through ViewDataBinding.inflateInternal,
 * which inflates the layout and returns the binding the data binding library maps to it. That
 * result is then cast to this type.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class FragmentOrderDetailBinding extends ViewDataBinding {

    public final TextView billToValueLabel;

    /**
     * This field is filled from the view whose id is spelled cartID; the capitalization of the
     * field and the id differ.
     */
    public final TextView cartId;

    public final TextView customerDetailsLabel;

    public final TextView customerInfoTag;

    public final TextView downloadInvoiceLabel;

    public final TextView hbxMembershipLabel;

    public final View hbxMembershipSeparator;

    public final LinearLayout hbxMembershipView;

    public final TextView hypecoinsEarnedLabel;

    public final View hypecoinsEarnedSeparator;

    public final LinearLayout hypecoinsEarnedView;

    public final ImageView invoiceTag;

    public final TextView orderCompletionDateLabel;

    public final View orderInvoiceSpace;

    public final TextView orderNumberLabel;

    /**
     * orderSummarySection, packageList and splitShipmentMsg are ComposeViews, not classic widgets.
     */
    public final ComposeView orderSummarySection;

    public final ComposeView packageList;

    public final ImageView paymentValueImage;

    public final TextView paymentValueLabel;

    /**
     * This is the root of the layout. The constructor receives it as mboundView0, and the subclass
     * fills it from slot 0.
     */
    public final NestedScrollView scrollView;

    public final TextView shipToValueLabel;

    public final TextView shipmentValueLabel;

    public final LinearLayout shippingAddressContainer;

    public final View shippingAddressTopLine;

    public final LinearLayout shippingMethodContainer;

    public final View shippingMethodTopLine;

    public final ComposeView splitShipmentMsg;

    public final TextView transactionIdLabel;

    /**
     * All twenty-eight views are positional. The twentieth argument, mboundView0, is stored as
     * scrollView, so parameter order and field names don't line up one to one. _localFieldCount
     * passes straight through to ViewDataBinding.
     */
    protected FragmentOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView billToValueLabel, TextView cartId, TextView customerDetailsLabel, TextView customerInfoTag, TextView downloadInvoiceLabel
        , TextView hbxMembershipLabel, View hbxMembershipSeparator, LinearLayout hbxMembershipView, TextView hypecoinsEarnedLabel, View hypecoinsEarnedSeparator
        , LinearLayout hypecoinsEarnedView, ImageView invoiceTag, TextView orderCompletionDateLabel, View orderInvoiceSpace, TextView orderNumberLabel
        , ComposeView orderSummarySection, ComposeView packageList, ImageView paymentValueImage, TextView paymentValueLabel, NestedScrollView mboundView0
        , TextView shipToValueLabel, TextView shipmentValueLabel, LinearLayout shippingAddressContainer, View shippingAddressTopLine, LinearLayout shippingMethodContainer
        , View shippingMethodTopLine, ComposeView splitShipmentMsg, TextView transactionIdLabel
    ) {
        // The superclass has to be set up before the final view fields are assigned, as Java
        // requires for the constructor's first statement.
        super(_bindingComponent, _root, _localFieldCount);
        this.billToValueLabel = billToValueLabel;
        this.cartId = cartId;
        this.customerDetailsLabel = customerDetailsLabel;
        this.customerInfoTag = customerInfoTag;
        this.downloadInvoiceLabel = downloadInvoiceLabel;
        this.hbxMembershipLabel = hbxMembershipLabel;
        this.hbxMembershipSeparator = hbxMembershipSeparator;
        this.hbxMembershipView = hbxMembershipView;
        this.hypecoinsEarnedLabel = hypecoinsEarnedLabel;
        this.hypecoinsEarnedSeparator = hypecoinsEarnedSeparator;
        this.hypecoinsEarnedView = hypecoinsEarnedView;
        this.invoiceTag = invoiceTag;
        this.orderCompletionDateLabel = orderCompletionDateLabel;
        this.orderInvoiceSpace = orderInvoiceSpace;
        this.orderNumberLabel = orderNumberLabel;
        this.orderSummarySection = orderSummarySection;
        this.packageList = packageList;
        this.paymentValueImage = paymentValueImage;
        this.paymentValueLabel = paymentValueLabel;
        this.scrollView = mboundView0;
        this.shipToValueLabel = shipToValueLabel;
        this.shipmentValueLabel = shipmentValueLabel;
        this.shippingAddressContainer = shippingAddressContainer;
        this.shippingAddressTopLine = shippingAddressTopLine;
        this.shippingMethodContainer = shippingMethodContainer;
        this.shippingMethodTopLine = shippingMethodTopLine;
        this.splitShipmentMsg = splitShipmentMsg;
        this.transactionIdLabel = transactionIdLabel;
    }

    /**
     * Supplies DataBindingUtil's default component, so callers don't need one. attachToRoot
     * follows LayoutInflater's rule: when it is true and root is non-null, the inflated view is
     * added to root.
     */
    public static FragmentOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is typed as Object and is handed to inflateInternal unchanged.
     */
    @Deprecated
    public static FragmentOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding returned for this layout is not a
        // FragmentOrderDetailBinding.
        return (FragmentOrderDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_order_detail, root, attachToRoot, component);
    }

}
