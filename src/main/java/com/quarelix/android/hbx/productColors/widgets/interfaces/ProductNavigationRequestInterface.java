/*
 * Callback interface that receives a ProductNavigationRequest to act on.
 */
package com.quarelix.android.hbx.productColors.widgets.interfaces;

import com.quarelix.android.hbx.productList.models.ProductNavigationRequest;

public interface ProductNavigationRequestInterface {
    void navigateTo(ProductNavigationRequest request);
}
