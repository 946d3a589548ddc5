/*
 * Maps the more-settings layout into its binding. mapBindings fills a ten-slot array, with the
 * root LinearLayout at slot 0 and nine TextViews at the slots given in sViewsWithIds. The private
 * constructor casts each slot into the superclass field. The root is kept here because the
 * superclass has no field for it. dirtyFlags, guarded by this, only tracks whether a rebind is
 * pending.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class FragmentMoreSettingBindingImpl extends FragmentMoreSettingBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.editPasswordButton, 1);
        // The id is spelled yourSubsciptionButton. Slot 2 is what the constructor passes on as
        // yourSubscriptionButton, so that field is linked through this id.
        sViewsWithIds.put(R.id.yourSubsciptionButton, 2);
        sViewsWithIds.put(R.id.yourMeasurementsButton, 3);
        sViewsWithIds.put(R.id.yourReturnsButton, 4);
        sViewsWithIds.put(R.id.yourCreditsButton, 5);
        sViewsWithIds.put(R.id.yourPointsButton, 6);
        sViewsWithIds.put(R.id.paymentMethodButton, 7);
        sViewsWithIds.put(R.id.hypecoinsHistoryButton, 8);
        sViewsWithIds.put(R.id.yourAppointmentsButton, 9);
    }

    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts with all bits set, so a pending rebind is reported until the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public FragmentMoreSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 10 is the root slot plus the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentMoreSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order. For example, bindings[8] goes second
        // as hypecoinsHistoryButton and bindings[2] goes last as yourSubscriptionButton. Every
        // cast is to TextView, so a wrong index still runs; it has to be checked against
        // sViewsWithIds.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping. setRootTag then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
