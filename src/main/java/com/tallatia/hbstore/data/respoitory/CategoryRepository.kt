/*
 * Fetches product listings through the API client, which is resolved lazily from the application's
 * Kodein container. The public same-brand call passes a URL and a fixed page size of ten through a
 * private wrapper that fills in the other query options, then returns the parsed body.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.tallatia.hbstore.life.HbxMainApplication
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import retrofit2.Response

class CategoryRepository(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein

    private val hbxNewApiClient: HBXNewApiClient by instance()

    /**
     * Wrapper for fetch products api
     */
    private suspend fun fetchProductsPage(url: String,
                                          filterOptionList: ProductListLinkSet?,
                                          sortingOption: LinkContainer?,
                                          pageNum: Int?,
                                          searchTerm: String?,
                                          productPerPage: Int?): Response<ProductsResponse> {
        // When the page size is null, the client's own perPage value is used instead, so callers
        // can leave it unset.
        return hbxNewApiClient.fetchProducts(
            apiPath = url,
            filterOptionList = filterOptionList,
            sortingOption = sortingOption,
            pageNum = pageNum,
            searchTerm = searchTerm,
            perPage = productPerPage ?: hbxNewApiClient.perPage
        )
    }

    suspend fun getProductDetailsPageSameBrand(url: String): ProductsResponse? {
        // No filter, sort, page number or search term is sent, so the request depends only on the
        // URL and the page size of ten.
        val response = fetchProductsPage(url, null, null, null, null, defaultCount)
        // Retrofit gives a null body for an unsuccessful response, so HTTP errors reach callers as
        // null rather than as an exception.
        return response.body()
    }

    companion object {
        private const val defaultCount = 10
    }

}
