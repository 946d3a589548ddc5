/*
 * Gson type token that captures the generic List<Image> type.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import com.google.gson.reflect.TypeToken
import com.zensatix.sdk.api.model.symfony.Image

class ImageListTypeToken : TypeToken<List<Image>>()
