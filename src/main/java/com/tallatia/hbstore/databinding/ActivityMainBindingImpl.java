package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdIndexMap;

    static {
        includedLayouts = null;
        viewIdIndexMap = new SparseIntArray();
        viewIdIndexMap.put(R.id.mainContainer, 1);
        viewIdIndexMap.put(R.id.appBar, 2);
        viewIdIndexMap.put(R.id.searchView, 3);
        viewIdIndexMap.put(R.id.main_activity_tabbar_view, 4);
        // This ID is read from a library's resource class, not from this app's R.
        viewIdIndexMap.put(com.stripe.android.R.id.fragment_container, 5);
        viewIdIndexMap.put(R.id.progressBar, 6);
        viewIdIndexMap.put(R.id.toolbar_shadow, 7);
        viewIdIndexMap.put(R.id.splashBackgroundView, 8);
        viewIdIndexMap.put(R.id.logoView, 9);
    }

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at index 0 plus the nine mapped views.
        this(bindingComponent, root, ViewDataBinding.C(bindingComponent, root, 10, includedLayouts, viewIdIndexMap));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (com.tallatia.layout.WeiXinTabHost) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.SearchView) bindings[3]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            );
        // Unlike in the other bindings, the root here is also a public field, so its tag is
        // cleared through fragContainer rather than through a private rootLayout.
        this.fragContainer.setTag(null);
        R(root);
        y();
    }

    private long dirtyFlags = -1;
    /**
     * Nothing is written to any view here, because with no variables there is nothing to bind.
     */
    @Override
    protected void m() {
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
    @Override
    public boolean v() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void y() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        I();
    }

    /**
     * D and onFieldChange below both return false, so no field change ever marks this binding
     * dirty.
     */
    @Override
    protected boolean D(int localFieldId, Object object, int fieldId) {
        return false;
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
