/*
 * Builds Gson instances for the SDK, leaving out static and transient fields and routing Date
 * values through DateAdapter. A nested factory supplies a MissingCharacterConversion adapter for
 * the String type only.
 */
package com.zensatix.sdk.api.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.util.Date;

public class GsonFactory
{
    public static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory
    {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
        {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                // Returning null tells Gson this factory does not handle the type, so Gson falls
                // back to its other factories.
                return null;
            }
            return (TypeAdapter<T>) new MissingCharacterConversion(); // This type adapter is never intended to skip some &# sequence
        }
    }

    public static Gson newGsonInstance() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        return gsonBuilder.create();
    }
}
