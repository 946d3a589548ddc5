/*
 * Connects the address book layout's views to the base class and tracks whether a binding pass is
 * due. Construction maps the root plus the toolbar and fragment container into a three-slot array,
 * casts slot 2 to the container and slot 1 to the toolbar, then calls invalidateAll. With no
 * expressions to evaluate, executeBindings only resets the dirty mask that invalidateAll set.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.zensatix.store.R;

public class ActivityCheckoutAddressBookBindingImpl extends ActivityCheckoutAddressBookBinding {
  private static final SparseIntArray sIdMap;
  static {
    sIdMap = new SparseIntArray();
    sIdMap.put(R.id.topToolBar, 1);
    sIdMap.put(R.id.fragmentContainer, 2);
  }

  private final ConstraintLayout rootLayout;

  /**
   * -1 means every flag is dirty; hasPendingBindings stays true until the first executeBindings.
   */
  private long mDirtyFlags = -1;

  public ActivityCheckoutAddressBookBindingImpl(DataBindingComponent bindingComponent,
      View root) {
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
    // This lock pairs with the ones in invalidateAll and executeBindings, so a mask written on one
    // thread is seen when read on another.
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

  private ActivityCheckoutAddressBookBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (FragmentContainerView) bindings[2], (ComposeView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding on the root view.
    this.rootLayout.setTag(null);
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
