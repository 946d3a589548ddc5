/*
 * Gson-mapped product with prices, images, variants, links and embedded groups. Besides plain
 * accessors, it derives values from these fields: brand data from the link set, the cover image
 * from the first image, and the master variant from index 0 of the variant list. Selections made
 * among the remaining variants are shifted by one to skip the master. Sold-out, sale and loading
 * states are computed from the raw fields, and missing links or embedded groups mark the product
 * as needing a fuller fetch.
 */
package com.zensatix.sdk.api.model.symfony.product;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.Attributes;
import com.zensatix.sdk.api.model.symfony.Image;
import com.zensatix.sdk.api.model.symfony.ImageSet;
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer;
import com.zensatix.sdk.api.model.symfony.ProductLinkSet;
import com.zensatix.sdk.api.model.symfony.Variant;
import com.zensatix.sdk.api.model.symfony.product.embedded.RelatedGroups;
import com.zensatix.sdk.api.model.symfony.product.launch.Launch;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

    public static class RecommendationType {
        public static String LOWER_BODY = "lowerBody";
        public static String UPPER_BODY = "upperBody";
    }

    // key properties
    @SerializedName("attributes")
    private ArrayList<Attributes> attributes = new ArrayList<Attributes>();

    public ArrayList<Attributes> getAttributes() {
        return attributes;
    }

    /**
     * @return
     * 				the name of the brand, empty if there is no brand
     */
    public String getBrandName() {
        // Guards both the link set and the brand link and returns "" when either is missing,
        // whereas getBrandUrl returns null in the same case.
        if (links != null && links.getBrand() != null) {
            return links.getBrand().getName();
        } else {
            return "";
        }
    }

    public String getBrandSlug() {
        // Requires links and a brand link to be present, since neither is checked here; it takes
        // the last path segment of the brand href, so ".../brands/foo" yields "foo".
        return Uri.parse(links.getBrand().getHref()).getLastPathSegment();
    }

    public String getBrandUrl() {
        if (links != null && links.getBrand() != null) {
            return links.getBrand().getHref();
        } else {
            return null;
        }
    }

    /**
     * @return
     * 		the links of the first image of the product, null if there are no images
     */
    public ImageSet getCoverImage() {
        // Returns null for an empty image list; otherwise returns the link set of image 0, not the
        // image itself.
        if (images.size() < 1) return null;
        return images.get(0).getLinks();
    }

    /**
     * @return
     * 		the time when the product is created
     */
    public String getCreatedAt() {
        return createdAt;
    }

    @SerializedName("created_at")
    protected String createdAt;

    /**
     *
     * @return
     * 		the raw description from the product
     */
    public String getDescription() {
        return description;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public RelatedGroups getEmbedded() {
        return embedded;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public boolean getIsLaunch() {
        return isLaunch;
    }

    public Launch getLaunch() {
        return launch;
    }

    public ProductLinkSet getLinks() {
        return links;
    }

    public Variant getMasterVariant() throws IllegalArgumentException{
        // Index 0 is the master variant; an empty list throws with the product id and name, and
        // the variant is returned only after its init() call.
        if (variants.size() < 1)  throw new IllegalArgumentException(String.format("no data found from the variance - master; productId=%d; name=%s", productId, name));
        Variant variant = variants.get(0);
        return variant.init();
    }

    public long getMasterVariantId() throws IllegalArgumentException {
        // Same emptiness rule as getMasterVariant, but it reads the id directly without calling
        // init() on the variant.
        if (variants.size() == 0)  throw new IllegalArgumentException(String.format("no data found from the variance list; productId=%d; name=%s", productId, name));
        Variant master = variants.get(0);
        return master.getId();
    }

    /**
     *
     * @return
     *      the name of the product
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return
     * 		display price
     */
    public int getOriginalPrice() {
        return originalPrice;
    }

    public ArrayList<ProductGroupContainer> getProductGroupContainer() {
        // Null when the product has no link set, so callers must tell that case apart from an
        // empty group list.
        if (links == null) return null;
        return links.getGroupProducts();
    }

    /**
     * @return
     * 		the product id
     */
    public long getProductId() {
        return productId;
    }

    public int getPurchaseLimit() {
        // -1 is the field default when "purchase_limit" is absent, and it is reported as 0; a
        // parsed 3 is returned as 3.
        return purchaseLimit == -1 ? 0 : purchaseLimit;
    }

    /**
     *
     * @return
     * 		selling price
     */
    public int getSellingPrice() {
        return sellingPrice;
    }

    /**
     * @return
     * 		the single view endpoint of the product, empty if there are no links
     */
    public String getSingleEndPoint() {
        // Returns "" when links are absent, but assumes the self link exists whenever links are
        // present.
        if (links == null) return "";
        return links.getSelf().getHref();
    }

    public String getSizeRecommendationType() {
        return sizeRecommendationType;
    }

    public String getSoldOutAt() {
        return soldOutAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Variant getVariantBySelection(int selectedIndex) throws Exception{

        // the selection index skips the master variant at position 0
        if (!hasVariance()) return getMasterVariant();

        // Shifts the index by one past the master, so selection 0 reads variants[1]; an index
        // beyond the list size throws IndexOutOfBoundsException.
        Variant variant = variants.get(selectedIndex + 1);
        return variant.init();

     }

    /**
     *
     * @return
     * 		the id of the selected variant, skipping the master variant
     */
    public long getVariantIdBySelection(int selectedIndex) throws Exception{

        // the selection index skips the master variant at position 0
        if (!hasVariance()) throw new Exception("there is no variant available");

        Variant variant = variants.get(selectedIndex + 1);
        return variant.getId();
     }

    /**
     * @return
     * 		the list of variants, the master variant first
     */
    public ArrayList<Variant> getVariants() {
        return variants;
    }

    public String getVendorColor() {
        return vendorColor;
    }

    public boolean hasEmbeddedSizing() {
        // True only when both the embedded groups and their sizing block were parsed.
        return embedded != null && embedded.getSizing() != null;
    }

    /**
     *
     * @return
     * 		whether the product has a selling price
     */
    public boolean hasPrice() {
        // A selling price of 0 or less counts as no price.
        return this.sellingPrice > 0;
    }

    public boolean hasVariance() {
        // More than one entry is needed because entry 0 is the master; a list holding only the
        // master has no selectable variants.
        return this.variants.size() > 1;
    }

    public boolean inSaleAvailable() {
        // A sale needs a positive original price above the selling price: original 100 with
        // selling 80 gives true, while original 0 gives false whatever the selling price is.
        return originalPrice > 0 && originalPrice > sellingPrice;
    }

    public boolean isBackInStock() {
        return backInStock;
    }

    @SerializedName("back_in_stock")
    protected boolean backInStock;

    public boolean isSizeRecommendationEnabled() {
        return sizeRecommendationEnabled;
    }

    public boolean isSoldOut() {
        // Sold out whenever a sold-out timestamp string is present and non-empty; null and "" both
        // mean in stock.
        if (soldOutAt != null) {
            return !soldOutAt.equalsIgnoreCase("");
        } else {
            return false;
        }
    }

    public boolean requiresLoading() {
        // True when either the link set or the embedded groups are missing, which are the parts
        // that the brand, group and sizing accessors read.
        return links == null || embedded == null;
    }

    public void setAttributes(ArrayList<Attributes> attributes) {
        this.attributes = attributes;
    }

    public void setBackInStock(boolean backInStock) {
        this.backInStock = backInStock;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    public void setEmbedded(RelatedGroups embedded) {
        this.embedded = embedded;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setIsLaunch(boolean isLaunch) {
        this.isLaunch = isLaunch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public void setLinks(ProductLinkSet links) {
        this.links = links;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setSellingPrice(int sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setSizeRecommendationEnabled(boolean sizeRecommendationEnabled) {
        this.sizeRecommendationEnabled = sizeRecommendationEnabled;
    }

    public void setSizeRecommendationType(String sizeRecommendationType) {
        this.sizeRecommendationType = sizeRecommendationType;
    }

    public void setSoldOutAt(String soldout) {
        this.soldOutAt = soldout;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The list must be non-null, because hasVariance and the variant accessors call size() on it
     * directly.
     */
    public void setVariants(ArrayList<Variant> variants) {
        this.variants = variants;
    }

    public void setVendorColor(String vendorColor) {
        this.vendorColor = vendorColor;
    }

    // support payload
    /**
     *  raw description
     */
    @SerializedName("description")
    protected String description;

    /*
     * convenient field for data display
     */
    @SerializedName("display_color")
    protected String displayColor;

    @SerializedName("gender")
    protected String gender;

    @SerializedName("images")
    protected ArrayList<Image> images = new ArrayList<Image>();

    @SerializedName("is_launch")
    protected boolean isLaunch;

    @SerializedName("launch")
    protected Launch launch;

    @SerializedName("name")
    protected String name;

    @SerializedName("original_price")
    protected int originalPrice;

    // product info
    @SerializedName("id")
    protected long productId;

    /**
     * Sentinel for "not provided", mapped to 0 by getPurchaseLimit.
     */
    @SerializedName("purchase_limit")
    private int purchaseLimit = -1;


    @SerializedName("selling_price")
    protected int sellingPrice;

    @SerializedName("size_recommendation_eligible")
    private boolean sizeRecommendationEnabled = false;

    @SerializedName("size_recommendation_type")
    private String sizeRecommendationType = "";

    @SerializedName("sold_out_at")
    protected String soldOutAt;

    @SerializedName("updated_at")
    protected String updatedAt;

    @SerializedName("vendor_color")
    protected String vendorColor;


    /**
     * Ordered with the master variant first; the selection methods depend on this layout.
     */
    @SerializedName("variants")
    protected ArrayList<Variant> variants = new ArrayList<Variant>();

    // groups
    @SerializedName("_embedded")
    protected RelatedGroups embedded;

    // purpose: linkset
    @SerializedName("_links")
    protected ProductLinkSet links;

    private static final long serialVersionUID = 4725849370515410770L;
}
