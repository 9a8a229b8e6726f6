/*
 * Gson adapter for String values that writes each string through UrlCodec.encode and reads each
 * JSON string back through UrlCodec.decode, so strings are stored in the codec's encoded form and
 * round-trip through it.
 */
package com.garvevio.app.io;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.garvevio.app.bus.UrlCodec;

import java.lang.reflect.Type;

public class StringUrlSerializer implements JsonSerializer<String>, JsonDeserializer<String> {
    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(UrlCodec.encode(src));
    }

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return UrlCodec.decode(json.getAsString());
    }
}
