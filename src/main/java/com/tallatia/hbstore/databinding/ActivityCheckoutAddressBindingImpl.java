/*
 * Binds the checkout address layout, which has no expressions. The constructor maps the root and
 * two ComposeViews into an array, casts them into the base fields and marks the binding dirty.
 * mDirtyFlags is the only mutable state: invalidateAll sets it and asks for a rebind,
 * executeBindings clears it, and hasPendingBindings reads it, all under this object's lock.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityCheckoutAddressBindingImpl extends ActivityCheckoutAddressBinding {
  private static final SparseIntArray sIdMap;
  static {
    sIdMap = new SparseIntArray();
    // Slot 1 becomes toolbarCompose and slot 2 contentCompose in the private constructor, so
    // changing a slot number here needs the matching cast changed there.
    sIdMap.put(R.id.topToolBar, 1);
    // This id comes from the sdk library's R class rather than the app's.
    sIdMap.put(com.zensatix.sdk.R.id.content, 2);
  }

  private final ConstraintLayout rootLayout;

  /**
   * Starts as -1, all bits set, so hasPendingBindings reports true before the first
   * executeBindings pass.
   */
  private long mDirtyFlags = -1;

  public ActivityCheckoutAddressBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // The 3 sizes the bindings array: slot 0 holds the root, and slots 1 and 2 are filled through
    // sIdMap.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sIdMap));
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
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

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  private ActivityCheckoutAddressBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ComposeView) bindings[2], (ComposeView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Records this binding on the root view, so DataBindingUtil.getBinding(root) can return it
    // later.
    setRootTag(root);
    invalidateAll();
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
