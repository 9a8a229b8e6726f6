/*
 * Serves the flight calls named in register from the schedules loaded out of flight.json, and
 * keeps searches and bookings in two in-memory maps, both keyed by the search id. A search builds
 * all of its result rows up front, through options, offers and item. Later calls read that stored
 * search: paging, filter facets and rules. The fare calendar is the exception and rebuilds options
 * for each date pair it shows, 7 for a one-way trip and 49 for a round trip. The calls must come
 * in order. reserve sets the search's held rows, and book needs them. book stores the booking
 * under the search id, so a second booking of the same search replaces the first. Price-change
 * acceptance, discount codes and ticket issue each look the booking up for its owner. issue
 * subtracts the payable total from the account's credit and marks the booking ticketed; after
 * that, a repeated issue returns the stored ticket HTML.
 */
package com.garvevio.apiserver;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.BookFlight.BookFlightRequest;
import com.garvevio.model.service.BookFlight.BookFlightResponse;
import com.garvevio.model.service.BookFlight.BookResultPassengerModel;
import com.garvevio.model.service.BookFlight.ChangePriceItem;
import com.garvevio.model.service.BookFlight.ChangePriceModel;
import com.garvevio.model.service.BookFlight.FBookResultResponse;
import com.garvevio.model.service.BookFlight.FlightBookModel;
import com.garvevio.model.service.BookFlight.FlightReserveRequestModel;
import com.garvevio.model.service.BookFlight.PassengerInfoResponse;
import com.garvevio.model.service.BookFlight.PriceHistoryModel;
import com.garvevio.model.service.BookFlight.SelectedFlightRequestModel;
import com.garvevio.model.service.DiscountCode.PromotionCodeCheckRequest;
import com.garvevio.model.service.DiscountCode.PromotionCodeRegisterResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeResultModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.Passenger.PassengerModel;
import com.garvevio.model.service.SearchFlight.Airline;
import com.garvevio.model.service.SearchFlight.DestinationInformation;
import com.garvevio.model.service.SearchFlight.FlightFareBreakdown;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightMatrixModel;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSearchResultModel;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.SearchFlight.PreciousRequestModel;
import com.garvevio.model.service.SearchFlight.PreciousResponseModel;
import com.garvevio.model.service.SearchFlight.RefundPolicyRuleItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.TicketFlight.CreateETicketResponseModel;
import com.garvevio.model.service.TicketFlight.EticketModelResponse;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.DomesticFlightType;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightRefundPolicyDataType;
import com.garvevio.model.service.enums.FlightStopMode;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.PromotionCodeUsageReferenceType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TripMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the web API stand-in: flights. Schedules in flight.json run on every date (or on the
 * weekdays they name), so a search on any date finds them; a search is matched on route and date,
 * priced per passenger type and cabin, and kept in memory with its results, which are paged,
 * sorted and filtered as asked. Reservations, bookings (with the fare change a schedule may carry),
 * discount codes and tickets follow, each kept per user; a ticket charges the user's credit.
 */
public class FlightApi {

    /** flight.json: the schedules, refund rules, discount codes and messages. */
    public static class Data {
        public List<Schedule> schedules = new ArrayList<>();
        public Map<String, List<Rule>> rules = new HashMap<>();
        public List<Discount> discountCodes = new ArrayList<>();
        public Map<String, String> messages = new HashMap<>();
    }

    public static class Schedule {
        public String airline, number, aircraft, kind;
        /** Calendar weekdays (1 Sunday ... 7 Saturday) it runs on; none: every day. */
        public List<Integer> days = new ArrayList<>();
        public List<Leg> legs;
        /** Per cabin name, per passenger type: the fare in rials. */
        public Map<String, Map<String, Double>> fares;
        /** Percent the fare has risen by when the booking is made (0: held as searched). */
        public int fareChange;
    }

    public static class Leg {
        public String from, to, depart;
        public int minutes;
        /** Days after the first leg's date. */
        public int day;
    }

    public static class Rule {
        public String description, penalty;
    }

    public static class Discount {
        public String code, name;
        public int percent;
        public double amount, maxAmount;
    }

    /** One schedule flown in one cabin on one date. */
    static class Offer {
        Schedule schedule;
        CabinType cabin;
        Calendar date;
    }

    /** One result row: the offers of its directions (one, or out and back) and their model. */
    static class Option {
        int id;
        List<Offer> offers;
        FlightItemModel item;
    }

    static class Search {
        String id;
        SearchFlightRequest request;
        List<Option> options;
        List<Option> held;
    }

    static class Booking {
        String fslId, fbId;
        int userId;
        Search search;
        List<Option> options;
        List<PassengerInfoModel> passengers;
        ContactInfoModel contact;
        List<FlightBookModel> books = new ArrayList<>();
        /** Per book, the fare held when it was reserved. */
        List<Double> heldTotals = new ArrayList<>();
        FlightBookStatus status;
        Discount discount;
        String ticketHtml;
        Date lastTicketingDate;
    }

    public final Data data;
    public final Inventory inventory;
    public final Accounts accounts;
    final Map<String, Search> searches = new HashMap<>();
    final Map<String, Booking> bookings = new HashMap<>();
    final Random random = new Random();

    public FlightApi(Data data, Inventory inventory, Accounts accounts) {
        this.data = data;
        this.inventory = inventory;
        this.accounts = accounts;
    }

