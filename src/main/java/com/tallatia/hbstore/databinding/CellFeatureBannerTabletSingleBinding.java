/*
 * Holds the views of a single tablet feature banner cell as final fields set once by the
 * constructor: an image, a title, a subtitle and a caption, plus a layout Guideline.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class CellFeatureBannerTabletSingleBinding extends ViewDataBinding {
  public final ImageView bannerImage;

  public final TextView bannerTitle;

  public final Guideline bannerGuideline;

  public final TextView bannerSubtitle;

  public final TextView bannerCaption;

  /**
   * Views arrive in field order, with the Guideline between the title and the subtitle. The three
   * TextViews share a type, so swapping two of them would still compile.
   */
  protected CellFeatureBannerTabletSingleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bannerImage, TextView bannerTitle,
      Guideline bannerGuideline, TextView bannerSubtitle, TextView bannerCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
    this.bannerTitle = bannerTitle;
    this.bannerGuideline = bannerGuideline;
    this.bannerSubtitle = bannerSubtitle;
    this.bannerCaption = bannerCaption;
  }
}
