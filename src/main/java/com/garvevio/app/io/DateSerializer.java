/*
 * Converts java.util.Date to and from a JSON string in the pattern yyyy-MM-dd'T'HH:mm:ss with
 * English locale, for use as a Gson type adapter. Both directions build a fresh SimpleDateFormat
 * per call and log failures through AppLogger, returning null instead of throwing.
 */
package com.garvevio.app.io;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date>
{
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
    {
        try {
            // A new formatter per call means no formatter is shared between calls; the pattern has
            // no zone or milliseconds, so the default time zone applies and 10:15:30.750 is
            // written as 10:15:30.
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            return new JsonPrimitive(format.format(src));
        } catch (Exception ex) {
            AppLogger.logMessage("Failed to serialize Date due to:" + ex, LogLevel.Error);
            return null;
        }
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            String date = json.getAsString();
            DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            return iso8601Format.parse(date);
        } catch (ParseException ex) {
            AppLogger.logMessage("Failed to deserialize Date due to:" + ex, LogLevel.Error);
            return null;
        }
    }
}
