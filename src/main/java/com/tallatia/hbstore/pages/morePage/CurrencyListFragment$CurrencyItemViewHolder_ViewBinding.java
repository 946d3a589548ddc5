/*
 * Wires a currency list row's view holder to its row view: the constructor fills the holder's two
 * labels and its check image and puts a debouncing click listener on the row container that calls
 * tappedListItem. unbind undoes this once, nulling the holder's fields, removing that listener and
 * dropping the container reference.
 */
package com.tallatia.hbstore.pages.morePage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class CurrencyListFragment$CurrencyItemViewHolder_ViewBinding implements Unbinder {
  private CurrencyListFragment.CurrencyItemViewHolder target;

  /**
   * Kept so unbind can later detach the click listener set in the constructor.
   */
  private View listItemContainer;

  public CurrencyListFragment$CurrencyItemViewHolder_ViewBinding(
      final CurrencyListFragment.CurrencyItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.currencyDescriptionLabel = Utils.b(source, R.id.currency_description_label, "field 'currencyDescriptionLabel'", TextView.class);
    target.currencySymbolLabel = Utils.b(source, R.id.currency_short_form_label, "field 'currencySymbolLabel'", TextView.class);
    target.checkedImageView = Utils.b(source, R.id.list_checked_image_view, "field 'checkedImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.list_item_container, "method 'tappedListItem'");
    listItemContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tap is forwarded to the holder, which saves the row's rate as the selection and
        // navigates back.
        target.tappedListItem();
      }
    });
  }

  @Override
  public void unbind() {
    CurrencyListFragment.CurrencyItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currencyDescriptionLabel = null;
    target.currencySymbolLabel = null;
    target.checkedImageView = null;

    listItemContainer.setOnClickListener(null);
    listItemContainer = null;
  }
}
