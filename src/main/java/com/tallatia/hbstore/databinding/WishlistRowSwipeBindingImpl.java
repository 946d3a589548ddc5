/*
 * Binds a swipeable wishlist row that wraps an included row binding and adds a delete button.
 * invalidateAll and hasPendingBindings also reach into the child. Each executeBindings forwards
 * the dirty variables to rowBinding and then runs the child's bindings in the same pass. The row
 * binding occupies local field 0, so a full change it reports marks this binding dirty. Delete
 * taps come back through onItemClick to the view model.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel;
import com.tallatia.hbstore.generated.callback.OnClickListener;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist;
import com.zensatix.store.R;

public class WishlistRowSwipeBindingImpl extends WishlistRowSwipeBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final View.OnClickListener mDeleteClickListener;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root at index 0 includes wishlist_row, whose binding fills slot 2 of the 4-slot
        // bindings array.
        sIncludes.setIncludes(0, new String[] {"wishlist_row"}, new int[] {2}, new int[] {R.layout.wishlist_row});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomWrapper, 3);
    }

    public WishlistRowSwipeBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private WishlistRowSwipeBindingImpl(DataBindingComponent bindingComponent,
                                        View root, Object[] bindings) {
        // One local field slot, which onFieldChange matches as case 0 for the included row
        // binding.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[3]
                , (Button) bindings[1]
                , (SwipeLayout) bindings[0]
                , (WishlistRowBinding) bindings[2]
        );
        this.deleteButton.setTag(null);
        this.swipeLayout.setTag(null);
        // Makes rowBinding a child of this binding, so its rebinds are driven from here.
        setContainedBinding(rowBinding);
        setRootTag(root);
        // listeners
        mDeleteClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        // The child is invalidated too, so both layouts redo every binding in the next pass.
        rowBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child counts as pending here, because the child is executed from this
        // binding's executeBindings.
        if (rowBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRowBinding((WishlistRowBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeRowBinding(WishlistRowBinding RowBinding, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x1 meets none of the forwarding masks, so the next pass only runs
                // executeBindingsOn for the child.
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShopWishlist wishlist = this.mWishlist;
        boolean selected = this.mSelected;
        WishlistMainViewModel viewModel = this.mViewModel;
        Integer slot = this.mSlot;
        Integer position = this.mPosition;
        if ((dirtyFlags & 0x40L) != 0) {
                this.deleteButton.setOnClickListener(mDeleteClickListener);
        }
        // Each variable is forwarded when its own bit or a full invalidation is set: viewModel
        // 0x8, position 0x20, wishlist 0x2, selected 0x4, slot 0x10.
        if ((dirtyFlags & 0x48L) != 0) {
                this.rowBinding.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x60L) != 0) {
                this.rowBinding.setPosition(position);
        }
        if ((dirtyFlags & 0x42L) != 0) {
                this.rowBinding.setWishlist(wishlist);
        }
        if ((dirtyFlags & 0x44L) != 0) {
                this.rowBinding.setSelected(selected);
        }
        if ((dirtyFlags & 0x50L) != 0) {
                this.rowBinding.setSlot(slot);
        }
        // Runs after the forwarding, so the child renders the values pushed above within this same
        // pass.
        executeBindingsOn(rowBinding);
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        ShopWishlist wishlist = this.mWishlist;
        WishlistMainViewModel viewModel = this.mViewModel;
        Integer position = this.mPosition;
        // The only click listener here is the delete button (id 1), so sourceId is not checked and
        // the tapped view is passed on.
        if (viewModel != null) {
            viewModel.onDeleteClick(view, wishlist, position);
        }
    }

    /**
     * The initializer runs before the constructor body, so invalidateAll replaces this all-ones
     * value with 0x40 during construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
