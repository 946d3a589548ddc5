/*
 * Subclasses Kodein's TypeReference to capture the CategoryRepository type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.data.respoitory.CategoryRepository
import org.kodein.di.TypeReference

class CategoryRepositoryRef : TypeReference<CategoryRepository>()
