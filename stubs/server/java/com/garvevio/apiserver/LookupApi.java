/*
 * Each registered call reads the request's Name, trims and lower-cases it, and walks one list of
 * the shared Inventory, keeping entries where one of a few names starts with that text. Each kept
 * entry is copied into the app's model, and list wraps all of them as a single successful page:
 * index 1, with page size and total both equal to the count. The two hotel-city calls share one
 * helper that also filters on the domestic flag. GetPageView reads a bare key and answers 404 when
 * the inventory has no page for it.
 */
package com.garvevio.apiserver;

import com.garvevio.model.service.BaseInfo.AirlineModel;
import com.garvevio.model.service.BaseInfo.AirportFullIncludeModel;
import com.garvevio.model.service.BaseInfo.AutocompleteGetRequest;
import com.garvevio.model.service.BaseInfo.CityModel;
import com.garvevio.model.service.BaseInfo.PageViewModel;
import com.garvevio.model.service.Bus.BusCityModel;
import com.garvevio.model.service.GenericListResponse;
import com.garvevio.model.service.Hotel.HotelCityModel;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.Train.TrainCityModel;
import com.garvevio.model.service.enums.ResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the web API stand-in: the autocomplete lists (airports, cities, airlines, stations,
 * hotel cities, bus terminals), matched on what the user typed, and the content pages.
 */
public class LookupApi {

    public static void register(ApiServer server) {
        Inventory inventory = server.inventory;

        server.register("AirportList", call -> {
            String typed = typed(call);
            List<AirportFullIncludeModel> items = new ArrayList<>();
            for (Inventory.Airport airport : inventory.airports) {
                Inventory.City city = inventory.city(airport.city);
                if (!matches(typed, airport.code, airport.name, city.name, city.persianName))
                    continue;
                AirportFullIncludeModel item = new AirportFullIncludeModel();
                item.Aprt_Code = airport.code;
                item.Aprt_Name = airport.name;
                item.Cty_Code = city.code;
                item.Cty_Name = city.name;
                item.Cty_PersianName = city.persianName;
                item.Cntry_Code = city.country;
                item.Cntry_Name = city.countryName;
                item.Cty_Order = city.order;
                item.Label = city.name + " - " + airport.name + " (" + airport.code + ")";
                items.add(item);
            }
            return list(items);
        });

        server.register("CityList", call -> {
            String typed = typed(call);
            List<CityModel> items = new ArrayList<>();
            for (Inventory.City city : inventory.cities) {
                if (!matches(typed, city.code, city.name, city.persianName))
                    continue;
                CityModel item = new CityModel();
                item.CTY_Code = city.code;
                item.CTY_Name = city.name;
                item.CTY_PersianName = city.persianName;
                item.Order = city.order;
                items.add(item);
            }
            return list(items);
        });

        // The app sends no body: every airline.
        server.register("AirlineList", call -> {
            List<AirlineModel> items = new ArrayList<>();
            for (Inventory.Airline airline : inventory.airlines) {
                AirlineModel item = new AirlineModel();
                item.Arl_Code = airline.code;
                item.Arl_Name = airline.name;
                items.add(item);
            }
            return list(items);
        });

        server.register("TrainCityList", call -> {
            String typed = typed(call);
            List<TrainCityModel> items = new ArrayList<>();
            for (Inventory.Station station : inventory.trainStations) {
                if (!matches(typed, station.name, station.persianName))
                    continue;
                TrainCityModel item = new TrainCityModel();
                item.TCS_Code = station.code;
                item.TSC_Name = station.name;
                item.TSC_PersianName = station.persianName;
                item.Order = station.order;
                items.add(item);
            }
            return list(items);
        });

        server.register("HotelCity", call -> hotelCities(inventory, typed(call), false));
        server.register("HotelDomesticCity", call -> hotelCities(inventory, typed(call), true));

        server.register("BusStations", call -> {
            String typed = typed(call);
            List<BusCityModel> items = new ArrayList<>();
            for (Inventory.BusStation station : inventory.busStations) {
                if (!matches(typed, station.code, station.city, station.station))
                    continue;
                BusCityModel item = new BusCityModel();
                item.Code = station.code;
                item.CityName = station.city;
                item.ProvinceName = station.province;
                item.StationName = station.station;
                item.FullName = station.city + " - " + station.station;
                item.Priority = station.priority;
                items.add(item);
            }
            return list(items);
        });

        server.register("GetPageView", call -> {
            String key = call.<String>read(String.class);
            Inventory.Page page = inventory.pages.get(key);
            if (page == null)
                throw new ApiServer.ApiException(404, "no page " + key);
            PageViewModel model = new PageViewModel();
            model.Pgc_Id = key;
            model.Pgc_Culture = "fa-IR";
            model.Pgc_Title = page.title;
            model.Pgc_Body = page.body;
            return model;
        });
    }

    private static GenericListResponse<HotelCityModel> hotelCities(Inventory inventory, String typed, boolean domestic) {
        List<HotelCityModel> items = new ArrayList<>();
        for (Inventory.HotelCity city : inventory.hotelCities) {
            if (city.domestic != domestic || !matches(typed, city.code, city.name, city.countryName))
                continue;
            HotelCityModel item = new HotelCityModel();
            item.CityCode = city.code;
            item.CityName = city.name;
            item.CountryCode = city.country;
            item.CountryName = city.countryName;
            item.FullName = city.name + ", " + city.countryName;
            items.add(item);
        }
        return list(items);
    }

    private static String typed(ApiServer.Call call) throws ApiServer.ApiException {
        String name = call.<AutocompleteGetRequest>read(AutocompleteGetRequest.class).Name;
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    /** An empty query matches all; otherwise one of the names starts with what was typed. */
    private static boolean matches(String typed, String... names) {
        if (typed.isEmpty())
            return true;
        for (String name : names)
            if (name != null && name.toLowerCase(Locale.ROOT).startsWith(typed))
                return true;
        return false;
    }

    /** The whole match as one page. */
    static <T> GenericListResponse<T> list(List<T> items) {
        GenericListResponse<T> response = new GenericListResponse<>();
        response.Status = ResponseStatus.Success;
        response.Items = new PagedList<>();
        response.Items.ItemList = items;
        response.Items.TotalItemSize = items.size();
        response.Items.PageSize = items.size();
        response.Items.PageIndex = 1;
        return response;
    }
}
