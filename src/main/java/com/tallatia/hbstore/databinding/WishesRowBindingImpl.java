/*
 * Pushes a wish, its view model, currency helper, label resource and edit mode into a row and its
 * included variants layout. Each setter stores its value, ORs in its own dirty bit and requests a
 * rebind. executeBindings swaps the flags to zero under the lock and runs only the adapter calls
 * whose mask shares a bit with what changed. It forwards the wish, view model, label id and edit
 * mode to the nested WishesRowVariantsBinding and then flushes it. A long press on the container
 * goes to the view model's enterEditMode.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.adapters.BindingAdaptersKt;
import com.tallatia.hbstore.databinding.adapters.WishlistBindingAdaptersKt;
import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel;
import com.tallatia.hbstore.generated.callback.OnLongClickListener;
import com.tallatia.hbstore.utils.CurrencyHelperBinding;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish;
import com.zensatix.store.R;

public class WishesRowBindingImpl extends WishesRowBinding implements OnLongClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // 10 slots; the variants layout included inside slot 3 lands in slot 8 as its own binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(3, new String[] {"wishes_row_variants"}, new int[] {8}, new int[] {R.layout.wishes_row_variants});
        sViewsWithIds = new SparseIntArray();
        // Only the separator is found by id; every other view is found through its binding tag.
        sViewsWithIds.put(R.id.separator_line, 9);
    }

    private final LinearLayout rowContainer;
    private final WishesRowVariantsBinding wishesRowVariants;
    private final View.OnLongClickListener longClickListener;
    /**
     * Bits: 0x1 edit mode, 0x2 view model, 0x8 label id, 0x10 currency helper, 0x20 wish, 0x40
     * full invalidation. The constructor's invalidateAll replaces the initial -1 with 0x40.
     */
    private long dirtyFlags = -1;

    public WishesRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private WishesRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (FrameLayout) bindings[0]
                , (TextView) bindings[6]
                , (ImageView) bindings[2]
                , (TextView) bindings[5]
                , (View) bindings[9]
                , (TextView) bindings[7]
                , (AppCompatCheckBox) bindings[1]
        );
        this.brandLabel.setTag(null);
        this.wishContainer.setTag(null);
        this.rowContainer = (LinearLayout) bindings[3];
        rowContainer.setTag(null);
        this.wishesRowVariants = (WishesRowVariantsBinding) bindings[8];
        // Attaches the include to this binding; executeBindings later flushes it with
        // executeBindingsOn.
        setContainedBinding(wishesRowVariants);
        this.priceLabel.setTag(null);
        this.productImage.setTag(null);
        this.sizeLabel.setTag(null);
        this.stockLabel.setTag(null);
        this.selectCheckBox.setTag(null);
        setRootTag(root);
        // listeners
        longClickListener = new com.tallatia.hbstore.generated.callback.OnLongClickListener(this,1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }

    @Override
    public final boolean onItemLongClick(int position, View view) {
        WishesViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            return viewModel.enterEditMode(view);
        }
        return false;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSoldOut(boolean soldOut) {
        // Stores the flag without a dirty bit or rebind; executeBindings never reads it.
        this.soldOut = soldOut;
    }
    @Override
    public void setCurrencyHelper(CurrencyHelperBinding currencyHelper) {
        this.currencyHelper = currencyHelper;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setLabelResId(Integer labelResId) {
        this.labelResId = labelResId;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewModel(WishesViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setWish(ShopWish wish) {
        this.wish = wish;
        synchronized(this) {
            dirtyFlags |= 0x20L;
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
        boolean editMode = this.editMode;
        WishesViewModel viewModel = this.viewModel;
        Integer labelResId = this.labelResId;
        CurrencyHelperBinding currencyHelper = this.currencyHelper;
        ShopWish wish = this.wish;
        // 0x41 is the edit-mode bit plus full invalidation; it gates the variants loading state
        // and the check box visibility.
        long editModeDirty = 0x41L & dirtyFlags;
        int labelResIdValue = 0;
        // Stays false when edit mode is not dirty, but it is then unused because the block that
        // reads it is skipped.
        boolean notEditMode = editModeDirty != 0L ? !editMode : false;
        // 0x6a = 0x40 | 0x20 | 0x8 | 0x2, since the row adapter depends on the view model, label
        // id and wish. Example: setLabelResId alone leaves flags 0x8, and 0x8 & 0x6a = 0x8, so the
        // row is rebound while the brand, image and size are not.
        long rowDirty = 0x6aL & dirtyFlags;
        if (rowDirty != 0L) {
            // safeUnbox turns a null label id into 0, so bindWishRow always gets an int.
            labelResIdValue = ViewDataBinding.safeUnbox(labelResId);
        }
        // 0x70 covers the currency helper, the wish and full invalidation, which are the inputs of
        // both price calls.
        long priceDirty = 0x70L & dirtyFlags;
        // 0x60 means the wish or a full invalidation; these four calls depend on the wish only.
        if ((dirtyFlags & 0x60L) != 0) {
            WishlistBindingAdaptersKt.bindWishBrand(this.brandLabel, wish);
            wishesRowVariants.setWish(wish);
            WishlistBindingAdaptersKt.bindWishImage(this.productImage, wish);
            WishlistBindingAdaptersKt.bindWishSize(this.sizeLabel, wish);
        }
        // 0x40 is only set by invalidateAll
        if ((dirtyFlags & 0x40L) != 0) {
            this.wishContainer.setOnLongClickListener(longClickListener);
        }
        if (rowDirty != 0L) {
            WishlistBindingAdaptersKt.bindWishRow(this.wishContainer, viewModel, wish, labelResIdValue);
        }
        if (editModeDirty != 0L) {
            wishesRowVariants.setLoading(editMode);
            // The check box gets the negated edit mode, so it is passed true outside edit mode.
            BindingAdaptersKt.bindIsGone(this.selectCheckBox, notEditMode);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            wishesRowVariants.setLabelResId(labelResId);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            wishesRowVariants.setViewModel(viewModel);
        }
        if (priceDirty != 0L) {
            // The same adapter fills both labels; the last argument is null for the price label
            // and TRUE for the stock label.
            WishlistBindingAdaptersKt.bindWishPrice(this.priceLabel, wish, currencyHelper, null);
            WishlistBindingAdaptersKt.bindWishPrice(this.stockLabel, wish, currencyHelper, Boolean.TRUE);
        }
        // 0x62 means selection depends on the view model and the wish. Example: setViewModel
        // leaves flags 0x2, which matches 0x62, 0x42 and 0x6a but not 0x60 or 0x70.
        if ((dirtyFlags & 0x62L) != 0) {
            WishlistBindingAdaptersKt.bindWishSelection(this.selectCheckBox, viewModel, wish);
        }
        // Runs the include's pending bindings in this same pass, including the values just
        // forwarded to it.
        ViewDataBinding.executeBindingsOn(wishesRowVariants);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts too, since this binding flushes it.
        if (wishesRowVariants.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs the flags; 0x40 alone is enough because every mask in
            // executeBindings contains it.
            dirtyFlags = 0x40L;
        }
        // Invalidates the include as well, so it rebinds everything too.
        wishesRowVariants.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
