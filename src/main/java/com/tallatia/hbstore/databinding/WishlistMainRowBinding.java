/*
 * Abstract binding for a row whose one exposed view, the FrameLayout rowContainer, is handed in by
 * the subclass and stored once.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class WishlistMainRowBinding extends ViewDataBinding {
    public final FrameLayout rowContainer;

    protected WishlistMainRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout rowContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowContainer = rowContainer;
    }
}
