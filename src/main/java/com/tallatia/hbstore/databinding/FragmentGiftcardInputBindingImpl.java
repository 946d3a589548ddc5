/*
 * Concrete binding for the gift card input layout. The constructor collects the root and four
 * tagged views into a five-slot array, passes them up to FragmentGiftcardInputBinding and marks
 * the binding dirty. With no variables, executeBindings only clears dirtyFlags, and
 * hasPendingBindings reports whether that flag is nonzero.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class FragmentGiftcardInputBindingImpl extends FragmentGiftcardInputBinding {

    /**
     * Slot 0 is the root, so the four ids take slots 1 to 4, which matches the mapBindings count
     * of 5.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.topToolBar, 1);
        viewIdMap.put(R.id.ProgressBarContainer, 2);
        viewIdMap.put(R.id.progressBar, 3);
        viewIdMap.put(R.id.contentView, 4);
    }
    private long dirtyFlags = -1L;

    public FragmentGiftcardInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }
    private FragmentGiftcardInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, is passed as the base class's rootLayout field, so this class
        // keeps no root field of its own. Slot 2, the progress bar container, is passed first.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.compose.ui.platform.ComposeView) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        // Clears the root's plain tag before setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests a rebind, so the first pass happens without any call
        // from the fragment.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0x0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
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
