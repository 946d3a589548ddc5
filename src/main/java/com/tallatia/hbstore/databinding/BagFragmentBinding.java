/*
 * Holds 29 final view references, made up of LinearLayout containers, TextViews, ComposeViews and
 * a few single widgets, all set once by a subclass through the protected constructor. Fields are
 * declared in one order but taken as constructor parameters in another, so the argument order is
 * the only link between a caller's views and these fields.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class BagFragmentBinding extends ViewDataBinding {

  public final LinearLayout actionContainer;

  public final ComposeView actionCompose;

  public final TextView actionText;

  public final LinearLayout bottomContainer;

  public final LinearLayout buttonContainer;

  public final TextView buttonText;

  public final LinearLayout checkoutContainer;

  public final ComposeView checkoutCompose;

  public final ComposeView couponCompose;

  public final LinearLayout footerContainer;

  public final TextView footnoteText;

  public final ComposeView headerCompose;

  public final LinearLayout itemsContainer;

  public final ComposeView itemsCompose;

  public final ImageView emptyImage;

  public final TextView emptyMessage;

  public final TextView emptyTitle;

  public final ComposeView emptyCompose;

  public final TextView noteText;

  /**
   * progressBar, emptyImage, rootLayout and scrollView are the only fields of their types, so
   * passing one of them in another's place is a compile error.
   */
  public final ProgressBar progressBar;

  public final LinearLayout pricesContainer;

  public final ConstraintLayout rootLayout;

  public final NestedScrollView scrollView;

  public final LinearLayout summaryContainer;

  public final TextView summaryText;

  public final TextView subtotalText;

  public final TextView titleText;

  public final TextView totalText;

  public final LinearLayout topContainer;

  /**
   * Parameters are positional and many share a type: 10 TextViews, 9 LinearLayouts and 6
   * ComposeViews. Swapping two of the same type, such as emptyMessage and emptyTitle, still
   * compiles and stores each view in the other's field. A subclass must follow this parameter
   * list, not the field list above.
   */
  protected BagFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionContainer,
      LinearLayout bottomContainer, ComposeView headerCompose,
      ConstraintLayout rootLayout, NestedScrollView scrollView,
      LinearLayout itemsContainer, ComposeView itemsCompose,
      TextView titleText, LinearLayout summaryContainer,
      TextView summaryText, LinearLayout footerContainer,
      LinearLayout checkoutContainer, TextView actionText,
      ComposeView actionCompose, ImageView emptyImage,
      TextView emptyMessage, ComposeView emptyCompose,
      TextView emptyTitle, LinearLayout buttonContainer,
      ComposeView checkoutCompose, ComposeView couponCompose,
      ProgressBar progressBar, LinearLayout pricesContainer,
      TextView subtotalText, TextView totalText, LinearLayout topContainer,
      TextView noteText, TextView buttonText, TextView footnoteText) {
    // super must come first. Each final field is then assigned exactly once, so a field left out
    // here would not compile.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionContainer = actionContainer;
    this.bottomContainer = bottomContainer;
    this.headerCompose = headerCompose;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.itemsContainer = itemsContainer;
    this.itemsCompose = itemsCompose;
    this.titleText = titleText;
    this.summaryContainer = summaryContainer;
    this.summaryText = summaryText;
    this.footerContainer = footerContainer;
    this.checkoutContainer = checkoutContainer;
    this.actionText = actionText;
    this.actionCompose = actionCompose;
    this.emptyImage = emptyImage;
    this.emptyMessage = emptyMessage;
    this.emptyCompose = emptyCompose;
    this.emptyTitle = emptyTitle;
    this.buttonContainer = buttonContainer;
    this.checkoutCompose = checkoutCompose;
    this.couponCompose = couponCompose;
    this.progressBar = progressBar;
    this.pricesContainer = pricesContainer;
    this.subtotalText = subtotalText;
    this.totalText = totalText;
    this.topContainer = topContainer;
    this.noteText = noteText;
    this.buttonText = buttonText;
    this.footnoteText = footnoteText;
  }
}
