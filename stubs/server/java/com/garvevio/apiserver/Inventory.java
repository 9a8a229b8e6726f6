package com.garvevio.apiserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the web API stand-in: the inventory it answers from, read from inventory.json beside
 * it (plain JSON, in the stand-in's own compact shape; the request handlers turn it into the
 * app's models).
 */
public class Inventory {

    public static class City {
        public String code, name, persianName, country, countryName;
        public int order;
    }

    public static class Airport {
        public String code, name, city;
    }

    public static class Airline {
        public String code, name;
    }

    public static class Station {
        public int code;
        public String name, persianName;
        public int order;
    }

    public static class HotelCity {
        public String code, name, country, countryName;
        public boolean domestic;
    }

    public static class BusStation {
        public String code, city, province, station;
        public int priority;
    }

    public static class Page {
        public String title, body;
    }

    public List<City> cities = new ArrayList<>();
    public List<Airport> airports = new ArrayList<>();
    public List<Airline> airlines = new ArrayList<>();
    public List<Station> trainStations = new ArrayList<>();
    public List<HotelCity> hotelCities = new ArrayList<>();
    public List<BusStation> busStations = new ArrayList<>();
    public Map<String, Page> pages;

    public static Inventory load() throws IOException {
        return load("inventory.json", Inventory.class);
    }

    /** Reads one data file of the stand-in (each part of it may keep its own beside this one). */
    public static <T> T load(String file, Class<T> type) throws IOException {
        try (InputStream in = Inventory.class.getResourceAsStream(file)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        }
    }

    public City city(String code) {
        for (City city : cities)
            if (city.code.equals(code))
                return city;
        return null;
    }
}
