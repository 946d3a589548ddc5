/*
 * Declares the three view references (a ScrollView, an ImageView and a ComposeView) that a
 * subclass fills in. It also offers inflate, which builds the layout through
 * ViewDataBinding.inflateInternal and returns the result as this type.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivityHowToMeasureBinding extends ViewDataBinding {

  public final ScrollView contentScrollView;

  public final ImageView measureImageView;

  public final ComposeView topToolBar;

  /**
   * Each final field is set once here, after super; the int is passed through as the superclass's
   * local field count.
   */
  protected ActivityHowToMeasureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView contentScrollView,
      ImageView measureImageView, ComposeView topToolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentScrollView = contentScrollView;
    this.measureImageView = measureImageView;
    this.topToolBar = topToolBar;
  }

  public static ActivityHowToMeasureBinding inflate(LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil.getDefaultComponent(); pass one to inflateWithComponent to
    // override it.
    Object component = DataBindingUtil.getDefaultComponent();
    return ActivityHowToMeasureBinding.inflateWithComponent(inflater, component);
  }

  @Deprecated
  public static ActivityHowToMeasureBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // Passes a null parent with attachToParent false, so the returned root is not attached to
    // anything yet. The cast throws ClassCastException if the binding built for the layout is of
    // another type.
    return (ActivityHowToMeasureBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_how_to_measure, null, false, component);
  }
}
