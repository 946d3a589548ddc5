/*
 * Exposes final references to seven views of the order history layout, among them a RecyclerView
 * inside a SwipeRefreshLayout, a ComposeView and an empty-state layout. It also offers static
 * inflate methods that build the binding from R.layout.fragment_order_history. The protected
 * constructor stores each view once, and inflate gets the concrete binding through
 * ViewDataBinding.inflateInternal.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zensatix.store.R;

public abstract class FragmentOrderHistoryBinding extends ViewDataBinding {

    public final TextView emptyHistoryLabel;

    public final LinearLayout emptyHistoryLayout;

    public final ComposeView orderEnquiryLayout;

    public final ConstraintLayout orderListingLayout;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The arguments are positional. The subclass must pass the views in exactly this sequence,
     * because the casts are checked only against the type each parameter declares.
     */
    protected FragmentOrderHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView emptyHistoryLabel, LinearLayout emptyHistoryLayout, ComposeView orderEnquiryLayout, ConstraintLayout orderListingLayout
        , ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyHistoryLabel = emptyHistoryLabel;
        this.emptyHistoryLayout = emptyHistoryLayout;
        this.orderEnquiryLayout = orderEnquiryLayout;
        this.orderListingLayout = orderListingLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Uses DataBindingUtil's default component and delegates to the four-argument form.
     */
    public static FragmentOrderHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is typed as Object and is passed to inflateInternal as given.
     */
    @Deprecated
    public static FragmentOrderHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot
        , Object component
    ) {
        // The cast throws ClassCastException if the binding produced for this layout is of another
        // type.
        return (FragmentOrderHistoryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_order_history, root, attachToRoot, component);
    }

}
