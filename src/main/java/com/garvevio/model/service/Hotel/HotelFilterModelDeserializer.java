/*
 * Gson adapter that builds and writes HotelFilterModel by hand, storing the rating map in a
 * Hashtable keyed by enum constant. Deserialize looks each constant up by name in a nested JSON
 * object, and serialize writes the map keys back under the same names. Areas is neither read nor
 * written, so it stays null after a round trip.
 */
package com.garvevio.model.service.Hotel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.Hashtable;

public class HotelFilterModelDeserializer implements JsonDeserializer<HotelFilterModel>, JsonSerializer<HotelFilterModel>  {

	@Override
	public HotelFilterModel deserialize(JsonElement json, Type typeOfT,
			final JsonDeserializationContext context) {
		HotelFilterModel model = new HotelFilterModel();
		
		JsonObject jsonObject = json.getAsJsonObject();
		
		// MaxPrice, MinPrice and MinPriceForHotelRating are required: for a missing key Gson's get
		// returns null, and the chained call then throws a NullPointerException.
		model.MaxPrice = jsonObject.get("MaxPrice").getAsDouble();
		model.MinPrice = jsonObject.get("MinPrice").getAsDouble();
		model.MinPriceForHotelRating = new Hashtable<HotelInfoHotelRating, Double>();
		
		JsonObject ratingsObject  = jsonObject.get("MinPriceForHotelRating").getAsJsonObject();
		
		// Loops over the enum constants, not the JSON keys, so a key that names no constant is
		// skipped and a constant with no key gets no entry.
		for (HotelInfoHotelRating rating : HotelInfoHotelRating.values()) {
			JsonElement element = ratingsObject.get(rating.name());
			if(element != null)
			{
				Double value = element.getAsDouble();
				model.MinPriceForHotelRating.put(rating,value);
			}
		}
		
		return model;
	}

	@Override
	public JsonElement serialize(final HotelFilterModel object, final Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("MaxPrice",object.MaxPrice);
		jsonObject.addProperty("MinPrice",object.MinPrice);
		
		JsonObject ratingsObject = new JsonObject();
		
		// A null map still yields an empty MinPriceForHotelRating object, so the output always has
		// all three properties that deserialize requires.
		if (object.MinPriceForHotelRating != null)
		for (Enumeration<HotelInfoHotelRating> e = object.MinPriceForHotelRating.keys(); e.hasMoreElements();)
		{
			HotelInfoHotelRating h = e.nextElement();
			Double d = object.MinPriceForHotelRating.get(h);
			// Keys are written with name(), the same form deserialize looks up, so a round trip
			// restores the map entries.
			ratingsObject.addProperty(h.name(),d);
		}
		
		jsonObject.add("MinPriceForHotelRating",ratingsObject);
		
		return jsonObject;
	}
}
