/*
 * Binds the bag screen's layout to a fixed set of view references and carries no data variables.
 * The constructor has the library walk the inflated tree and put each tagged view in an array slot
 * chosen by viewIdMap. It casts those slots into the fields of BagFragmentBinding and then calls
 * invalidateAll. After that the only state is dirtyFlags: invalidateAll sets it, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero, each under the instance lock.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class BagFragmentBindingImpl extends BagFragmentBinding {

    /**
     * Maps each layout view id to its slot in the bindings array. Slot 0 is kept for the root
     * FrameLayout, so the 29 entries here fill slots 1 to 29. Each slot number must match the
     * index the private constructor reads, or a view ends up in the wrong field.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.bag_details_container, 1);
        viewIdMap.put(R.id.content_scrollview, 2);
        viewIdMap.put(R.id.offer_view, 3);
        viewIdMap.put(R.id.error_messages_recycler_view, 4);
        viewIdMap.put(R.id.special_message_textview, 5);
        viewIdMap.put(R.id.cart_products_recycler_view, 6);
        viewIdMap.put(R.id.order_detail_cart_row_container, 7);
        viewIdMap.put(R.id.order_detail_cart_id, 8);
        viewIdMap.put(R.id.shipping_country_container, 9);
        viewIdMap.put(R.id.shipping_country_row_label, 10);
        viewIdMap.put(R.id.shipping_country, 11);
        viewIdMap.put(R.id.hypecoins_container, 12);
        viewIdMap.put(R.id.hypecoins_display_cointainer, 13);
        viewIdMap.put(R.id.hypecoins_label, 14);
        viewIdMap.put(R.id.promotion_code_container, 15);
        viewIdMap.put(R.id.promotion_code_label, 16);
        viewIdMap.put(R.id.gift_card_container, 17);
        viewIdMap.put(R.id.gift_card_row_label, 18);
        viewIdMap.put(R.id.gift_card, 19);
        viewIdMap.put(R.id.order_summary_section, 20);
        viewIdMap.put(R.id.order_notes_section, 21);
        viewIdMap.put(R.id.item_product_listing, 22);
        viewIdMap.put(R.id.bottom_checkout_layout, 23);
        viewIdMap.put(R.id.checkout_button, 24);
        viewIdMap.put(R.id.iv_lock, 25);
        viewIdMap.put(R.id.tv_checkout, 26);
        viewIdMap.put(R.id.progressBar, 27);
        viewIdMap.put(R.id.empty_bag_message_container, 28);
        viewIdMap.put(R.id.newArrivalsButton, 29);
    }
    /**
     * Starting at -1 marks every bit as pending, so the first executeBindings pass runs even
     * before invalidateAll is called.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public BagFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 30 is the 29 mapped views plus the root at slot 0. With a smaller count the
        // array would be too short, and a read such as bindings[29] in the private constructor
        // would throw.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, null, viewIdMap));
    }
    private BagFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not slot order; for
        // example, slot 6, the cart products view, is passed third as a ComposeView. Each cast
        // must agree with the view class in the layout, or a ClassCastException is thrown when the
        // binding is built. The leading 0 is the number of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.compose.ui.platform.ComposeView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.compose.ui.platform.ComposeView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.compose.ui.platform.ComposeView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[29]
            , (androidx.compose.ui.platform.ComposeView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.compose.ui.platform.ComposeView) bindings[21]
            , (androidx.compose.ui.platform.ComposeView) bindings[20]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag once mapBindings has resolved the views. setRootTag then
        // attaches this binding to the root view, so the binding can later be looked up from that
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests a rebind, so hasPendingBindings reports true until the
        // first executeBindings pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0x0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
