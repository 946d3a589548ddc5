/*
 * Gson string adapter for a field that may hold non-string JSON; reading keeps only strings, and
 * writing emits the string or JSON null.
 */
package com.zensatix.sdk.api.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a string value; any other value is skipped and read as null.
 */
public class VideoEmbedCodeDeserializer extends TypeAdapter<String>
{
    @Override
    public String read(JsonReader reader) throws IOException {
        JsonToken nextToken = reader.peek();
        if (nextToken == null || !nextToken.equals(JsonToken.STRING)) {
            // skipValue consumes the whole value, including nested objects or arrays, so the
            // reader stays in step; numbers and booleans also become null.
            reader.skipValue();
            return null;
        } else {
            return reader.nextString();
        }
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
