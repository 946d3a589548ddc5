/*
 * Binds the product images pager layout. Four view ids get slots 1 to 4, mapBindings fills a
 * five-slot array with the root FrameLayout at slot 0, and the private constructor passes the
 * slots to the parent's fields. With no variables, invalidateAll only marks the binding dirty and
 * requests a rebind, and executeBindings only clears that mark.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityProductImagesPagerBindingImpl extends ActivityProductImagesPagerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  private final FrameLayout rootLayout;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerView, 1);
    // The actionBarContainer id fills the parent's relativeLayout field, not a field of its own
    // name.
    sViewsWithIds.put(R.id.actionBarContainer, 2);
    sViewsWithIds.put(R.id.shareImageButton, 3);
    sViewsWithIds.put(R.id.closeButton, 4);
  }

  public ActivityProductImagesPagerBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityProductImagesPagerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order. Slot 2 goes first as the
    // relative layout, then the close button from slot 4, the recycler from slot 1 and the share
    // button from slot 3.
    super(bindingComponent, root, 0, (android.widget.RelativeLayout) bindings[2], (androidx.appcompat.widget.AppCompatImageButton) bindings[4], (androidx.recyclerview.widget.RecyclerView) bindings[1], (androidx.appcompat.widget.AppCompatImageButton) bindings[3]);
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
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
