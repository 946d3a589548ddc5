/*
 * Gson exclusion strategy that keeps every class and skips only fields whose a() value equals
 * DBFlow's ModelAdapter class.
 */
package com.zensatix.sdk.api.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class DBFlowExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No class is excluded as a whole; filtering happens only per field.
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.a().equals(ModelAdapter.class);
    }
}
