/*
 * Row holder for a wishlist list. It looks up the row's views once, and bind then fills in the
 * brand, the product name and the formatted price from a WishlistEntry. It also loads the entry's
 * image into doneImage with Glide. The request listener hides the progress spinner whether the
 * load succeeds or fails. The touch area and delete button are public fields, so code outside the
 * holder can reach them.
 */
package com.tallatia.hbstore.adapters.bookmark;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarelix.android.hbx.utils.CurrencyHelper;
import com.quarelix.android.hbx.wishlist.models.WishlistEntry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zensatix.store.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;

public class WishlistItemViewHolder extends UltimateRecyclerviewViewHolder {
    private static final String TAG = WishlistItemViewHolder.class.getSimpleName();
    public final RelativeLayout touchArea;
    public final RelativeLayout deleteButton;
    private final SwipeLayout swipeLayout;
    private final TextView brandLabel;
    private final TextView productBrandLabel;
    private final TextView priceLabel;
    private final ImageView doneImage;
    private final CircleProgressBar progressBar;
    protected CurrencyHelper currencyHelper;

    public WishlistItemViewHolder(View itemView) {
        super(itemView);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.action_swipe_layout);
        brandLabel = (TextView) itemView.findViewById(R.id.brandLabel);
        productBrandLabel = (TextView) itemView.findViewById(R.id.productBrandLabel);
        priceLabel = (TextView) itemView.findViewById(R.id.price_tag_xxxx);
        deleteButton = (RelativeLayout) itemView.findViewById(R.id.delete);
        touchArea = (RelativeLayout) itemView.findViewById(R.id.touch_area);
        doneImage = (ImageView) itemView.findViewById(R.id.iv_image_done);
        progressBar = (CircleProgressBar) itemView.findViewById(R.id.materialloadingprogressbar);
        progressBar.setColorSchemeResources(R.color.grey_600);
        // The CurrencyHelper instance is obtained from the row's context once and reused for every
        // bind of this holder.
        currencyHelper = CurrencyHelper.getInstance(itemView.getContext());
    }

    public void bind(final WishlistEntry entry) {
        brandLabel.setText(entry.getBrandName());
        productBrandLabel.setText(entry.getProductName());
        priceLabel.setText(currencyHelper.formatPrice(entry.getPrice(), true));
        // Glide.with(doneImage) ties the request to the view's lifecycle, and into() on the same
        // view cancels any earlier request, so a rebound row cannot show an older entry's image.
        Glide
                .with(doneImage)
                .load(entry.getImageUrl())
                .apply(((RequestOptions) new RequestOptions()
                        .e()
                        .d())
                        .diskCacheStrategy(DiskCacheStrategy.a))
                .b(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The URL is logged with the exception so a failing image can be traced to
                        // its entry.
                        Log.e(TAG, String.format("failed to load image: %s", entry.getImageUrl()), e);
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its default failure handling on
                        // the target; this listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide place the drawable into doneImage itself.
                        return false;
                    }
                }).into(doneImage);
    }
}
