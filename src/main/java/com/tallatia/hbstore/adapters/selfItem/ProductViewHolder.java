/*
 * Shows one product cell: brand, name, a price or sold-out label, and a row of color indicators,
 * one per product group, each of which opens its group when tapped. Callers set the currency
 * helper and the navigation listener, then call bindProduct, which fills the labels through
 * updatePriceLabel and rebuilds the indicator row from scratch. Indicator clicks go first to
 * trackProductClick for analytics and then to the listener. The listener is held weakly, so the
 * holder never keeps it alive. The bound product stays in a field and is read again when a click
 * happens.
 */
package com.tallatia.hbstore.adapters.selfItem;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.quarelix.android.hbx.productColors.widgets.ProductColorIndicator;
import com.quarelix.android.hbx.productColors.widgets.interfaces.ProductNavigationRequestInterface;
import com.quarelix.android.hbx.productList.models.ProductNavigationRequest;
import com.quarelix.android.hbx.utils.CurrencyHelper;
import com.quarelix.android.hbx.utils.GAHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.tallatia.hbstore.life.HbxMainApplication;
import com.zensatix.sdk.api.model.hypebeaststore.productColors.ProductColorOption;
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer;
import com.zensatix.sdk.api.model.symfony.product.Product;
import com.zensatix.store.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ProductViewHolder extends UltimateRecyclerviewViewHolder {

	public ImageView productImageView;
	private ViewGroup productContainer;
	private TextView brandLabel, nameLabel;
	private TextView priceLabel;
	private ViewGroup colorOptionsContainer;
	private GAHelper gaHelper;

	protected CurrencyHelper currencyHelper;
	protected Product product;
	/**
	 * Starts as an empty reference, so clicks made before setNavigationListener is called are
	 * tracked but go nowhere.
	 */
	private WeakReference<ProductNavigationRequestInterface> navigationListener = new WeakReference<>(null);

	public ProductViewHolder(View itemView) {
		super(itemView);

		gaHelper = GAHelper.getInstance(itemView.getContext());

		productImageView = (ImageView) itemView.findViewById(R.id.productImageView);
		productContainer = (ViewGroup) itemView.findViewById(R.id.productItemContainer);
		brandLabel = (TextView) itemView.findViewById(R.id.productBrandLabel);
		nameLabel = (TextView) itemView.findViewById(R.id.productNameLabel);
		priceLabel = (TextView) itemView.findViewById(R.id.priceLabel);
		colorOptionsContainer = (ViewGroup) itemView.findViewById(R.id.colorOptionsContainer);
	}

	/**
	 * The new height follows the width already measured: a ratio of 1.25 on a 400 px wide image
	 * gives 500 px. Before the first layout pass the measured width is 0, so the height comes out
	 * as 0.
	 */
	public void setImageAspectRatio(float ratio) {
		ViewGroup.LayoutParams layoutParams = productImageView.getLayoutParams();
		layoutParams.height = Math.round(ratio * productImageView.getMeasuredWidth());
		productImageView.setLayoutParams(layoutParams);
	}

	protected ImageView createPlaceholderImage(int width, int height) {
		ImageView imageView = new ImageView(f());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(AppCompatResources.getDrawable(f(), R.drawable.ic_add));
		return imageView;
	}

	/**
	 * Requires product to be set. For an item that isn't sold out it also needs currencyHelper
	 * from setCurrencyHelper, or the format call throws a NullPointerException.
	 */
	protected void updatePriceLabel() {
		if (product.isSoldOut()) {
			priceLabel.setTextColor(ResourcesCompat.a(g(), R.color.text_color_soldout, null));
			priceLabel.setText(g().getString(R.string.sold_out).toUpperCase());
		} else {
			priceLabel.setTextColor(ResourcesCompat.a(g(), R.color.text_color_price, null));
			priceLabel.setText(currencyHelper.formatPrice(product, true));
		}
	}

	public void setCurrencyHelper(CurrencyHelper currencyHelper) {
		this.currencyHelper = currencyHelper;
	}

	public void setNavigationListener(ProductNavigationRequestInterface listener) {
		this.navigationListener = new WeakReference<>(listener);
	}

	public void setContainerClickListener(View.OnClickListener listener) {
		productContainer.setOnClickListener(listener);
	}

	/**
	 * Stores the product before anything else, because updatePriceLabel and later click tracking
	 * read that field.
	 */
	public void bindProduct(Product product) {
		this.product = product;

		brandLabel.setText(product.getBrandName());
		nameLabel.setText(product.getName());

		updatePriceLabel();

		// Holders are reused, so without this clear a recycled cell would keep the previous
		// product's indicators next to the new ones.
		colorOptionsContainer.removeAllViews();

		float borderWidth = g().getDimension(R.dimen.product_color_indicator_border);
		float radius = g().getDimension(R.dimen.product_color_indicator_radius);
		final int maxIndicatorsToDraw = g().getInteger(
				R.integer.max_product_indicator_colors_to_show
		);

		// Counts each group that has at least one color, whether it gets drawn or not. The count
		// is compared against maxIndicatorsToDraw, which comes from resources.
		int drawnIndicatorsCount = 0;

		// Each colored group yields one indicator while the count stays within the limit. The
		// first group past the limit gets a placeholder icon and the loop stops. With a limit of 3
		// and five colored groups, three indicators and one placeholder are added, and the fifth
		// group is never read. Groups with no colors are skipped without being counted.
		for (ProductGroupContainer productGroupContainer : product.getProductGroupContainer()) {
			int colorCount = productGroupContainer.getColors().size();
			if (colorCount < 1) continue;

			if (colorCount < 2) {
				drawnIndicatorsCount++;
				if (drawnIndicatorsCount <= maxIndicatorsToDraw) {
					ProductColorOption option = productGroupContainer.getColors().get(0);
					switch (option.getType()) {
						case COLOR: {
							ProductColorIndicator productColorIndicator = new ProductColorIndicator(f());

							try {
								productColorIndicator.setPrimaryColor(option.getValue());

								// An indicator that needs no border gets the border width added to
								// its radius instead, so radius plus border stays the same in both
								// branches.
								if (productColorIndicator.needsBorder()) {
									productColorIndicator.setBorderWidth(borderWidth);
									productColorIndicator.setRadius(radius);
								} else {
									productColorIndicator.setBorderWidth(0);
									productColorIndicator.setRadius(radius + borderWidth);
								}

							} catch (IllegalArgumentException e) {
								Log.e("ProductViewHolder", String.format(
										"failed to parse color; productId=%d; productName=%s; primaryColor=%s",
										product.getProductId(),
										product.getName(),
										option.getValue()
								), e);
								Crashlytics.log(
										Log.ERROR,
										"ProductViewHolder",
										String.format(
												Locale.US,
												"failed to parse color; productId=%d; productName=%s; primaryColor=%s",
												product.getProductId(),
												product.getName(),
												option.getValue()
										)
								);
								Crashlytics.logException(e);
							}

							// The navigation target joins the product's brand with the group's
							// title and href. It is built per indicator, so each click opens its
							// own group.
							final ProductNavigationRequest navigationRequest = new ProductNavigationRequest(
									product.getBrandName(),
									productGroupContainer.getTitle(),
									productGroupContainer.getHref()
							);

							setNavigationClickListener(productColorIndicator, navigationRequest);

							colorOptionsContainer.addView(productColorIndicator);

							break;
						}
						case SPRITE:
						{
							ImageView imageView = new ImageView(f());

							// A sprite view takes the full outer diameter. With radius 5.0 and
							// border 1.5, round(6.5) gives 7, so each side is 14 px.
							int side = Math.round(radius + borderWidth) * 2;
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(side, side);
							imageView.setLayoutParams(layoutParams);

							final ProductNavigationRequest navigationRequest = new ProductNavigationRequest(
									product.getBrandName(),
									productGroupContainer.getTitle(),
									productGroupContainer.getHref()
							);

							setNavigationClickListener(imageView, navigationRequest);

							colorOptionsContainer.addView(imageView);

							// Glide loads the first color's large image URL into the view added
							// just above.
							Glide
							.b(f())
							.a()
							.a(productGroupContainer.getColors().get(0).getImages().getLargeImageUrl())
							.a(RequestOptions.b(side).e())
							.a(imageView);

							break;
						}
					}
					// Skips the break at the end of the loop body, so the loop goes on to the next
					// group.
					continue;
				} else {
					int size = Math.round(radius + borderWidth) * 2;
					ImageView placeholderImage = createPlaceholderImage(size, size);
					colorOptionsContainer.addView(placeholderImage);
				}
			} else { // 2 or more colors
				drawnIndicatorsCount++;
				if (drawnIndicatorsCount <= maxIndicatorsToDraw) {
					ProductColorIndicator productColorIndicator = new ProductColorIndicator(f());

					// Only the first two colors are shown, and any further colors in the group are
					// ignored.
					String primaryColor = productGroupContainer.getColors().get(0).getValue();
					String secondaryColor = productGroupContainer.getColors().get(1).getValue();

					try {
						productColorIndicator.setPrimaryColor(primaryColor);
						productColorIndicator.setSecondaryColor(secondaryColor);

					} catch (IllegalArgumentException e) {
						Log.e("ProductViewHolder", String.format(
								"failed to parse color; productId=%d; productName=%s; primaryColor=%s; secondaryColor=%s",
								product.getProductId(),
								product.getName(),
								primaryColor,
								secondaryColor
						), e);
						Crashlytics.log(
								Log.ERROR,
								"ProductViewHolder",
								String.format(
										Locale.US,
										"failed to parse color; productId=%d; productName=%s; primaryColor=%s; secondaryColor=%s",
										product.getProductId(),
										product.getName(),
										primaryColor,
										secondaryColor
								)
						);
						Crashlytics.logException(e);
					}

					// Border and radius are set outside the try here, so they apply even when a
					// color failed to parse.
					if (productColorIndicator.needsBorder()) {
						productColorIndicator.setBorderWidth(borderWidth);
						productColorIndicator.setRadius(radius);
					} else {
						productColorIndicator.setBorderWidth(0);
						productColorIndicator.setRadius(radius + borderWidth);
					}

					ProductNavigationRequest navigationRequest =
							new ProductNavigationRequest(
									product.getBrandName(),
									productGroupContainer.getTitle(),
									productGroupContainer.getHref()
							);

					setNavigationClickListener(productColorIndicator, navigationRequest);

					colorOptionsContainer.addView(productColorIndicator);
					continue;
				} else {
					// The placeholder gets the same side length as a sprite, worked out the same
					// way.
					int size = Math.round(radius + borderWidth) * 2;
					ImageView placeholderImage = createPlaceholderImage(size, size);
					colorOptionsContainer.addView(placeholderImage);
				}
			}

			// stop after the first placeholder has been added
			break;
		}
	}

	/**
	 * Leaves every view field and the analytics helper unset, so the bind and label methods can't
	 * be used on a holder built this way.
	 */
	public ProductViewHolder(View itemView, boolean ignored) {
		super(itemView);
	}

	/**
	 * Marks the view clickable and focusable. On each click it tracks first and navigates second.
	 * Tracking happens even when no listener is set or the listener has been collected.
	 */
	protected void setNavigationClickListener(View target, ProductNavigationRequest navigationRequest)
	{
		target.setClickable(true);
		target.setFocusable(true);
		target.setOnClickListener(onClickListener -> {
			trackProductClick(navigationRequest);
			if (navigationListener != null && navigationListener.get() != null) {
				navigationListener.get().navigateTo(navigationRequest);
			}
		});
	}

	/**
	 * Tracks only when the application context is HbxMainApplication, and reports the holder's
	 * current product together with the request.
	 */
	protected void trackProductClick(ProductNavigationRequest navigationRequest) {
		Context context = f();
		if(f() == null) {
			return;
		}
		context = context.getApplicationContext();
		if(context instanceof HbxMainApplication) {
			if(context != null) {
				gaHelper.trackProductNavigation(product, navigationRequest);
			}
		}
	}
}