    public static void register(ApiServer server) throws IOException {
        FlightApi api = new FlightApi(Inventory.load("flight.json", Data.class), server.inventory, server.accounts);

        server.register("SearchFlightPost", call -> api.search(call.<SearchFlightRequest>read(SearchFlightRequest.class)));
        server.register("SearchFlightGet", call -> api.page(call.read(SearchFlightGetRequest.class)));
        server.register("SearchFlightFilter", call -> api.filter(api.search(call.<String>read(String.class))));
        server.register("SearchFlightCalendar", call -> api.calendar(api.search(call.<PreciousRequestModel>read(PreciousRequestModel.class).FSL_Id)));
        server.register("GetFlightRules", call -> api.rules(call.read(SelectedFlightRequestModel.class)));
        server.register("ReserveFlight", call -> api.reserve(call.read(FlightReserveRequestModel.class)));
        server.register("PassengerInfo", call -> api.passengerInfo(call, call.read(SelectedFlightRequestModel.class)));
        UserApi.follow(server, api);
        server.register("BookingFlight", call -> api.book(call.user(), call.read(BookFlightRequest.class)));
        server.register("GetBookPriceChange", call -> api.priceChange(api.booking(call, call.<String>read(String.class))));
        server.register("PostBookPriceChange", call -> api.acceptPriceChange(api.booking(call, call.<String>read(String.class))));
        server.register("GetFlightBookResult", call -> api.bookResult(api.booking(call, call.<String>read(String.class))));
        server.register("ApplyDiscountCode", call -> api.applyDiscount(call, call.read(PromotionCodeCheckRequest.class)));
        server.register("RemoveDiscountCode", call -> api.removeDiscount(call, call.read(PromotionCodeCheckRequest.class)));
        server.register("CreateFlightTicket", call -> api.issue(call.user(), api.booking(call, call.<String>read(String.class))));
        server.register("GetFlightTicket", call -> api.ticket(api.booking(call, call.<String>read(String.class))));
    }

    // ---- search

    GenericResponse<String> search(SearchFlightRequest request) {
        GenericResponse<String> response = new GenericResponse<>();
        String problem = check(request);
        if (problem != null) {
            response.Status = ResponseStatus.ModelIsNotValid;
            response.EndUserMessage = problem;
            response.Data = "00000000-0000-0000-0000-000000000000";
            return response;
        }
        Search search = new Search();
        search.id = UUID.randomUUID().toString();
        search.request = request;
        search.options = options(request, request.DestinationInformationList.get(0).DepartureDate,
                request.tripMode == TripMode.RoundTrip ? request.DestinationInformationList.get(1).DepartureDate : null);
        searches.put(search.id, search);
        response.Status = ResponseStatus.Success;
        response.Data = search.id;
        return response;
    }

    private String check(SearchFlightRequest request) {
        List<DestinationInformation> legs = request.DestinationInformationList;
        if (legs == null || legs.isEmpty() || legs.get(0).DepartureDate == null)
            return "a route and a date are needed";
        if (request.tripMode == TripMode.RoundTrip && (legs.size() < 2 || legs.get(1).DepartureDate == null))
            return "a round trip needs a return date";
        if (request.ADT < 1 || request.ADT + request.CHD + request.INF > 9 || request.INF > request.ADT)
            return "the passenger counts are not allowed";
        for (DestinationInformation leg : legs) {
            if (airportsOf(leg.OriginLocationAirPortCode, leg.OriginLocationCityCode, leg.OriginLocationAllAirport).isEmpty()
                    || airportsOf(leg.DestinationLocationAirPortCode, leg.DestinationLocationCityCode, leg.DestinationLocationAllAirport).isEmpty())
                return "unknown airport";
        }
        return null;
    }

    Search search(String id) throws ApiServer.ApiException {
        Search search = id == null ? null : searches.get(id);
        if (search == null)
            throw new ApiServer.ApiException(404, "no flight search " + id);
        return search;
    }

    /** The airports a place code stands for: the airport, or with allAirports every one of its city. */
    private Set<String> airportsOf(String airportCode, String cityCode, boolean allAirports) {
        Set<String> codes = new LinkedHashSet<>();
        String code = airportCode != null && airportCode.startsWith("$CT$") ? airportCode.substring(4) : airportCode;
        for (Inventory.Airport airport : inventory.airports) {
            if (airport.code.equals(code) && !allAirports)
                codes.add(airport.code);
            else if (allAirports && (airport.city.equals(cityCode) || airport.city.equals(code)))
                codes.add(airport.code);
        }
        return codes;
    }

    /** The result rows of a request on these dates (returnDate null: one way). */
    List<Option> options(SearchFlightRequest request, Date departDate, Date returnDate) {
        DestinationInformation leg = request.DestinationInformationList.get(0);
        Set<String> from = airportsOf(leg.OriginLocationAirPortCode, leg.OriginLocationCityCode, leg.OriginLocationAllAirport);
        Set<String> to = airportsOf(leg.DestinationLocationAirPortCode, leg.DestinationLocationCityCode, leg.DestinationLocationAllAirport);
        boolean domestic = request.flightType == FlightType.DomesticFlight;
        List<Offer> out = offers(from, to, departDate, domestic ? null : cabinOf(request));
        List<Option> options = new ArrayList<>();
        if (returnDate == null) {
            for (Offer offer : out)
                options.add(option(request, options.size(), null, offer));
            return options;
        }
        List<Offer> back = offers(to, from, returnDate, domestic ? null : cabinOf(request));
        if (domestic) {
            // a domestic round trip is booked as two flights: the departures, then the returns
            for (Offer offer : out)
                options.add(option(request, options.size(), "DE", offer));
            for (Offer offer : back)
                options.add(option(request, options.size(), "RE", offer));
        } else {
            for (Offer there : out)
                for (Offer again : back)
                    if (segmentTime(again, 0, false).after(segmentTime(there, there.schedule.legs.size() - 1, true)))
                        options.add(option(request, options.size(), null, there, again));
        }
        return options;
    }

    private static CabinType cabinOf(SearchFlightRequest request) {
        return request.CabinType != null ? request.CabinType : CabinType.Economy;
    }

    /** The schedules from one airport set to another flown on the date, per cabin (null: every cabin it sells), not yet departed. */
    private List<Offer> offers(Set<String> from, Set<String> to, Date date, CabinType cabin) {
        List<Offer> offers = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (Schedule schedule : data.schedules) {
            if (!from.contains(schedule.legs.get(0).from) || !to.contains(schedule.legs.get(schedule.legs.size() - 1).to))
                continue;
            if (!schedule.days.isEmpty() && !schedule.days.contains(day.get(Calendar.DAY_OF_WEEK)))
                continue;
            for (CabinType c : CabinType.values()) {
                if ((cabin != null && c != cabin) || !schedule.fares.containsKey(c.name()))
                    continue;
                Offer offer = new Offer();
                offer.schedule = schedule;
                offer.cabin = c;
                offer.date = (Calendar) day.clone();
                if (segmentTime(offer, 0, false).getTime() > System.currentTimeMillis())
                    offers.add(offer);
            }
        }
        return offers;
    }

