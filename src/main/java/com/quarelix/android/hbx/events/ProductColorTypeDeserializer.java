/*
 * Gson deserializer that reads the element as a string and passes it to
 * ProductColorType.fromString, so that method alone decides which constant, if any, results.
 */
package com.quarelix.android.hbx.events;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zensatix.sdk.api.model.hypebeaststore.productColors.ProductColorType;

import java.lang.reflect.Type;

public class ProductColorTypeDeserializer implements JsonDeserializer<ProductColorType> {
    @Override
    public ProductColorType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        return ProductColorType.fromString(json.getAsString());
    }
}
