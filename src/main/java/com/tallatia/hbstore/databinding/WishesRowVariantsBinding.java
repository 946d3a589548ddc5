/*
 * Declares the binding for the variants part of a wish row: size, color and stock labels with
 * their containers, a progress bar in its own container and a sold-out container. It holds the
 * wish, view model, label resource id and loading flag. WishesRowBindingImpl feeds all of these
 * through the abstract setters and takes the loading flag from the row's edit mode.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish;

public abstract class WishesRowVariantsBinding extends ViewDataBinding {

    protected WishesViewModel viewModel;
    /**
     * Passed through from the parent row as the same boxed value, so it may be null here.
     */
    protected Integer labelResId;
    protected ShopWish wish;
    /**
     * Receives the parent row's edit mode value.
     */
    protected boolean loading;
    public final ProgressBar progressBar;
    public final FrameLayout progressContainer;
    public final TextView sizeLabel;
    public final LinearLayout sizeContainer;
    public final TextView colorLabel;
    public final FrameLayout colorContainer;
    public final LinearLayout stockContainer;
    public final TextView stockLabel;
    public final FrameLayout soldOutContainer;

    protected WishesRowVariantsBinding(Object bindingComponent, View root, int localFieldCount
        , ProgressBar progressBar
        , FrameLayout progressContainer
        , TextView sizeLabel
        , LinearLayout sizeContainer
        , TextView colorLabel
        , FrameLayout colorContainer
        , LinearLayout stockContainer
        , TextView stockLabel
        , FrameLayout soldOutContainer
        ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.progressContainer = progressContainer;
        this.sizeLabel = sizeLabel;
        this.sizeContainer = sizeContainer;
        this.colorLabel = colorLabel;
        this.colorContainer = colorContainer;
        this.stockContainer = stockContainer;
        this.stockLabel = stockLabel;
        this.soldOutContainer = soldOutContainer;
    }

    public abstract void setLoading(boolean loading);

    public abstract void setLabelResId(Integer labelResId);

    public abstract void setViewModel(WishesViewModel viewModel);

    public abstract void setWish(ShopWish wish);
}
