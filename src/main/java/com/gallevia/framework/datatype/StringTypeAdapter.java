/*
 * Gson adapter that writes Java strings as JSON strings, turning null or the literal text null
 * into an empty string, and reads a JSON primitive back as its string form.
 */
package com.gallevia.framework.datatype;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringTypeAdapter implements JsonSerializer, JsonDeserializer {

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        return deserializeString(element, type, jdc);
    }

    @Override
    public JsonElement serialize(Object t, Type type, JsonSerializationContext jsc) {
        // The value must be a String; it is cast before delegating.
        return serializeString((String) t, type, jsc);
    }

    public JsonElement serializeString(String src, Type type, JsonSerializationContext jsc) {
        // For example, null and "null" both become "", while "abc" stays "abc".
        return src == null ? new JsonPrimitive("") : (src.equals("null") ? new JsonPrimitive("") : new JsonPrimitive(src.toString()));
    }

    public String deserializeString(JsonElement element, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // Numbers and booleans come back as text, for example 12 gives "12". A non-primitive
        // element such as an object makes getAsJsonPrimitive throw.
        return element.getAsJsonPrimitive().getAsString();
    }

}
