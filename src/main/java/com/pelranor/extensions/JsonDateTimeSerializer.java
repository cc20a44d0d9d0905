/*
 * Gson adapter that writes a Joda DateTime as its ISO-8601 string and reads one back, mapping a
 * null element or an empty string to a null DateTime.
 */
package com.pelranor.extensions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class JsonDateTimeSerializer implements
        JsonSerializer<DateTime>,
        JsonDeserializer<DateTime>
{
    @Override
    public synchronized JsonElement serialize(DateTime src, Type type, JsonSerializationContext context) {
        // DateTime.toString prints ISO-8601 with the zone offset, which DateTime.parse accepts on
        // the way back.
        return new JsonPrimitive(src.toString());
    }

    @Override
    public synchronized DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }
        String jsonStr = json.getAsString();
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        // Parses ISO-8601 and keeps the parsed offset; a malformed string throws
        // IllegalArgumentException.
        return DateTime.parse(jsonStr);
    }
}
