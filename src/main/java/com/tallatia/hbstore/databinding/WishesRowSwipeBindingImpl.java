/*
 * Drives a swipeable wish row by forwarding its own variables into the included WishesRowBinding.
 * Each setter ORs in a dirty bit and requests a rebind. executeBindings copies every changed value
 * into the nested row, where swipeEnabled becomes edit mode, and then flushes that row in the same
 * pass. Tapping the bottom button calls the view model's tapSwipeRemoveButton with the current
 * wish.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel;
import com.tallatia.hbstore.generated.callback.OnClickListener;
import com.tallatia.hbstore.utils.CurrencyHelperBinding;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish;
import com.zensatix.store.R;

public class WishesRowSwipeBindingImpl extends WishesRowSwipeBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // 4 slots: the SwipeLayout root at 0, the bottom button at 1, the included wishes_row at 2
        // inside slot 0, and the bottomWrapper view at 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"wishes_row"}, new int[] {2}, new int[] {R.layout.wishes_row});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomWrapper, 3);
    }

    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 nested row changed, 0x2 wish, 0x4 swipe enabled, 0x8 view model, 0x10 sold out,
     * 0x20 label id, 0x40 currency helper, 0x80 full invalidation. The constructor's invalidateAll
     * replaces -1 with 0x80.
     */
    private long dirtyFlags = -1;

    public WishesRowSwipeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WishesRowSwipeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves field 0 for the nested row, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[3]
                , (Button) bindings[1]
                , (SwipeLayout) bindings[0]
                , (WishesRowBinding) bindings[2]
        );
        this.bottomButton.setTag(null);
        this.swipeLayout.setTag(null);
        // Attaches the nested row; executeBindings flushes its pending work.
        setContainedBinding(this.wishesRow);
        setRootTag(root);
        // listeners
        clickListener = new com.tallatia.hbstore.generated.callback.OnClickListener(this,1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onWishesRowChanged((WishesRowBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 marks this binding dirty and returns true, so the base class knows the change
     * matters; other ids are ignored.
     */
    private boolean onWishesRowChanged(WishesRowBinding wishesRow, int fieldId) {
        switch (fieldId) {
            case 0 :
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
                return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // The wish is read even when null and passed on as is.
        ShopWish wish = this.wish;
        WishesViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.tapSwipeRemoveButton(wish);
        }
    }

    @Override
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setCurrencyHelper(CurrencyHelperBinding currencyHelper) {
        this.currencyHelper = currencyHelper;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(WishesViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setLabelResId(Integer labelResId) {
        this.labelResId = labelResId;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setWish(ShopWish wish) {
        this.wish = wish;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ShopWish wish = this.wish;
        boolean swipeEnabled = this.swipeEnabled;
        WishesViewModel viewModel = this.viewModel;
        boolean soldOut = this.soldOut;
        Integer labelResId = this.labelResId;
        CurrencyHelperBinding currencyHelper = this.currencyHelper;
        // 0x80 is only set by invalidateAll
        if ((dirtyFlags & 0x80L) != 0) {
            this.bottomButton.setOnClickListener(clickListener);
        }
        // Each mask is the variable's own bit plus 0x80, so after invalidateAll every value is
        // pushed down. Example: setLabelResId leaves flags 0x20, and only 0xa0 matches, so just
        // the nested label id is updated.
        if ((dirtyFlags & 0x84L) != 0) {
            // The swipe flag becomes the nested row's edit mode, which there toggles the check box
            // and the variants loading state.
            this.wishesRow.setEditMode(swipeEnabled);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // Bit 0x10 belongs to soldOut; this also runs on a full invalidation.
            this.wishesRow.setSoldOut(soldOut);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.wishesRow.setCurrencyHelper(currencyHelper);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.wishesRow.setLabelResId(labelResId);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.wishesRow.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            this.wishesRow.setWish(wish);
        }
        // Each nested setter above requested its own rebind; flushing here applies those values in
        // this same pass.
        ViewDataBinding.executeBindingsOn(this.wishesRow);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The nested row counts as pending too, since this binding flushes it.
        if (this.wishesRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x80L;
        }
        // Cascades: the nested row in turn invalidates its variants include.
        this.wishesRow.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
