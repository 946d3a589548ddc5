/*
 * Binds a wish row's variant controls (add-to-bag progress, size, colour, stock and sold-out
 * containers) to a WishesViewModel, a label resource id, a ShopWish and a loading flag. Each
 * setter stores its value, ORs in one dirty bit (loading 0x1, viewModel 0x2, labelResId 0x4, wish
 * 0x8) and requests a rebind, while invalidateAll sets 0x10. executeBindings later takes and
 * clears those bits under the lock and reruns only the adapters whose mask overlaps them. Taps on
 * the three clickable containers come back through onItemClick, which forwards the current
 * labelResId to the view model.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.adapters.WishlistBindingAdaptersKt;
import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel;
import com.tallatia.hbstore.generated.callback.OnClickListener;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish;
import com.zensatix.store.R;

public class WishesRowVariantsBindingImpl extends WishesRowVariantsBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts all-ones so the binding counts as pending from the start, and the constructor's
     * invalidateAll then narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;
    /**
     * bindings[4] and bindings[7] are kept privately because the base class has no field for them,
     * and the loading block drives them through bindIconEnabled.
     */
    private final AppCompatImageView mColorIcon;
    private final AppCompatImageView mStockIcon;
    private final View.OnClickListener mProgressClickListener;
    private final View.OnClickListener mColorClickListener;
    private final View.OnClickListener mSoldOutClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that carry only an id are placed by mapBindings at indexes 9 and 10 of the 11-slot
        // bindings array.
        sViewsWithIds.put(R.id.addToBagButtonLabel, 9);
        sViewsWithIds.put(R.id.addCartProgressBar, 10);
    }

    public WishesRowVariantsBindingImpl(DataBindingComponent component, View root) {
        // mapBindings walks root once and returns an 11-slot array whose indexes match the casts
        // in the private constructor.
        this(component, root, mapBindings(component, root, 11, sIncludes, sViewsWithIds));
    }

    private WishesRowVariantsBindingImpl(DataBindingComponent bindingComponent,
                                         View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[10]
                , (FrameLayout) bindings[8]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[3]
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[6]
                , (FrameLayout) bindings[5]
        );
        // Clears the binding tag that mapBindings used to locate each view.
        this.progressContainer.setTag(null);
        this.sizeContainer.setTag(null);
        this.colorLabel.setTag(null);
        this.colorContainer.setTag(null);
        this.mColorIcon = (AppCompatImageView) bindings[4];
        this.mColorIcon.setTag(null);
        this.mStockIcon = (AppCompatImageView) bindings[7];
        this.mStockIcon.setTag(null);
        this.stockContainer.setTag(null);
        this.stockLabel.setTag(null);
        this.soldOutContainer.setTag(null);
        setRootTag(root);
        // listeners
        mProgressClickListener = new OnClickListener(this, 3);
        // The int given to each listener is the sourceId that onItemClick switches on: 1 for
        // colorContainer, 2 for soldOutContainer, 3 for progressContainer.
        mColorClickListener = new OnClickListener(this, 1);
        mSoldOutClickListener = new OnClickListener(this, 2);
        // Marks everything dirty for the first pass, so listeners are attached and all views are
        // bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs, because 0x10 alone meets every mask in executeBindings
            // (0x16, 0x10, 0x13, 0x1a, 0x11), so every step runs.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever a setter or invalidateAll has run since executeBindings last cleared
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // The super call registers no local fields, so there is nothing to track here.
        return false;
    }

    @Override
    public void setLoading(boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            // For example, setLoading(true) ORs in 0x1, which meets only the 0x13 and 0x11 masks.
            // The next pass reruns the progress binding and the enabled-state adapters and leaves
            // the visibility containers untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(WishesViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 meets the 0x16, 0x13 and 0x1a masks, so a new view model refreshes nearly
            // every view except the enabled states.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLabelResId(Integer LabelResId) {
        this.labelResId = LabelResId;
        synchronized(this) {
            // Bit 0x4 meets only 0x16, so a new label reruns the size, colour, stock and
            // visibility block.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setWish(ShopWish Wish) {
        this.wish = Wish;
        synchronized(this) {
            // Bit 0x8 meets only 0x1a, so a new wish reruns just bindWishSizes.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot is taken and cleared under the same lock the setters use, so a setter that
        // runs during this pass sets its bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Fields are read once into locals so the whole pass works from one set of values.
        boolean loading = this.loading;
        WishesViewModel viewModel = this.viewModel;
        Integer labelResId = this.labelResId;
        ShopWish wish = this.wish;
        int labelResIdValue = 0;
        int soldOutVisibility;
        int stockVisibility;
        int colorVisibility;

        // The view-model queries run only when viewModel (0x2), labelResId (0x4) or a full
        // invalidation (0x10) is dirty.
        if ((dirtyFlags & 0x16L) != 0) {
            // safeUnbox turns a null labelResId into 0, so the queries and adapters always receive
            // an int.
            labelResIdValue = ViewDataBinding.safeUnbox(labelResId);
            boolean viewModelInStockSelection = false;
            boolean viewModelRequiresColorSelection = false;
            boolean viewModelRequiresSizeSelection = false;

            // Without a view model all three answers stay false, and every container below gets
            // View.GONE.
            if (viewModel != null) {
                viewModelInStockSelection = viewModel.inStockSelection(labelResIdValue);
                viewModelRequiresColorSelection = viewModel.requiresColorSelection(labelResIdValue);
                viewModelRequiresSizeSelection = viewModel.requiresSizeSelection(labelResIdValue);
            }
            // flag bits 0x20..0x400 record which branch each visibility took
            if((dirtyFlags & 0x16L) != 0) {
                if(viewModelInStockSelection) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x16L) != 0) {
                if(viewModelRequiresColorSelection) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x16L) != 0) {
                if(viewModelRequiresSizeSelection) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // Each visibility is VISIBLE only when its query is true. soldOut follows
            // inStockSelection, stockVisibility follows requiresColorSelection, and
            // colorVisibility follows requiresSizeSelection.
            soldOutVisibility = viewModelInStockSelection ? View.VISIBLE : View.GONE;
            stockVisibility = viewModelRequiresColorSelection ? View.VISIBLE : View.GONE;
            colorVisibility = viewModelRequiresSizeSelection ? View.VISIBLE : View.GONE;
        } else {
            // These zeros are never written to views, because the setVisibility calls sit under
            // the same 0x16 check.
            colorVisibility = 0;
            soldOutVisibility = 0;
            stockVisibility = 0;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listeners are final, so attaching them once on full invalidation is enough.
            this.progressContainer.setOnClickListener(mProgressClickListener);
            this.colorContainer.setOnClickListener(mColorClickListener);
            this.soldOutContainer.setOnClickListener(mSoldOutClickListener);
        }
        if ((dirtyFlags & 0x13L) != 0) {
                // Reruns when loading, the view model or a full invalidation is dirty.
                WishlistBindingAdaptersKt.bindAddToBagProgress(this.progressContainer, viewModel, loading);
        }
        if ((dirtyFlags & 0x16L) != 0) {
                // Uses the same mask as the computation above, so these calls always see values
                // computed in this pass.
                WishlistBindingAdaptersKt.bindSizeButtons(this.sizeContainer, viewModel, labelResIdValue);
                WishlistBindingAdaptersKt.bindColorButtons(this.colorLabel, viewModel, labelResIdValue);
                this.colorContainer.setVisibility(colorVisibility);
                this.stockContainer.setVisibility(stockVisibility);
                WishlistBindingAdaptersKt.bindStockLabel(this.stockLabel, viewModel, labelResIdValue);
                this.soldOutContainer.setVisibility(soldOutVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                // Depends on both the view model and the wish, so it reruns when either changes
                // (0x1a = 0x10 | 0x8 | 0x2).
                WishlistBindingAdaptersKt.bindWishSizes(this.sizeContainer, viewModel, wish);
        }
        if ((dirtyFlags & 0x11L) != 0) {
                // Only the loading flag drives enabled state, and the two labels and two icons
                // switch together.
                WishlistBindingAdaptersKt.bindEnabledState(this.colorLabel, loading);
                WishlistBindingAdaptersKt.bindIconEnabled(this.mColorIcon, loading);
                WishlistBindingAdaptersKt.bindIconEnabled(this.mStockIcon, loading);
                WishlistBindingAdaptersKt.bindEnabledState(this.stockLabel, loading);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Reads the fields at click time, so a tap after setLabelResId but before the rebind
        // already uses the new id.
        WishesViewModel viewModel = this.viewModel;
        Integer labelResId = this.labelResId;
        if (sourceId == 1) {
            if (viewModel != null) {
                // labelResId is passed boxed here and may be null, unlike the unboxed value the
                // bindings use.
                viewModel.onSizeButtonSelected(labelResId);
            }
        }
        else if (sourceId == 2) {
            if (viewModel != null) {
                viewModel.onSoldOutClick(labelResId);
            }
        }
        else if (sourceId == 3) {
            if (viewModel != null) {
                viewModel.onAddToBagClick(labelResId);
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
