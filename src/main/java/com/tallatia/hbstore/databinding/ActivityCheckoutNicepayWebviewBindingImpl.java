/*
 * Fills the web view screen's binding fields from a four-slot array and keeps a dirty mask for the
 * binding cycle. Slot 0 is the root RelativeLayout, and sIdMap assigns slots 1 to 3 to the
 * toolbar, WebView and ProgressBar; the private constructor casts each slot into the matching base
 * field. Because the layout has no expressions, executeBindings does nothing but clear the mask.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityCheckoutNicepayWebviewBindingImpl extends ActivityCheckoutNicepayWebviewBinding {
  private static final SparseIntArray sIdMap;
  static {
    sIdMap = new SparseIntArray();
    sIdMap.put(R.id.topToolBar, 1);
    sIdMap.put(R.id.webView, 2);
    sIdMap.put(R.id.progressBar, 3);
  }

  private long mDirtyFlags = -1;

  public ActivityCheckoutNicepayWebviewBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // The count 4 covers the root slot plus the three ids in sIdMap.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sIdMap));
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

  private ActivityCheckoutNicepayWebviewBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order, so slot 3, the progress bar,
    // comes first; a mismatched slot number fails at run time with a ClassCastException rather
    // than at compile time.
    super(bindingComponent, root, 0, (ProgressBar) bindings[3], (ComposeView) bindings[1], (WebView) bindings[2], (RelativeLayout) bindings[0]);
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