    /** When a leg of the offer leaves (or, with arrival, lands). */
    private static Date segmentTime(Offer offer, int legIndex, boolean arrival) {
        Leg leg = offer.schedule.legs.get(legIndex);
        Calendar time = (Calendar) offer.date.clone();
        time.add(Calendar.DAY_OF_YEAR, leg.day);
        String[] hm = leg.depart.split(":");
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        time.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        if (arrival)
            time.add(Calendar.MINUTE, leg.minutes);
        return time.getTime();
    }

    /** Per person fare of the offers for a passenger type, with the booking's fare change when asked. */
    private static double fare(List<Offer> offers, PassengerType type, boolean changed) {
        double total = 0;
        for (Offer offer : offers) {
            double fare = offer.schedule.fares.get(offer.cabin.name()).get(type.name());
            total += changed ? Math.round(fare * (100 + offer.schedule.fareChange) / 100.0) : fare;
        }
        return total;
    }

    private Option option(SearchFlightRequest request, int id, String tag, Offer... offers) {
        Option option = new Option();
        option.id = id;
        option.offers = Arrays.asList(offers);
        option.item = item(request, option, false);
        option.item.Tag = tag;
        return option;
    }

    /** The model of a row, priced as searched or, with changed, as booked. */
    FlightItemModel item(SearchFlightRequest request, Option option, boolean changed) {
        FlightItemModel item = new FlightItemModel();
        item.CombinationID = "C" + option.id;
        item.RecommendationID = "R" + option.id;
        item.FlightType = request.flightType;
        item.AdultCount = request.ADT;
        item.ChildCount = request.CHD;
        item.InfantCount = request.INF;
        item.Currency = "IRR";
        Offer first = option.offers.get(0);
        item.ClassTypeName = first.cabin.name();
        item.DomesticFlightType = "Charter".equals(first.schedule.kind) ? DomesticFlightType.Charter : DomesticFlightType.System;
        item.Refundable = !"Charter".equals(first.schedule.kind);

        item.Items = new FlightResultItem[option.offers.size()];
        Set<String> airlines = new LinkedHashSet<>();
        int stops = 0;
        for (int i = 0; i < option.offers.size(); i++) {
            Offer offer = option.offers.get(i);
            item.Items[i] = resultItem(offer);
            airlines.add(offer.schedule.airline);
            stops = Math.max(stops, offer.schedule.legs.size() - 1);
        }
        item.AirlinesAsList = new ArrayList<>(airlines);
        List<String> names = new ArrayList<>();
        for (String code : airlines)
            names.add(airlineName(code));
        item.Airlines = String.join(", ", names);
        item.FlightStop = stops == 0 ? FlightStopMode.NoneStop : stops == 1 ? FlightStopMode.OneStop : FlightStopMode.TwoStopOrMore;
        item.TotalFlightCount = item.Items.length;

        FlightResultItem out = item.Items[0];
        item.SourceDepartTime = hhmm(out.Segments[0].DepartTime);
        item.SourceArrivalTime = hhmm(out.Segments[out.Segments.length - 1].ArrivalTime);
        item.SourceDepartTimeAsInt = asInt(out.Segments[0].DepartTime);
        item.SourceArrivalTimeAsInt = asInt(out.Segments[out.Segments.length - 1].ArrivalTime);
        if (item.Items.length > 1) {
            FlightResultItem back = item.Items[1];
            item.DestinationDepartTime = hhmm(back.Segments[0].DepartTime);
            item.DestinationArrivalTime = hhmm(back.Segments[back.Segments.length - 1].ArrivalTime);
            item.DestinationDepartTimeAsInt = asInt(back.Segments[0].DepartTime);
            item.DestinationArrivalTimeAsInt = asInt(back.Segments[back.Segments.length - 1].ArrivalTime);
        }

        // The fare of each passenger type and the sums over the passengers: tax is a tenth of it.
        List<FlightFareBreakdown> breakdowns = new ArrayList<>();
        int[] counts = {request.ADT, request.CHD, request.INF};
        PassengerType[] types = {PassengerType.ADT, PassengerType.CHD, PassengerType.INF};
        double total = 0;
        for (int i = 0; i < types.length; i++) {
            FlightFareBreakdown breakdown = new FlightFareBreakdown();
            breakdown.PassengerType = types[i];
            breakdown.TotalChargeable = (float) fare(option.offers, types[i], changed);
            breakdown.TaxAmount = Math.round(breakdown.TotalChargeable / 10);
            breakdown.BaseFare = breakdown.TotalChargeable - breakdown.TaxAmount;
            breakdown.TotalFare = breakdown.TotalChargeable;
            breakdowns.add(breakdown);
            total += counts[i] * fare(option.offers, types[i], changed);
        }
        item.FareBreakdowns = breakdowns.toArray(new FlightFareBreakdown[0]);
        item.OneAdultPrice = fare(option.offers, PassengerType.ADT, changed);
        item.TotalChargeable = total;
        item.TaxAmount = Math.round(total / 10);
        item.BaseChargeable = total - item.TaxAmount;
        item.BaseFarAmount = item.BaseChargeable;
        item.TotalFarAmount = total;
        return item;
    }

