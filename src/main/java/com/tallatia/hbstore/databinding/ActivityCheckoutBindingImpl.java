/*
 * Binds the checkout layout, which carries no expressions. The constructor collects views into an
 * array sized 2, assigns slot 0 to mainContent and slot 1 to composeView, clears mainContent's
 * tag, stores the binding on the root and marks everything dirty; executeBindings later resets
 * that mark.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityCheckoutBindingImpl extends ActivityCheckoutBinding {
  private static final SparseIntArray sIdMap;
  static {
    sIdMap = new SparseIntArray();
    sIdMap.put(R.id.mainContent, 1);
  }

  /**
   * All bits set at creation; invalidateAll narrows it to 1 and executeBindings clears it to 0,
   * and hasPendingBindings is true for any nonzero value.
   */
  private long mDirtyFlags = -1;

  public ActivityCheckoutBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sIdMap));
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
    // Called after the lock is released, so scheduling a rebind does not hold this binding's
    // monitor.
    requestRebind();
  }

  private ActivityCheckoutBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ComposeView) bindings[1]);
    this.mainContent.setTag(null);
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
