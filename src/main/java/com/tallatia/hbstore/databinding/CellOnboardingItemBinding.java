/*
 * Abstract binding for the onboarding cell layout. It holds final references to the cell's two
 * ConstraintLayout containers, its icon and its three text views. Its static inflate methods build
 * a concrete binding by inflating cell_onboarding_item through the data binding library.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class CellOnboardingItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final ConstraintLayout descriptionLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView buttonTitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  /**
   * The fields are assigned once here from views the subclass has already found, so they keep the
   * same views for the life of the binding. _localFieldCount goes to the base class as the number
   * of observed fields.
   */
  protected CellOnboardingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buttonLayout, ConstraintLayout descriptionLayout, ImageView iconImage,
      TextView buttonTitleText, TextView descriptionText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.descriptionLayout = descriptionLayout;
    this.iconImage = iconImage;
    this.buttonTitleText = buttonTitleText;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @NonNull
  public static CellOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the app-wide default binding component and passes the other arguments through
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CellOnboardingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is null the cell is inflated without layout params from a parent, and attachToRoot
    // has no effect.
    return ViewDataBinding.inflateInternal(inflater, R.layout.cell_onboarding_item, root, attachToRoot, component);
  }
}
