/*
 * Maps the order detail layout into its binding. mapBindings fills a twenty-eight-slot array: the
 * root NestedScrollView sits at slot 0 and the other twenty-seven views sit at the slots set in
 * sViewsWithIds. The private constructor casts each slot into the superclass parameter that
 * expects it. No variables or expressions exist, so invalidateAll, executeBindings and
 * hasPendingBindings only set, clear and read dirtyFlags under the lock on this.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class FragmentOrderDetailBindingImpl extends FragmentOrderDetailBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number is the bindings[] index the private constructor reads, and the two must
        // be kept in step. Slot 0 is never listed here because the root fills it.
        sViewsWithIds.put(R.id.splitShipmentMsg, 1);
        sViewsWithIds.put(R.id.orderNumberLabel, 2);
        sViewsWithIds.put(R.id.orderCompletionDateLabel, 3);
        sViewsWithIds.put(R.id.orderInvoiceSpace, 4);
        sViewsWithIds.put(R.id.downloadInvoiceLabel, 5);
        sViewsWithIds.put(R.id.invoiceTag, 6);
        sViewsWithIds.put(R.id.transactionIdLabel, 7);
        sViewsWithIds.put(R.id.packageList, 8);
        // The id cartID sits at slot 9, and the constructor hands slot 9 to the cartId parameter.
        sViewsWithIds.put(R.id.cartID, 9);
        sViewsWithIds.put(R.id.orderSummarySection, 10);
        sViewsWithIds.put(R.id.customerInfoTag, 11);
        sViewsWithIds.put(R.id.customerDetailsLabel, 12);
        sViewsWithIds.put(R.id.hbxMembershipSeparator, 13);
        sViewsWithIds.put(R.id.hbxMembershipView, 14);
        sViewsWithIds.put(R.id.hbxMembershipLabel, 15);
        sViewsWithIds.put(R.id.hypecoinsEarnedSeparator, 16);
        sViewsWithIds.put(R.id.hypecoinsEarnedView, 17);
        sViewsWithIds.put(R.id.hypecoinsEarnedLabel, 18);
        sViewsWithIds.put(R.id.shippingAddressTopLine, 19);
        sViewsWithIds.put(R.id.shippingAddressContainer, 20);
        sViewsWithIds.put(R.id.shipToValueLabel, 21);
        sViewsWithIds.put(R.id.shippingMethodTopLine, 22);
        sViewsWithIds.put(R.id.shippingMethodContainer, 23);
        sViewsWithIds.put(R.id.shipmentValueLabel, 24);
        sViewsWithIds.put(R.id.billToValueLabel, 25);
        sViewsWithIds.put(R.id.paymentValueLabel, 26);
        // Slot 27 is the highest, which fits the array size of 28 used below.
        sViewsWithIds.put(R.id.paymentValueImage, 27);
    }

    /**
     * All bits start set, so the binding counts as pending until the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public FragmentOrderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 28 is the root slot plus the twenty-seven ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private FragmentOrderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not slot order. For example,
        // bindings[25] goes first as billToValueLabel, and bindings[0] goes twentieth as
        // scrollView. A mismatch between a cast and the view at that slot throws
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[15]
                , (android.view.View) bindings[13]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[18]
                , (android.view.View) bindings[16]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (androidx.compose.ui.platform.ComposeView) bindings[10]
                , (androidx.compose.ui.platform.ComposeView) bindings[8]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.TextView) bindings[26]
                , (androidx.core.widget.NestedScrollView) bindings[0]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[24]
                , (android.widget.LinearLayout) bindings[20]
                , (android.view.View) bindings[19]
                , (android.widget.LinearLayout) bindings[23]
                , (android.view.View) bindings[22]
                , (androidx.compose.ui.platform.ComposeView) bindings[1]
                , (android.widget.TextView) bindings[7]
        );
        // The root is already held as scrollView, so its tag is cleared through that field and no
        // separate root field is needed.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flags are reset, because no view holds a bound value.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reading under the lock on this sees the latest value written by invalidateAll or
            // executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // The binding registers no observable fields, so any field change is reported as not
        // requiring a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
