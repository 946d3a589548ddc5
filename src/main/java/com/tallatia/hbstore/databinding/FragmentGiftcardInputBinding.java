/*
 * Abstract binding for the gift card input fragment layout. It holds the root ConstraintLayout, a
 * ProgressBar inside its own container, a ComposeView for the content and a ComposeView for the
 * top toolbar. Its inflate methods take no parent: the layout is always inflated with a null
 * parent and attachToRoot false, so the caller must add the root to a view hierarchy itself.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class FragmentGiftcardInputBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout progressBarContainer;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ComposeView contentView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ComposeView topToolBar;

  protected FragmentGiftcardInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout progressBarContainer, ConstraintLayout rootLayout, ComposeView contentView,
      ProgressBar progressBar, ComposeView topToolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarContainer = progressBarContainer;
    this.rootLayout = rootLayout;
    this.contentView = contentView;
    this.progressBar = progressBar;
    this.topToolBar = topToolBar;
  }

  @NonNull
  public static FragmentGiftcardInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGiftcardInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because the parent is null, the root gets no layout params from a container when it is
    // inflated.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_giftcard_input, null, false, component);
  }
}