    private FlightResultItem resultItem(Offer offer) {
        FlightResultItem result = new FlightResultItem();
        List<Leg> legs = offer.schedule.legs;
        result.Segments = new FlightSegmentViewModel[legs.size()];
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            FlightSegmentViewModel segment = new FlightSegmentViewModel();
            segment.OperatingAirline = offer.schedule.airline;
            segment.OperatingAirlineCode = offer.schedule.airline;
            segment.OperatingAirlineName = airlineName(offer.schedule.airline);
            segment.OperatingAirlineNamePersian = segment.OperatingAirlineName;
            segment.FlightNumber = offer.schedule.number;
            segment.AircraftName = offer.schedule.aircraft;
            segment.AirplaneName = offer.schedule.aircraft;
            segment.OriginAirportCode = leg.from;
            segment.OriginAirport = airport(leg.from).name;
            segment.OriginCityName = cityName(leg.from);
            segment.DestinationAirportCode = leg.to;
            segment.DestinationAirport = airport(leg.to).name;
            segment.DestnationCityName = cityName(leg.to);
            segment.DepartTime = segmentTime(offer, i, false);
            segment.ArrivalTime = segmentTime(offer, i, true);
            segment.FlightDuration = clock(leg.minutes);
            segment.CabinType = offer.cabin.name();
            segment.CabinTypeName = offer.cabin.name();
            segment.AvailableSeat = 9;
            result.Segments[i] = segment;
        }
        long minutes = (result.Segments[legs.size() - 1].ArrivalTime.getTime() - result.Segments[0].DepartTime.getTime()) / 60000;
        result.TotalDuration = String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
        result.ElapsedTime = result.TotalDuration;
        return result;
    }

    /** A duration as the app reads FlightDuration: the time of day it shows. */
    private static Date clock(int minutes) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2000, Calendar.JANUARY, 1, minutes / 60, minutes % 60, 0);
        return time.getTime();
    }

    private static String hhmm(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
    }

    /** A time of day as hours and minutes, 14:30 being 1430. */
    private static int asInt(Date date) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        return time.get(Calendar.HOUR_OF_DAY) * 100 + time.get(Calendar.MINUTE);
    }

    private Inventory.Airport airport(String code) {
        for (Inventory.Airport airport : inventory.airports)
            if (airport.code.equals(code))
                return airport;
        throw new IllegalStateException("flight.json names an airport inventory.json lacks: " + code);
    }

    private String cityName(String airportCode) {
        return inventory.city(airport(airportCode).city).name;
    }

    private String airlineName(String code) {
        for (Inventory.Airline airline : inventory.airlines)
            if (airline.code.equals(code))
                return airline.name;
        return code;
    }

    // ---- results, filter facets, calendar, rules

    FlightSearchResultModel page(SearchFlightGetRequest request) throws ApiServer.ApiException {
        Search search = search(request.FSL_Id);
        List<FlightItemModel> matching = new ArrayList<>();
        for (Option option : search.options)
            if (matches(option, request))
                matching.add(option.item);
        int page = Math.max(1, request.PagingModel != null ? request.PagingModel.Page : 1);
        int size = request.PagingModel != null && request.PagingModel.Size > 0 ? request.PagingModel.Size : 30;
        if (request.PagingModel != null && request.PagingModel.SortColumn != null)
            sort(matching, request.PagingModel.SortColumn, request.PagingModel.SortDirection == SortDirection.Descending);

        FlightSearchResultModel result = new FlightSearchResultModel();
        result.Status = ResponseStatus.Success;
        result.FlightSearchLog_Id = search.id;
        result.FlightType = search.request.flightType;
        result.ResultModel = new PagedList<>();
        result.ResultModel.TotalItemSize = matching.size();
        result.ResultModel.PageIndex = page;
        result.ResultModel.PageSize = size;
        int from = Math.min(matching.size(), (page - 1) * size);
        result.ResultModel.ItemList = new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + size)));
        return result;
    }

    /** The filters the app sends: comma lists of airlines, stop modes, class names and kinds, cabins, price (as shown, a tenth of the fare) and time windows in hours. */
    static boolean matches(Option option, SearchFlightGetRequest request) {
        FlightItemModel item = option.item;
        if (!anyOf(request.SelectedAirLine, item.AirlinesAsList))
            return false;
        if (!anyOf(request.SelectedFlightType, Arrays.asList(String.valueOf(item.FlightStop.getValue()))))
            return false;
        if (!anyOf(request.SelectedClassTypeName, Arrays.asList(item.ClassTypeName)))
            return false;
        if (!anyOf(request.DomesticFlightType, Arrays.asList(String.valueOf(item.DomesticFlightType.getValue()))))
            return false;
        if (request.CabinTypes != null && !request.CabinTypes.isEmpty() && !request.CabinTypes.contains(option.offers.get(0).cabin))
            return false;
        if (request.MinPrice != null && item.TotalChargeable / 10 < request.MinPrice)
            return false;
        if (request.MaxPrice != null && item.TotalChargeable / 10 > request.MaxPrice)
            return false;
        return within(item.SourceDepartTimeAsInt, request.SourceDepartTimeFrom, request.SourceDepartTimeTo)
                && within(item.SourceArrivalTimeAsInt, request.SourceArrivalTimeFrom, request.SourceArrivalTimeTo)
                && (item.Items.length < 2 || (within(item.DestinationDepartTimeAsInt, request.DestinationDepartTimeFrom, request.DestinationDepartTimeTo)
                && within(item.DestinationArrivalTimeAsInt, request.DestinationArrivalTimeFrom, request.DestinationArrivalTimeTo)));
    }

    private static boolean anyOf(String commaList, List<String> values) {
        if (commaList == null || commaList.isEmpty())
            return true;
        for (String wanted : commaList.split(","))
            if (values.contains(wanted.trim()))
                return true;
        return false;
    }

    private static boolean within(int time, Integer fromHour, Integer toHour) {
        return (fromHour == null || time >= fromHour * 100) && (toHour == null || time <= toHour * 100);
    }

    /** By the named field of the result model, numbers as numbers; rows without a value go last. */
    static void sort(List<FlightItemModel> items, String column, boolean descending) throws ApiServer.ApiException {
        final Field field;
        try {
            field = FlightItemModel.class.getField(column);
        } catch (NoSuchFieldException e) {
            throw new ApiServer.ApiException(400, "no sort column " + column);
        }
        items.sort((a, b) -> {
            Comparable x = value(field, a), y = value(field, b);
            if (x == null || y == null)
                return x == null ? (y == null ? 0 : 1) : -1;
            @SuppressWarnings("unchecked") int order = x.compareTo(y);
            return descending ? -order : order;
        });
    }

    private static Comparable value(Field field, FlightItemModel item) {
        try {
            Object value = field.get(item);
            return value instanceof Comparable ? (Comparable) value : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    FlightFilterModel filter(Search search) {
        FlightFilterModel filter = new FlightFilterModel();
        filter.Status = ResponseStatus.Success;
        filter.FlightType = search.request.flightType;
        filter.TripMode = search.request.tripMode;
        filter.Airlines = new ArrayList<>();
        Map<String, Airline> airlines = new HashMap<>();
        for (Option option : search.options) {
            FlightItemModel item = option.item;
            double price = item.TotalChargeable;
            filter.MinPrice = filter.MinPrice == 0 ? price : Math.min(filter.MinPrice, price);
            filter.MaxPrice = Math.max(filter.MaxPrice, price);
            CabinType cabin = option.offers.get(0).cabin;
            if (cabin == CabinType.Business)
                filter.BusinessMinPrice = lowest(filter.BusinessMinPrice, price);
            else if (cabin == CabinType.Economy)
                filter.EconomyMinPrice = lowest(filter.EconomyMinPrice, price);
            if (item.DomesticFlightType == DomesticFlightType.Charter)
                filter.CharterMinPrice = lowest(filter.CharterMinPrice, price);
            else
                filter.SystemFlightMinPrice = lowest(filter.SystemFlightMinPrice, price);
            if (item.FlightStop == FlightStopMode.NoneStop)
                filter.NonStopMinPrice = lowest(filter.NonStopMinPrice, price);
            else if (item.FlightStop == FlightStopMode.OneStop)
                filter.OneStopMinPrice = lowest(filter.OneStopMinPrice, price);
            else
                filter.TwoStopAndMoreMinPrice = lowest(filter.TwoStopAndMoreMinPrice, price);
            for (String code : item.AirlinesAsList) {
                Airline airline = airlines.get(code);
                if (airline == null) {
                    airline = new Airline();
                    airline.AirlineCode = code;
                    airline.AirlineName = airlineName(code);
                    airline.AirlineNamePersian = airline.AirlineName;
                    airline.MinPrice = price;
                    airlines.put(code, airline);
                    filter.Airlines.add(airline);
                }
                airline.MinPrice = Math.min(airline.MinPrice, price);
            }
        }
        return filter;
    }

    private static double lowest(double current, double price) {
        return current == 0 ? price : Math.min(current, price);
    }

    /** The cheapest fare of the search's route three days either side of its dates: one row for a one-way trip, else a row per return date. */
    PreciousResponseModel calendar(Search search) {
        SearchFlightRequest request = search.request;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Date depart = startOfDay(request.DestinationInformationList.get(0).DepartureDate, 0);
        Date back = request.tripMode == TripMode.RoundTrip ? startOfDay(request.DestinationInformationList.get(1).DepartureDate, 0) : null;

        PreciousResponseModel response = new PreciousResponseModel();
        response.Status = ResponseStatus.Success;
        response.fSLId = search.id;
        response.flightType = request.flightType.getValue();
        response.tripMode = request.tripMode.getValue();
        response.departDate = format.format(depart);
        response.returnDate = back != null ? format.format(back) : null;
        DestinationInformation leg = request.DestinationInformationList.get(0);
        response.sourceCityName = cityOf(leg.OriginLocationAirPortCode, leg.OriginLocationCityCode);
        response.destinationCityName = cityOf(leg.DestinationLocationAirPortCode, leg.DestinationLocationCityCode);
        response.flightMatrix = new ArrayList<>();
        for (int r = -3; r <= 3; r++) {
            if (back == null && r != -3)
                break;
            List<FlightMatrixModel> row = new ArrayList<>();
            for (int d = -3; d <= 3; d++) {
                Date departOn = startOfDay(depart, d);
                Date backOn = back != null ? startOfDay(back, r) : null;
                FlightMatrixModel cell = new FlightMatrixModel();
                cell.departDate = format.format(departOn);
                cell.returnDate = backOn != null ? format.format(backOn) : null;
                cell.isUserSelectDate = d == 0 && (back == null || r == 0);
                cell.totalChargeable = cheapest(request, departOn, backOn);
                cell.status = cell.totalChargeable > 0 ? 1 : 0;
                row.add(cell);
            }
            response.flightMatrix.add(row);
        }
        return response;
    }

    private String cityOf(String airportCode, String cityCode) {
        Inventory.City city = inventory.city(cityCode);
        if (city == null && airportCode != null)
            city = inventory.city(airport(airportCode).city);
        return city != null ? city.name : cityCode;
    }

    private double cheapest(SearchFlightRequest request, Date departOn, Date backOn) {
        if (backOn != null && backOn.before(departOn))
            return 0;
        List<Option> options = options(request, departOn, backOn);
        double out = 0, back = 0;
        for (Option option : options) {
            double price = option.item.TotalChargeable;
            if ("RE".equals(option.item.Tag))
                back = lowest(back, price);
            else
                out = lowest(out, price);
        }
        if (request.flightType == FlightType.DomesticFlight && backOn != null)
            return out > 0 && back > 0 ? out + back : 0;
        return out;
    }

    private static Date startOfDay(Date date, int plusDays) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_YEAR, plusDays);
        return day.getTime();
    }

    GenericResponse<List<RefundPolicyRuleItemModel>> rules(SelectedFlightRequestModel request) throws ApiServer.ApiException {
        Option option = option(search(request.FSL_Id), request.CombinationId);
        GenericResponse<List<RefundPolicyRuleItemModel>> response = new GenericResponse<>();
        if (option == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        String kind = option.offers.get(0).schedule.kind;
        response.Status = ResponseStatus.Success;
        response.Data = new ArrayList<>();
        for (Rule rule : data.rules.get(kind)) {
            RefundPolicyRuleItemModel item = new RefundPolicyRuleItemModel();
            item.RefundDescription = rule.description;
            item.PenaltyAmount = rule.penalty;
            item.Type = "Charter".equals(kind) ? FlightRefundPolicyDataType.StaticText : FlightRefundPolicyDataType.RuleList;
            response.Data.add(item);
        }
        return response;
    }

    private static Option option(Search search, String id) {
        for (Option option : search.options)
            if (option.item.CombinationID.equals(id) || option.item.RecommendationID.equals(id))
                return option;
        return null;
    }

    // ---- reservation and booking

    /** Holds the chosen row; a domestic round trip holds its departure (by CombinationID) and its return (by RecommendationID). */
    ResponseStatus reserve(FlightReserveRequestModel request) throws ApiServer.ApiException {
        Search search = search(request.FSL_Id);
        Option first = option(search, request.CombinationID);
        Option second = option(search, request.RecommendationID);
        if (first == null || second == null)
            return ResponseStatus.ObjectNotFound;
        List<Option> held = new ArrayList<>();
        held.add(first);
        if (second != first)
            held.add(second);
        boolean domesticRoundTrip = search.request.flightType == FlightType.DomesticFlight && search.request.tripMode == TripMode.RoundTrip;
        if (domesticRoundTrip && (held.size() != 2 || !"DE".equals(first.item.Tag) || !"RE".equals(second.item.Tag)))
            return ResponseStatus.ModelIsNotValid;
        if (!domesticRoundTrip && held.size() != 1)
            return ResponseStatus.ModelIsNotValid;
        search.held = held;
        return ResponseStatus.Success;
    }

    PassengerInfoResponse passengerInfo(ApiServer.Call call, SelectedFlightRequestModel request) throws ApiServer.ApiException {
        Search search = search(request.FSL_Id);
        PassengerInfoResponse response = new PassengerInfoResponse();
        if (search.held == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        Accounts.Account account = call.token != null ? accounts.byToken.get(call.token) : null;
        response.Status = ResponseStatus.Success;
        response.FSL_Id = search.id;
        response.SearchDetails = search.request;
        response.PassengerModel = new PassengerModel();
        response.PassengerModel.PassengerInfo = new ArrayList<>();
        response.PassengerModel.ContactInfoModel = new ContactInfoModel();
        if (account != null) {
            response.PassengerModel.ContactInfoModel.Email = account.email;
            response.PassengerModel.ContactInfoModel.PhoneNumber = account.phoneNumber;
            response.PassengerModel.ContactInfoModel.CountryCode = account.countryCode;
        }
        response.SelectedFlight = new ArrayList<>();
        response.MessageList = new ArrayList<>();
        for (Option option : search.held) {
            response.SelectedFlight.add(option.item);
            String message = data.messages.get(option.offers.get(0).schedule.kind);
            if (message != null && !response.MessageList.contains(message))
                response.MessageList.add(message);
        }
        return response;
    }

    BookFlightResponse book(Accounts.Account user, BookFlightRequest request) throws ApiServer.ApiException {
        Search search = search(request.FSL_Id);
        BookFlightResponse response = new BookFlightResponse();
        String problem = search.held == null ? "choose a flight first" : checkPassengers(search, request.PassengerModel);
        if (problem != null) {
            response.Status = ResponseStatus.ModelIsNotValid;
            response.EndUserMessage = problem;
            return response;
        }
        Booking booking = new Booking();
        booking.fslId = search.id;
        booking.fbId = UUID.randomUUID().toString();
        booking.userId = user.id;
        booking.search = search;
        booking.options = search.held;
        booking.passengers = request.PassengerModel.PassengerInfo;
        booking.contact = request.PassengerModel.ContactInfoModel;
        booking.lastTicketingDate = new Date(System.currentTimeMillis() + 30 * 60000L);
        boolean fareChanged = false;
        for (Option option : booking.options) {
            FlightItemModel booked = item(search.request, option, true);
            booked.Tag = option.item.Tag;
            fareChanged |= booked.TotalChargeable != option.item.TotalChargeable;
            booking.heldTotals.add(option.item.TotalChargeable);
            booking.books.add(book(booking, booked));
        }
        booking.status = fareChanged ? FlightBookStatus.BookPriceChange : FlightBookStatus.ProviderRegistrationSuccess;
        for (FlightBookModel book : booking.books)
            book.FB_FlightBookStatus = booking.status;
        bookings.put(booking.fslId, booking);

        response.Status = fareChanged ? ResponseStatus.BookWithPriceChange : ResponseStatus.Success;
        response.FSL_Id = booking.fslId;
        response.FB_Id = booking.fbId;
        return response;
    }

    private FlightBookModel book(Booking booking, FlightItemModel item) {
        FlightBookModel book = new FlightBookModel();
        book.FB_Id = booking.fbId;
        book.FB_Number = booking.books.size() + 1;
        book.FSL_Id = booking.fslId;
        book.Usr_Id = booking.userId;
        book.Arl_Code = item.AirlinesAsList.get(0);
        book.FB_PNR = pnr();
        book.FB_CreateDate = new Date();
        book.FB_LastTicketingDate = booking.lastTicketingDate;
        book.FB_TotalChargeable = item.TotalChargeable;
        book.FB_TotalTax = item.TaxAmount;
        book.FB_BaseChargeable = item.BaseChargeable;
        book.FB_TotalFarAmount = item.TotalChargeable;
        book.FB_BaseFarAmount = item.BaseChargeable;
        book.FB_ContactEmail = booking.contact != null ? booking.contact.Email : null;
        book.FB_ContactTell = booking.contact != null ? booking.contact.PhoneNumber : null;
        book.FB_Type = item.FlightType.getValue();
        book.FlightItemModel = item;
        return book;
    }

    private String pnr() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder pnr = new StringBuilder();
        for (int i = 0; i < 6; i++)
            pnr.append(letters.charAt(random.nextInt(letters.length())));
        return pnr.toString();
    }

    /** One passenger for each the search counted, named, with a national code (domestic, unless foreign) or a passport (international); an infant with an adult. */
    private static String checkPassengers(Search search, PassengerModel model) {
        if (model == null || model.PassengerInfo == null)
            return "the passengers are missing";
        int[] counts = new int[4];
        int adults = search.request.ADT;
        for (PassengerInfoModel passenger : model.PassengerInfo) {
            if (passenger.PassengerType == null || blank(passenger.GivenName) || blank(passenger.SurName) || passenger.BirthDateAsDate == null)
                return "every passenger needs a name, a type and a date of birth";
            counts[passenger.PassengerType.getValue()]++;
            if (search.request.flightType == FlightType.DomesticFlight) {
                if (!passenger.Foreginer && (passenger.NationalCode == null || !passenger.NationalCode.matches("\\d{10}")))
                    return "a national code has ten digits";
            } else if (blank(passenger.PassportNumber) || passenger.PassportExpireDateAsDate == null) {
                return "an international flight needs each passenger's passport";
            }
            if (passenger.PassengerType == PassengerType.INF && (passenger.ParentIndex == null || passenger.ParentIndex < 0 || passenger.ParentIndex >= adults))
                return "an infant travels with one of the adults";
        }
        if (counts[1] != search.request.ADT || counts[2] != search.request.CHD || counts[3] != search.request.INF)
            return "the passengers don't match the search";
        if (model.ContactInfoModel == null || blank(model.ContactInfoModel.Email) || blank(model.ContactInfoModel.PhoneNumber))
            return "an e-mail and a phone number are needed";
        return null;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The caller's own booking of the search id. */
    Booking booking(ApiServer.Call call, String fslId) throws ApiServer.ApiException {
        Accounts.Account user = call.user();
        Booking booking = fslId == null ? null : bookings.get(fslId);
        if (booking == null)
            throw new ApiServer.ApiException(404, "no flight booking " + fslId);
        if (booking.userId != user.id)
            throw new ApiServer.ApiException(403, "not your booking");
        return booking;
    }

    ChangePriceModel priceChange(Booking booking) {
        ChangePriceModel model = new ChangePriceModel();
        model.Status = ResponseStatus.Success;
        model.FSL_Id = booking.fslId;
        model.FlightBookStatus = booking.status;
        model.BookList = new ArrayList<>();
        for (int i = 0; i < booking.books.size(); i++) {
            FlightBookModel book = booking.books.get(i);
            FlightSegmentViewModel[] segments = book.FlightItemModel.Items[0].Segments;
            ChangePriceItem item = new ChangePriceItem();
            item.AirlineCode = book.Arl_Code;
            item.AirlineName = airlineName(book.Arl_Code);
            item.FB_Number = book.FB_Number;
            item.Origin = segments[0].OriginCityName;
            item.Destination = segments[segments.length - 1].DestnationCityName;
            item.DepartTime = segments[0].DepartTime;
            item.ArrivalTime = segments[segments.length - 1].ArrivalTime;
            item.PriceList = new ArrayList<>();
            item.PriceList.add(price(booking.heldTotals.get(i), book.FB_CreateDate));
            item.PriceList.add(price(book.FB_TotalChargeable, book.FB_CreateDate));
            model.BookList.add(item);
        }
        return model;
    }

    private static PriceHistoryModel price(double total, Date date) {
        PriceHistoryModel price = new PriceHistoryModel();
        price.TotalChargable = (float) total;
        price.PricingDate = date;
        return price;
    }

    BookFlightResponse acceptPriceChange(Booking booking) {
        if (booking.status == FlightBookStatus.BookPriceChange)
            setStatus(booking, FlightBookStatus.ProviderRegistrationSuccess);
        BookFlightResponse response = new BookFlightResponse();
        response.Status = booking.status == FlightBookStatus.ProviderRegistrationSuccess || booking.status == FlightBookStatus.TicketSuccess
                ? ResponseStatus.Success : ResponseStatus.OperationError;
        response.FSL_Id = booking.fslId;
        response.FB_Id = booking.fbId;
        return response;
    }

    private static void setStatus(Booking booking, FlightBookStatus status) {
        booking.status = status;
        for (FlightBookModel book : booking.books)
            book.FB_FlightBookStatus = status;
    }

    FBookResultResponse bookResult(Booking booking) {
        FBookResultResponse result = new FBookResultResponse();
        result.Status = ResponseStatus.Success;
        result.FSL_Id = booking.fslId;
        result.FlightBooks = new ArrayList<>(booking.books);
        result.SelectedFlight = new ArrayList<>();
        for (FlightBookModel book : booking.books)
            result.SelectedFlight.add(book.FlightItemModel);
        result.PassengerInfo = new ArrayList<>();
        for (PassengerInfoModel passenger : booking.passengers) {
            BookResultPassengerModel person = new BookResultPassengerModel();
            person.Psg_Title = passenger.Psg_Title;
            person.PassengerType = passenger.PassengerType;
            person.GivenName = passenger.GivenName;
            person.SurName = passenger.SurName;
            person.PassportNumber = passenger.PassportNumber;
            person.PassportCountry = passenger.PassportCountry;
            person.PassportExpireDateAsDate = passenger.PassportExpireDateAsDate;
            person.NationalCode = passenger.NationalCode;
            person.BirthDateAsDate = passenger.BirthDateAsDate;
            person.ParentIndex = passenger.ParentIndex;
            person.Foreigner = passenger.Foreginer;
            result.PassengerInfo.add(person);
        }
        result.ContactInfo = booking.contact;
        result.SearchDetails = booking.search.request;
        result.AllowTicketing = booking.status == FlightBookStatus.ProviderRegistrationSuccess;
        result.PromotionCodeResult = booking.discount != null ? discountResult(booking, booking.discount) : null;
        return result;
    }

    private static double total(Booking booking) {
        double total = 0;
        for (FlightBookModel book : booking.books)
            total += book.FB_TotalChargeable;
        return total;
    }

    private static double discountAmount(Booking booking, Discount discount) {
        double amount = discount.percent > 0 ? Math.round(total(booking) * discount.percent / 100.0) : discount.amount;
        if (discount.maxAmount > 0)
            amount = Math.min(amount, discount.maxAmount);
        return Math.min(amount, total(booking));
    }

    /** What the ticket costs: the bookings' total less the discount. */
    static double payable(Booking booking) {
        return total(booking) - (booking.discount != null ? discountAmount(booking, booking.discount) : 0);
    }

    private static PromotionCodeResultModel discountResult(Booking booking, Discount discount) {
        PromotionCodeResultModel result = new PromotionCodeResultModel();
        result.Code = discount.code;
        result.PromotionName = discount.name;
        result.IsValid = true;
        result.UserId = booking.userId;
        result.AmountPercent = discount.percent;
        result.AmountPrice = (int) discountAmount(booking, discount);
        result.AppliedDiscountAmount = result.AmountPrice;
        result.TotalChargeable = (int) (total(booking) - result.AmountPrice);
        return result;
    }

    PromotionCodeRegisterResponse applyDiscount(ApiServer.Call call, PromotionCodeCheckRequest request) throws ApiServer.ApiException {
        PromotionCodeRegisterResponse response = new PromotionCodeRegisterResponse();
        if (request.RefrenceType != PromotionCodeUsageReferenceType.Flight) {
            response.Status = ResponseStatus.ModelIsNotValid;
            return response;
        }
        Booking booking = booking(call, request.RefrenceId);
        response.Status = ResponseStatus.Success;
        Discount discount = null;
        for (Discount d : data.discountCodes)
            if (d.code.equalsIgnoreCase(request.Code == null ? "" : request.Code.trim()))
                discount = d;
        if (discount == null || booking.status == FlightBookStatus.TicketSuccess) {
            response.CheckResult = new PromotionCodeResultModel();
            response.CheckResult.IsValid = false;
            response.CheckResult.MessageText = "This code is not valid";
            return response;
        }
        booking.discount = discount;
        response.CheckResult = discountResult(booking, discount);
        return response;
    }

    BaseResponse removeDiscount(ApiServer.Call call, PromotionCodeCheckRequest request) throws ApiServer.ApiException {
        BaseResponse response = new BaseResponse();
        if (request.RefrenceType != PromotionCodeUsageReferenceType.Flight) {
            response.Status = ResponseStatus.ModelIsNotValid;
            return response;
        }
        Booking booking = booking(call, request.RefrenceId);
        response.Status = booking.status == FlightBookStatus.TicketSuccess ? ResponseStatus.OperationError : ResponseStatus.Success;
        if (response.Status == ResponseStatus.Success)
            booking.discount = null;
        return response;
    }

    // ---- ticket

    /** Issues the ticket against the user's credit; with too little credit the app is sent to the bank gateway (PriceChargeRequired). */
    CreateETicketResponseModel issue(Accounts.Account user, Booking booking) {
        CreateETicketResponseModel response = new CreateETicketResponseModel();
        response.FSL_Id = booking.fslId;
        response.FlightType = booking.search.request.flightType;
        if (booking.status == FlightBookStatus.TicketSuccess) {
            response.Status = ResponseStatus.Success;
            response.TicketHtmlBody = booking.ticketHtml;
            return response;
        }
        if (booking.status == FlightBookStatus.BookPriceChange) {
            response.Status = ResponseStatus.BookWithPriceChange;
            return response;
        }
        if (System.currentTimeMillis() > booking.lastTicketingDate.getTime()) {
            response.Status = ResponseStatus.OutOfDate;
            response.EndUserMessage = "The time to pay for this booking is over";
            return response;
        }
        double amount = payable(booking);
        if (user.credit < amount) {
            response.Status = ResponseStatus.PriceChargeRequired;
            return response;
        }
        user.credit -= amount;
        Date now = new Date();
        for (PassengerInfoModel passenger : booking.passengers) {
            passenger.TicketingDate = now;
            passenger.ETicketNumber = String.format(Locale.ENGLISH, "%03d%010d", 96, Math.abs(random.nextLong() % 10000000000L));
        }
        setStatus(booking, FlightBookStatus.TicketSuccess);
        booking.ticketHtml = ticketHtml(booking, amount);
        response.Status = ResponseStatus.Success;
        response.TicketHtmlBody = booking.ticketHtml;
        return response;
    }

    EticketModelResponse ticket(Booking booking) {
        EticketModelResponse response = new EticketModelResponse();
        response.SL_Id = booking.fslId;
        if (booking.status != FlightBookStatus.TicketSuccess) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        response.Status = ResponseStatus.Success;
        response.Value = booking.ticketHtml;
        return response;
    }

    private static String ticketHtml(Booking booking, double paid) {
        SimpleDateFormat when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        StringBuilder html = new StringBuilder("<html><body><h1>E-ticket</h1>");
        for (FlightBookModel book : booking.books) {
            html.append("<h2>Booking ").append(escape(book.FB_PNR)).append("</h2><table>");
            for (FlightResultItem item : book.FlightItemModel.Items)
                for (FlightSegmentViewModel segment : item.Segments)
                    html.append("<tr><td>").append(escape(segment.OperatingAirlineCode + segment.FlightNumber)).append("</td><td>")
                            .append(escape(segment.OriginCityName)).append(" (").append(escape(segment.OriginAirportCode)).append(") ")
                            .append(when.format(segment.DepartTime)).append("</td><td>")
                            .append(escape(segment.DestnationCityName)).append(" (").append(escape(segment.DestinationAirportCode)).append(") ")
                            .append(when.format(segment.ArrivalTime)).append("</td><td>").append(escape(segment.CabinTypeName)).append("</td></tr>");
            html.append("</table>");
        }
        html.append("<h2>Passengers</h2><table>");
        for (PassengerInfoModel passenger : booking.passengers)
            html.append("<tr><td>").append(escape(passenger.GivenName + " " + passenger.SurName)).append("</td><td>")
                    .append(passenger.PassengerType.name()).append("</td><td>").append(passenger.ETicketNumber).append("</td></tr>");
        html.append("</table><p>Paid: ").append(String.format(Locale.ENGLISH, "%,.0f", paid)).append(" IRR</p></body></html>");
        return html.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
