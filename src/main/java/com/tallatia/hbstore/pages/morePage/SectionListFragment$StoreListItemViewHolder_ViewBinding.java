/*
 * Binds the row view holder's label and check image from a row view and sends clicks on the row
 * container to tappedListItem. The unbind method undoes all of this once.
 */
package com.tallatia.hbstore.pages.morePage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class SectionListFragment$StoreListItemViewHolder_ViewBinding implements Unbinder {
  private SectionListFragment.StoreListItemViewHolder target;

  private View listItemContainer;

  public SectionListFragment$StoreListItemViewHolder_ViewBinding(final SectionListFragment.StoreListItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.storeLabel = Utils.findRequiredViewAsType(source, R.id.list_label, "field 'storeLabel'", TextView.class);
    target.checkedImageView = Utils.findRequiredViewAsType(source, R.id.list_checked_image_view, "field 'checkedImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.list_item_container, "method 'tappedListItem'");
    listItemContainer = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not store the
    // preference and navigate back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tappedListItem();
      }
    });
  }

  @Override
  public void unbind() {
    SectionListFragment.StoreListItemViewHolder target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.storeLabel = null;
    target.checkedImageView = null;

    // Removing the listener stops the row view from holding the anonymous listener, which keeps a
    // reference to the holder.
    listItemContainer.setOnClickListener(null);
    listItemContainer = null;

    this.target = null;
  }
}
