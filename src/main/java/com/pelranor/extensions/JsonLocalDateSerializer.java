/*
 * Gson adapter that writes a Joda LocalDate as its yyyy-MM-dd string and reads one back, mapping a
 * null element or an empty string to a null LocalDate.
 */
package com.pelranor.extensions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDate;

public class JsonLocalDateSerializer implements
        JsonSerializer<LocalDate>,
        JsonDeserializer<LocalDate>
{

    @Override
    public synchronized JsonElement serialize(LocalDate src, Type type, JsonSerializationContext context) {
        // LocalDate.toString prints the ISO yyyy-MM-dd form, which LocalDate.parse reads back.
        return new JsonPrimitive(src.toString());
    }

    @Override
    public synchronized LocalDate deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }
        String jsonStr = json.getAsString();
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        // A malformed string throws IllegalArgumentException.
        return LocalDate.parse(jsonStr);
    }
}
