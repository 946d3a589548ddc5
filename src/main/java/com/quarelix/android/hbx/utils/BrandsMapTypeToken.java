/*
 * Gives Gson the full Map<String, BrandsResponse> type, which erasure would otherwise lose.
 */
package com.quarelix.android.hbx.utils;

import com.google.gson.reflect.TypeToken;
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse;

import java.util.Map;

class BrandsMapTypeToken extends TypeToken<Map<String, BrandsResponse>> {}
