/*
 * Gson model of one product in a group: its id, a title, a display colour string, an href and a
 * list of ProductColorOption entries. hasMultipleColors reports whether that list has at least two
 * entries, which relies on the list being non-null.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hypebeaststore.productColors.ProductColorOption;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductGroupContainer implements Serializable {


    private static final long serialVersionUID = 2323795366792974358L;

    @SerializedName("id")
    protected long productId;

    @SerializedName("title")
    protected String title;

    @SerializedName("display_color")
    protected String displayColor;

    @SerializedName("href")
    protected String href;

    /**
     * The colors list starts empty, so hasMultipleColors returns false rather than failing when
     * the colors key is absent.
     */
    @SerializedName("colors")
    protected ArrayList<ProductColorOption> colors = new ArrayList<>();


    /**
     * Equality and hashCode rest on productId alone, so equal objects share a HashSet or HashMap
     * bucket. Objects with different titles or colours but the same id compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ProductGroupContainer) {
            if (this.getProductId() == ((ProductGroupContainer)o).getProductId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does. For example, id 4294967297
        // (2^32 + 1) XOR 1 gives 2^32, and the int cast leaves 0.
        return (int) (productId ^ (productId >>> 32));
    }

    public ArrayList<ProductColorOption> getColors() {
        return colors;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public String getHref() {
        return href;
    }

    public long getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns true only for two or more colours. An empty list or a single entry gives false. The
     * colors field must be non-null here.
     */
    public boolean hasMultipleColors() {
        return this.colors.size() > 1;
    }

    public void setColors(ArrayList<ProductColorOption> colors) {
        this.colors = colors;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setProductId(long groupProductId) {
        this.productId = groupProductId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
