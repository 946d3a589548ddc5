/*
 * Binds the checkout summary layout. A static table maps five view ids to slots 1 to 5, the public
 * constructor has ViewDataBinding.mapBindings fill a six-slot array, and the private constructor
 * hands those slots to the parent's fields. The layout has no variables or observed fields, so
 * executeBindings writes nothing and only clears the dirty flag that invalidateAll sets.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityCheckoutSummaryBindingImpl extends ActivityCheckoutSummaryBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts nonzero so hasPendingBindings reports true even before the constructor's invalidateAll
   * runs; 0 means nothing is pending.
   */
  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 1);
    sViewsWithIds.put(R.id.toolBar, 2);
    sViewsWithIds.put(R.id.titleLabel, 3);
    sViewsWithIds.put(R.id.separator_line, 4);
    sViewsWithIds.put(R.id.orderItemsRecyclerView, 5);
  }

  public ActivityCheckoutSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The six slots are the root at index 0 plus the five ids listed in the static block.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityCheckoutSummaryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast relies on the slot numbers above; for example, the toolbar is slot 2 and the title
    // label is slot 3. Changing an id's slot means changing its cast here too.
    super(bindingComponent, root, 0, (com.google.android.material.appbar.AppBarLayout) bindings[1], (androidx.recyclerview.widget.RecyclerView) bindings[5], (android.view.View) bindings[4], (android.widget.TextView) bindings[3], (androidx.appcompat.widget.Toolbar) bindings[2]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
