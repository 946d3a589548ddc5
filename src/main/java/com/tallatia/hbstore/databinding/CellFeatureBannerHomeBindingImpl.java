/*
 * Binds the home feature banner cell. Five ids get slots 1 to 5, mapBindings fills a six-slot
 * array with the root LinearLayout at slot 0, and the private constructor passes the slots to the
 * parent's fields. The layout has no variables, so after construction the binding only tracks a
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.base.R;

public class CellFeatureBannerHomeBindingImpl extends CellFeatureBannerHomeBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  private final LinearLayout rootLayout;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The relativeLayout id is read from the imported base R class; the other four come from the
    // store R class named in full.
    sViewsWithIds.put(R.id.relativeLayout, 1);
    // The tvItemName and tvSeeAll ids fill the itemNameLabel and seeAllLabel fields.
    sViewsWithIds.put(com.zensatix.store.R.id.tvItemName, 2);
    sViewsWithIds.put(com.zensatix.store.R.id.tvSeeAll, 3);
    sViewsWithIds.put(com.zensatix.store.R.id.recyclerView, 4);
    sViewsWithIds.put(com.zensatix.store.R.id.productsListingComposeView, 5);
  }

  public CellFeatureBannerHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private CellFeatureBannerHomeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The parent's order starts with the compose view from slot 5 and the recycler from slot 4, so
    // these two slots are passed in reverse.
    super(bindingComponent, root, 0, (androidx.compose.ui.platform.ComposeView) bindings[5], (androidx.recyclerview.widget.RecyclerView) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    }
    this.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
