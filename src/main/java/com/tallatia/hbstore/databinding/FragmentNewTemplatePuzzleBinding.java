/*
 * Exposes the layout's single ComposeView as mainView, set once through the protected constructor.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentNewTemplatePuzzleBinding extends ViewDataBinding {

    public final ComposeView mainView;

    protected FragmentNewTemplatePuzzleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ComposeView mainView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainView = mainView;
    }

}
