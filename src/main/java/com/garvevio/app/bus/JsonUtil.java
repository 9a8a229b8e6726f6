package com.garvevio.app.bus;

import com.garvevio.app.io.DateSerializer;
import com.garvevio.app.io.StringUrlSerializer;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelFilterModelDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * The app's one Gson: dates as DateSerializer writes them, every string through
 * StringUrlSerializer and the hotel filter through HotelFilterModelDeserializer. Requests, replies
 * and cached content all go through it, so a server or file that talks to the app uses the same
 * form.
 */
public class JsonUtil {

    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(String.class, new StringUrlSerializer())
            .registerTypeAdapter(HotelFilterModel.class, new HotelFilterModelDeserializer())
            .create();

    /**
     * The type is a class or a TypeToken's getType().
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object value, Type type) {
        return gson.toJson(value, type);
    }
}
