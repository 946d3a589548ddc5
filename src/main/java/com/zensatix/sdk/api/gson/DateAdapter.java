/*
 * Serializes Date as text in one fixed pattern and parses it back, mapping JSON null to null in
 * both directions.
 */
package com.zensatix.sdk.api.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date values for the Gson that GsonFactory builds: written as UTC "yyyy-MM-dd'T'HH:mm:ssZ", the
 * format the API sends, and read back from it. A value that doesn't parse reads as null.
 */
public class DateAdapter extends TypeAdapter<Date> {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * A new formatter is made per call, because SimpleDateFormat keeps mutable state and one
     * shared instance would break under concurrent use.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        // Written dates always carry the +0000 offset; parsing honours whatever offset the text
        // gives.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public void write(JsonWriter writer, Date value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(format().format(value));
    }

    @Override
    public Date read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            return format().parse(reader.nextString());
        } catch (ParseException e) {
            // nextString has already consumed the token, so the reader stays in step and only this
            // value is lost.
            return null;
        }
    }
}
