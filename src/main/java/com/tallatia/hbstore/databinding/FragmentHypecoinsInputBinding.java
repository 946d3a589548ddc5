/*
 * Holds final references to the sixteen views of the hypecoins input layout, so callers can reach
 * them without looking views up. A subclass maps the views and passes each one to the protected
 * constructor, and no field changes after that.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentHypecoinsInputBinding extends ViewDataBinding {

    public final ConstraintLayout ProgressBarContainer;

    public final AppBarLayout appBarLayout;

    public final TextView availableText;

    public final android.widget.ImageView backButton;

    public final TextView discountText;

    public final TextView editButton;

    /**
     * This field holds the layout's root ConstraintLayout; the subclass fills it from slot 0 of
     * its binding array.
     */
    public final ConstraintLayout hypecoins;

    public final LinearLayout inputContainer;

    public final android.widget.EditText inputField;

    public final TextView maxText;

    public final ProgressBar progressBar;

    public final View separatorLine;

    public final TextView titleLabel;

    public final androidx.appcompat.widget.Toolbar toolBar;

    public final android.widget.ImageView tvHypecoins;

    public final LinearLayout viewTopbar;

    /**
     * The arguments are positional, and their order differs from the field order: hypecoins comes
     * fifth, before discountText. A caller must follow this parameter order, not the declaration
     * order. _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of
     * observed fields from it.
     */
    protected FragmentHypecoinsInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout ProgressBarContainer, AppBarLayout appBarLayout, TextView availableText, android.widget.ImageView backButton, ConstraintLayout hypecoins
        , TextView discountText, TextView editButton, LinearLayout inputContainer, android.widget.EditText inputField, TextView maxText
        , ProgressBar progressBar, View separatorLine, TextView titleLabel, androidx.appcompat.widget.Toolbar toolBar, android.widget.ImageView tvHypecoins
        , LinearLayout viewTopbar
    ) {
        // super has to run before any field is set. Every view field is final, so each is assigned
        // exactly once here.
        super(_bindingComponent, _root, _localFieldCount);
        this.ProgressBarContainer = ProgressBarContainer;
        this.appBarLayout = appBarLayout;
        this.availableText = availableText;
        this.backButton = backButton;
        this.discountText = discountText;
        this.editButton = editButton;
        this.hypecoins = hypecoins;
        this.inputContainer = inputContainer;
        this.inputField = inputField;
        this.maxText = maxText;
        this.progressBar = progressBar;
        this.separatorLine = separatorLine;
        this.titleLabel = titleLabel;
        this.toolBar = toolBar;
        this.tvHypecoins = tvHypecoins;
        this.viewTopbar = viewTopbar;
    }

}
