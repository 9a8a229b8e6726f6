package com.garvevio.model.service.Hotel;

import c.j.d.j_2;
import c.j.d.k;
import c.j.d.l;
import c.j.d.o;
import c.j.d.r;
import c.j.d.s;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles HotelFilterModel both ways; only MaxPrice, MinPrice and MinPriceForHotelRating are read
 * and written here.
 */
public class HotelFilterModelDeserializer implements k<HotelFilterModel>, s<HotelFilterModel>  {

	@Override
	public HotelFilterModel deserialize(l json, Type typeOfT,
			final j_2 context) {
		HotelFilterModel model = new HotelFilterModel();
		
		o jsonObject = json.c();
		
		model.MaxPrice = jsonObject.a("MaxPrice").a();
		model.MinPrice = jsonObject.a("MinPrice").a();
		// A fresh Hashtable each call, so ratings absent from the input leave no entry.
		model.MinPriceForHotelRating = new Hashtable<HotelInfoHotelRating, Double>();
		
		o ratingsObject  = jsonObject.a("MinPriceForHotelRating").c();
		
		// One lookup per enum constant, by its name(); input keys that match no constant are
		// ignored.
		for (HotelInfoHotelRating rating : HotelInfoHotelRating.values()) {
			l element = ratingsObject.a(rating.name());
			// A rating missing from the input is skipped, not stored.
			if(element != null)
			{
				Double value = element.a();
				model.MinPriceForHotelRating.put(rating,value);
			}
		}
		
		return model;
	}

	@Override
	public l serialize(final HotelFilterModel object, final Type typeOfSrc,
			r context) {
		o jsonObject = new o();
		jsonObject.a("MaxPrice",object.MaxPrice);
		jsonObject.a("MinPrice",object.MinPrice);
		
		o ratingsObject = new o();
		
		// Hashtable key order is unspecified, so ratings may be written in any order.
		for (Enumeration<HotelInfoHotelRating> e = object.MinPriceForHotelRating.keys(); e.hasMoreElements();)
		{
			HotelInfoHotelRating h = e.nextElement();
			Double d = object.MinPriceForHotelRating.get(h);
			// Written under name(), the same key deserialize looks up, so ratings survive a round
			// trip.
			ratingsObject.a(h.name(),d);
		}
		
		jsonObject.a("MinPriceForHotelRating",ratingsObject);
		
		return jsonObject;
	}
}
