/*
 * Each public method picks an event name and a product tag, plus an amount for purchases, and
 * hands them to log, which builds the parameter bundle and sends it through the application held
 * in AppGlobals.
 */
package com.garvevio.app.bus;

import android.os.Bundle;

import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.AppGlobals;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.TrainType;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage events for analytics: a search started, a purchase with its amount, a sign-up. Events go
 * to Firebase Analytics named "search", "purchase" and "sign_up", with the product as "product"
 * and the amount (rials) as "value".
 */
public class UsageEvents {

    public static final String EVENT_SEARCH = "search";
    public static final String EVENT_PURCHASE = "purchase";
    public static final String EVENT_SIGN_UP = "sign_up";

    /**
     * A bus search.
     */
    public void logSearch() {
        // Bus searches have no type enum, so their tag is fixed.
        log(EVENT_SEARCH, "bus", null);
    }

    public void logSearch(ProductType flightType) {
        log(EVENT_SEARCH, product(flightType), null);
    }

    public void logSearch(HotelType hotelType) {
        log(EVENT_SEARCH, product(hotelType), null);
    }

    public void logSearch(TrainType trainType) {
        log(EVENT_SEARCH, product(trainType), null);
    }

    /**
     * A bus ticket bought.
     */
    public void logPurchase(double amount) {
        log(EVENT_PURCHASE, "bus", amount);
    }

    public void logPurchase(FlightType flightType, double amount) {
        // Any FlightType other than DomesticFlight is tagged "international_flight".
        log(EVENT_PURCHASE, flightType == FlightType.DomesticFlight ? "domestic_flight" : "international_flight", amount);
    }

    public void logPurchase(HotelType hotelType, double amount) {
        log(EVENT_PURCHASE, product(hotelType), amount);
    }

    public void logPurchase(TrainType trainType, double amount) {
        log(EVENT_PURCHASE, product(trainType), amount);
    }

    /**
     * A new account.
     */
    public void logSignUp() {
        log(EVENT_SIGN_UP, null, null);
    }

    private static String product(ProductType flightType) {
        switch (flightType) {
            case DomesticFlight:
                return "domestic_flight";
            case MultiCity:
                return "multi_city_flight";
            case InternationalFlight:
                return "international_flight";
            default:
                // Train, Bus and Hotel fall through here, e.g. Train gives "train".
                return flightType.name().toLowerCase();
        }
    }

    private static String product(HotelType hotelType) {
        // Any HotelType other than Domestic counts as international.
        return hotelType == HotelType.Domestic ? "domestic_hotel" : "international_hotel";
    }

    private static String product(TrainType trainType) {
        // Any TrainType other than International counts as domestic.
        return trainType == TrainType.International ? "international_train" : "domestic_train";
    }

    private static void log(String event, String product, Double amount) {
        Bundle params = new Bundle();
        // A null product or amount leaves its key out, so logSignUp sends an empty bundle.
        if (product != null)
            params.putString("product", product);
        if (amount != null) {
            // A primitive amount is boxed on the way in, so purchases always carry value and
            // currency.
            params.putDouble("value", amount);
            params.putString("currency", "IRR");
        }
        // AppGlobals.app must be set before any event is logged.
        FirebaseAnalytics.getInstance(AppGlobals.app).logEvent(event, params);
    }
}
