/*
 * Declares the typed view handles for the contact details screen and the static factories that
 * inflate its layout. The fields are set once by the constructor, which a subclass such as
 * ActivityContactDetailsBindingImpl calls with views taken from the inflated hierarchy. inflate
 * simply delegates to inflateWithComponent with the default binding component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zensatix.store.R;

public abstract class ActivityContactDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final EditText confirmEmailTextField;

  @NonNull
  public final EditText emailTextField;

  @NonNull
  public final EditText phoneNumTextField;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View separatorLine;

  @NonNull
  public final Toolbar toolBar;

  /**
   * The local field count goes to ViewDataBinding, and each view argument is stored as is, with no
   * null check here.
   */
  protected ActivityContactDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, EditText confirmEmailTextField, EditText emailTextField,
      EditText phoneNumTextField, ScrollView scrollView, View separatorLine, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.confirmEmailTextField = confirmEmailTextField;
    this.emailTextField = emailTextField;
    this.phoneNumTextField = phoneNumTextField;
    this.scrollView = scrollView;
    this.separatorLine = separatorLine;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates activity_contact_details with a null parent and attachToParent false. The returned
   * binding's root is therefore detached, and the caller must add it to a window or view group,
   * for example through setContentView.
   */
  @Deprecated
  @NonNull
  public static ActivityContactDetailsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      Object component) {
    return (ActivityContactDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_contact_details, null, false, component);
  }
}
