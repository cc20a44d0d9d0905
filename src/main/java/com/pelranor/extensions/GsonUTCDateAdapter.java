/*
 * Converts Date to and from a JSON string through a single SimpleDateFormat fixed to UTC, which
 * serialize and deserialize share.
 */
package com.pelranor.extensions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes and reads java.util.Date as ISO-8601 in UTC, e.g. 2016-03-04T05:06:07.000Z.
 */
public class GsonUTCDateAdapter implements
        JsonSerializer<Date>,
        JsonDeserializer<Date>
{
    /**
     * Both directions use this one instance, and SimpleDateFormat keeps mutable state while
     * formatting and parsing, so both methods synchronize on the adapter.
     */
    private final DateFormat dateFormat;

    public GsonUTCDateAdapter() {
        // Locale.US keeps digits and field names from following the device locale, and the Z is a
        // quoted literal, not a zone pattern.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this the formatter would use the device's default zone, yet still print the
        // literal Z.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            return dateFormat.parse(json.getAsString());
        } catch (ParseException e) {
            // A string that does not match the pattern surfaces as Gson's JsonParseException,
            // which wraps the ParseException.
            throw new JsonParseException(e);
        }
    }
}
