/*
 * Subclasses Kodein's TypeReference to capture the ProductRepository type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.data.respoitory.ProductRepository
import org.kodein.di.TypeReference

class ProductRepositoryRef : TypeReference<ProductRepository>()
