/*
 * Declares the binding for the wishes_more_dialog_fragment layout. Callers inflate it through the
 * static methods, read the recycler view field and hand it a WishesMoreViewModel, which the
 * concrete subclass stores.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatia.hbstore.databinding.viewmodel.WishesMoreViewModel;
import com.zensatix.store.R;

public abstract class WishesMoreDialogFragmentBinding extends ViewDataBinding {

    /**
     * Written only by the concrete binding's setViewModel.
     */
    protected WishesMoreViewModel viewModel;
    public final RecyclerView recyclerView;

    protected WishesMoreDialogFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView recyclerView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public static WishesMoreDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WishesMoreDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates by layout id, and the cast assumes the binding for that layout
        // is this type.
        return (WishesMoreDialogFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.wishes_more_dialog_fragment, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(WishesMoreViewModel viewModel);
}
