/*
 * Declares the binding for one wishes_more_item row. It exposes a frame container and a title
 * label, and holds a ShareMoreItem and an Integer position that callers set through the abstract
 * setters.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.model.ShareMoreItem;
import com.zensatix.store.R;

public abstract class WishesMoreItemBinding extends ViewDataBinding {

    /**
     * Written by setItem in the concrete binding, which reads it when filling the title label.
     */
    protected ShareMoreItem item;
    protected Integer position;
    public final FrameLayout container;
    public final TextView titleLabel;

    protected WishesMoreItemBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout container
        , TextView titleLabel
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.titleLabel = titleLabel;
    }

    /**
     * Inflates with DataBindingUtil's default component.
     */
    public static WishesMoreItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WishesMoreItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast assumes the binding for R.layout.wishes_more_item is this type.
        return (WishesMoreItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.wishes_more_item, root, attachToRoot, bindingComponent);
    }

    public abstract void setPosition(Integer position);

    public abstract void setItem(ShareMoreItem item);
}
