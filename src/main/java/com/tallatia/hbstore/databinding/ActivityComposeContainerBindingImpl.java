/*
 * Maps the compose container layout's root and two ComposeViews into a three-slot array and
 * assigns them to the base fields, then schedules a first binding pass. The dirty mask is the only
 * mutable state: invalidateAll sets it and requests a rebind, executeBindings resets it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityComposeContainerBindingImpl extends ActivityComposeContainerBinding {
  private static final SparseIntArray sIdMap;
  static {
    sIdMap = new SparseIntArray();
    sIdMap.put(R.id.topToolBar, 1);
    // The content view's id belongs to the sdk library's R class; slot 2 is cast to
    // contentCompose.
    sIdMap.put(com.zensatix.sdk.R.id.content, 2);
  }

  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1;

  public ActivityComposeContainerBindingImpl(DataBindingComponent bindingComponent,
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

  private ActivityComposeContainerBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ComposeView) bindings[2], (ComposeView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Moves the mask from its initial -1 to 1 and queues the first binding pass.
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
