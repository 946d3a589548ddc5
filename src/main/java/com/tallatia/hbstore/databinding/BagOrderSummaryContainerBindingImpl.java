/*
 * Binds the bag order summary container. The static block gives thirty-four view ids slots 1 to
 * 34, mapBindings fills a thirty-five-slot array, and the private constructor casts each slot and
 * passes it to the parent, which also holds the root. The layout declares no variables and
 * observes no fields, so the dirty flag is the only state: invalidateAll sets it and asks for a
 * rebind, hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class BagOrderSummaryContainerBindingImpl extends BagOrderSummaryContainerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Nonzero from the start, so a binding is pending as soon as it exists; every read and write of
   * it is under the instance lock.
   */
  private long mDirtyFlags = -1L;

  static {
    // There are no included layouts, so mapBindings gets null for them.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.summaryLabelGuideline, 1);
    sViewsWithIds.put(R.id.orderSummaryLabel, 2);
    sViewsWithIds.put(R.id.orderSubtotalRowsContainer, 3);
    sViewsWithIds.put(R.id.bagSubtotalRow, 4);
    sViewsWithIds.put(R.id.bagSubtotalLabel, 5);
    sViewsWithIds.put(R.id.bagSubtotalValueLabel, 6);
    sViewsWithIds.put(R.id.taxSubtotalRow, 7);
    sViewsWithIds.put(R.id.taxSubtotalLabel, 8);
    sViewsWithIds.put(R.id.taxSubtotalValueLabel, 9);
    sViewsWithIds.put(R.id.shippingSubtotalRow, 10);
    sViewsWithIds.put(R.id.shippingSubtotalLabel, 11);
    sViewsWithIds.put(R.id.shippingSubtotalValueLabel, 12);
    sViewsWithIds.put(R.id.promotionAdjustmentRow, 13);
    sViewsWithIds.put(R.id.promotionAdjustmentLabel, 14);
    sViewsWithIds.put(R.id.promotionAdjustmentValueLabel, 15);
    sViewsWithIds.put(R.id.spaceOrderTotal, 16);
    sViewsWithIds.put(R.id.orderTotalLabel, 17);
    sViewsWithIds.put(R.id.orderTotalValueContainer, 18);
    sViewsWithIds.put(R.id.orderTotalValueLabel, 19);
    sViewsWithIds.put(R.id.summaryPolicySeparator, 20);
    sViewsWithIds.put(R.id.policyContainer, 21);
    sViewsWithIds.put(R.id.HypeCoinsLoginLabel, 22);
    sViewsWithIds.put(R.id.HypecoinsEarnLabelContainer, 23);
    sViewsWithIds.put(R.id.HypecoinsEarnLabel1, 24);
    sViewsWithIds.put(R.id.HypecoinsEarnCoinsImage, 25);
    sViewsWithIds.put(R.id.HypecoinsEarnLabel2, 26);
    sViewsWithIds.put(R.id.noteLabel, 27);
    sViewsWithIds.put(R.id.priceNoteLabel, 28);
    sViewsWithIds.put(R.id.hypecoinsAvailableLabel, 29);
    sViewsWithIds.put(R.id.policyLabel, 30);
    sViewsWithIds.put(R.id.hypeCoinsNotSupportLabel, 31);
    sViewsWithIds.put(R.id.policyButtonContainer, 32);
    sViewsWithIds.put(R.id.returnPolicyButton, 33);
    sViewsWithIds.put(R.id.deliveryShippingButton, 34);
  }

  public BagOrderSummaryContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The 35 slots are slot 0 for the root plus the ids numbered 1 to 34 above. Adding an id needs
    // a larger count and a new cast below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
  }

  private BagOrderSummaryContainerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent's parameter order, which is not slot order. For example, the
    // first argument is slot 22, the fourth is slot 26 and rootLayout is slot 0. A slot number
    // that points at a view of another type would fail with a ClassCastException during
    // construction.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[22], (android.widget.ImageView) bindings[25], (android.widget.TextView) bindings[24], (android.widget.TextView) bindings[26], (androidx.constraintlayout.widget.ConstraintLayout) bindings[23], (android.widget.TextView) bindings[5], (android.widget.LinearLayout) bindings[4], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[34], (android.widget.TextView) bindings[31], (android.widget.TextView) bindings[29], (android.widget.TextView) bindings[27], (android.widget.LinearLayout) bindings[3], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[17], (android.widget.LinearLayout) bindings[18], (android.widget.TextView) bindings[19], (android.widget.LinearLayout) bindings[32], (android.widget.LinearLayout) bindings[21], (android.widget.TextView) bindings[30], (android.widget.TextView) bindings[28], (android.widget.TextView) bindings[14], (android.widget.LinearLayout) bindings[13], (android.widget.TextView) bindings[15], (android.widget.TextView) bindings[33], (android.widget.LinearLayout) bindings[0], (android.widget.TextView) bindings[11], (android.widget.LinearLayout) bindings[10], (android.widget.TextView) bindings[12], (android.widget.Space) bindings[16], (androidx.constraintlayout.widget.Guideline) bindings[1], (android.view.View) bindings[20], (android.widget.TextView) bindings[8], (android.widget.LinearLayout) bindings[7], (android.widget.TextView) bindings[9]);
    // Uses the inherited public rootLayout, which the super call has already set, and clears the
    // tag left on it.
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 1L;
    }
    // Asks the base class to schedule executeBindings; hasPendingBindings stays true until it
    // runs.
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
    // With 0 local fields passed to the parent, no field is observed, so every id reports no
    // change.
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
