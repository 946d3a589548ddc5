/*
 * Gson string adapter whose read and write are not symmetric, so a read followed by a write does
 * not restore the original JSON.
 */
package com.zensatix.sdk.api.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String adapter that reads JSON null as an empty string and turns the entity "&#038;" back into
 * "&".
 */
public class MissingCharacterConversion extends TypeAdapter<String>
{
    /**
     * When true, read returns strings exactly as received; the no-argument constructor leaves it
     * false.
     */
    private boolean skipUnescape;

    public MissingCharacterConversion() {
        this(false);
    }

    public MissingCharacterConversion(boolean skipUnescape) {
        this.skipUnescape = skipUnescape;
    }

    @Override
    public String read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        } else {
            String stringBefore = reader.nextString();
            if (skipUnescape) {
                return stringBefore;
            }
            // Only this exact entity is replaced: "a&#038;b" becomes "a&b", while "&#38;" or
            // "&amp;" stay unchanged.
            return stringBefore.replace("&#038;", "&");
        }
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            // Unlike read, a null value is written as JSON null, not as an empty string.
            writer.nullValue();
            return;
        }
        writer.value(value);
    }
}
