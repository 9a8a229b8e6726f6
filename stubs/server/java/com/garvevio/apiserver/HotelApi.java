/*
 * Serves the hotel endpoints from register, each a thin wrapper that reads the call's request and
 * hands it to one method here. A search from post must come first: it stores a Search under a
 * random id in the searches map, and every later call looks that id up. Searching, paging,
 * filtering, the map, details, availability and cancel policy all rank offers by the lists that
 * offers builds, so a combination index means the same offer in every reply. Bookings are keyed by
 * that same search id, so a search holds one booking; vouchering charges the user's credit and
 * freezes any discount code. Discount calls for other kinds of booking go to the handlers
 * registered before this one.
 */
package com.garvevio.apiserver;

import com.garvevio.app.bus.JsonUtil;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeCheckRequest;
import com.garvevio.model.service.DiscountCode.PromotionCodeRegisterResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeResultModel;
import com.garvevio.model.service.enums.PromotionCodeUsageReferenceType;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.BookHotelRequestModel;
import com.garvevio.model.service.Hotel.BookingOptions;
import com.garvevio.model.service.Hotel.CancelPolicies;
import com.garvevio.model.service.Hotel.CancelPolicy;
import com.garvevio.model.service.Hotel.CancelPolicyResultModel;
import com.garvevio.model.service.Hotel.CreateVoucherRequestModel;
import com.garvevio.model.service.Hotel.CreateVoucherResponseModel;
import com.garvevio.model.service.Hotel.DayRate;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Hotel.HotelAreaModel;
import com.garvevio.model.service.Hotel.HotelBookResultInfoModel;
import com.garvevio.model.service.Hotel.HotelBookSummeryModel;
import com.garvevio.model.service.Hotel.HotelDetailLogResponseModel;
import com.garvevio.model.service.Hotel.HotelDetails;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelLocationsResponse;
import com.garvevio.model.service.Hotel.HotelLocationsResultModel;
import com.garvevio.model.service.Hotel.HotelRoomAvailabilityResponseModel;
import com.garvevio.model.service.Hotel.HotelRoomInfo;
import com.garvevio.model.service.Hotel.HotelRoomSelectModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectResponseModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.Hotel.HotelSearchLogModel;
import com.garvevio.model.service.Hotel.HotelSearchLogRequest;
import com.garvevio.model.service.Hotel.HotelSearchPostRequest;
import com.garvevio.model.service.Hotel.HotelSelectModel;
import com.garvevio.model.service.Hotel.RoomCombination;
import com.garvevio.model.service.Hotel.RoomDetailInfo;
import com.garvevio.model.service.Hotel.RoomGuest;
import com.garvevio.model.service.Hotel.Rooms;
import com.garvevio.model.service.Hotel.SearchHotelResponseModel;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.enums.CancellationChargeTypeForHotel;
import com.garvevio.model.service.enums.GuestType;
import com.garvevio.model.service.enums.HotelBookStatus;
import com.garvevio.model.service.enums.HotelInfoHotelRating;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.PolicyFormat;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the web API stand-in: hotels. A search takes the hotels of hotel.json in one city whose
 * rooms can hold the asked guests (every hotel takes guests on any date) and offers, per board,
 * one room type for each asked room. Results are filtered, sorted and paged as asked; a hotel's
 * details, room offers and cancel policy are given under the search id; a logged-in user books an
 * offer with its guests, and its voucher is issued against the user's credit. Searches and
 * bookings are kept in memory. Prices are in rials; the filter's prices are in tomans (rials/10),
 * as the filter screen shows and sends them.
 */
public class HotelApi {

    /** How long a booked room is held for its voucher. */
    static final int HOLD_MINUTES = 15;

    static class Data {
        List<String> supplierPolicy;
        List<Hotel> hotels;
        List<Discount> discountCodes = new ArrayList<>();
    }

    /** A discount code for hotel bookings: a percentage of the total, at most maxAmount (rials). */
    static class Discount {
        String code, name;
        int percent;
        double maxAmount;
    }

    static class Hotel {
        String code, city, name, address, phone, email, tripAdvisor, score, description, policy;
        int stars;
        Area area;
        double lat, lng;
        List<String> facilities, attractions, images, norms;
        List<RoomType> rooms;
        Cancel cancel;
    }

    static class Area {
        int id;
        String title;
    }

    static class RoomType {
        String code, name;
        int adults, children;
        List<Board> boards;

        Board board(String code) {
            for (Board board : boards)
                if (board.code.equals(code))
                    return board;
            return null;
        }

        boolean takes(RoomGuest guests) {
            return guests.AdultCount <= adults && guests.AdultCount + guests.ChildCount <= adults + children;
        }
    }

    static class Board {
        String code, name;
        double nightly;
    }

    /** Free cancellation until freeDays before check-in, then percent of the room price. */
    static class Cancel {
        int freeDays;
        double percent;
    }

    /** One room offer: a board and, for each asked room, the room type that holds its guests. */
    static class Offer {
        final String board;
        final List<RoomType> types;
        final double nightly;

        Offer(String board, List<RoomType> types) {
            this.board = board;
            this.types = types;
            double sum = 0;
            for (RoomType type : types)
                sum += type.board(board).nightly;
            nightly = sum;
        }
    }

    static class Search {
        String id;
        HotelSearchPostRequest request;
        Inventory.HotelCity city;
        int nights;
        Date expires;
        final Map<String, List<Offer>> offers = new LinkedHashMap<>();
    }

    static class Booking {
        String id;
        int userId;
        Search search;
        Hotel hotel;
        Offer offer;
        BookHotelRequestModel request;
        HotelBookStatus status;
        Date bookedAt, lastVoucherTime;
        String confirmationNo;
        String voucher;
        Discount discount;
    }

    final Data data;
    final Inventory inventory;
    final Map<String, Search> searches = new HashMap<>();
    final Map<String, Booking> bookings = new HashMap<>();
    private int nextBooking = 1;

    HotelApi(Data data, Inventory inventory) {
        this.data = data;
        this.inventory = inventory;
    }

    public static void register(ApiServer server) throws IOException {
        HotelApi api = new HotelApi(Inventory.load("hotel.json", Data.class), server.inventory);

        server.register("SearchHotelPost", call -> api.post(call.read(HotelSearchPostRequest.class)));
        server.register("SearchHotelGet", call -> api.page(call.read(HotelSearchGetRequest.class)));
        server.register("SearchHotelFilter", call -> api.filter(call.<String>read(String.class)));
        server.register("SearchHotelMap", call -> api.map(call.read(HotelSearchGetRequest.class)));
        server.register("GetSelectHotelDetails", call -> api.details(call.read(HotelSelectModel.class)));
        server.register("HotelRoomAvailability", call -> api.availability(call.read(HotelSelectModel.class)));
        server.register("HotelCancelPolicy", call -> api.cancelPolicy(call.read(HotelRoomSelectModel.class)));
        server.register("GetHotelPassengerInfo", call -> {
            HotelRoomSelectModel request = call.read(HotelRoomSelectModel.class);
            return api.passengerInfo(AccountApi.own(call, request.UserId), request);
        });
        UserApi.follow(server, api);
        server.register("BookHotel", call -> {
            BookHotelRequestModel request = call.read(BookHotelRequestModel.class);
            return api.book(AccountApi.own(call, request.UserId), request);
        });
        server.register("GetHotelBookResult", call ->
                api.bookResult(call.user(), call.<HotelSearchLogRequest>read(HotelSearchLogRequest.class).HSL_ID));
        server.register("PostHotelVoucher", call -> {
            CreateVoucherRequestModel request = call.read(CreateVoucherRequestModel.class);
            return api.voucher(AccountApi.own(call, request.UserId), request.HSL_Id);
        });
        server.register("GetHotelVoucherBySLID", call -> api.voucherView(call.user(), call.<String>read(String.class)));
        // discount codes of hotel bookings; the others go on to the handler registered before
        ApiServer.Handler apply = server.handler("ApplyDiscountCode"), remove = server.handler("RemoveDiscountCode");
        server.register("ApplyDiscountCode", call -> {
            PromotionCodeCheckRequest request = call.read(PromotionCodeCheckRequest.class);
            return request.RefrenceType == PromotionCodeUsageReferenceType.Hotel ? api.applyDiscount(call.user(), request) : apply.handle(call);
        });
        server.register("RemoveDiscountCode", call -> {
            PromotionCodeCheckRequest request = call.read(PromotionCodeCheckRequest.class);
            return request.RefrenceType == PromotionCodeUsageReferenceType.Hotel ? api.removeDiscount(call.user(), request) : remove.handle(call);
        });
    }

    // region search

    GenericResponse<String> post(HotelSearchPostRequest request) {
        GenericResponse<String> response = new GenericResponse<>();
        String problem = check(request);
        if (problem != null)
            return refused(response, ResponseStatus.ModelIsNotValid, problem);

        Search search = new Search();
        do {
            search.id = UUID.randomUUID().toString();
        } while (search.id.startsWith("00000000"));
        search.request = request;
        search.city = hotelCity(request.CityId);
        search.nights = nights(request.CheckInDate, request.CheckOutDate);
        search.expires = minutesFromNow(30);
        for (Hotel hotel : data.hotels) {
            if (!hotel.city.equals(search.city.code))
                continue;
            List<Offer> offers = offers(hotel, request.RoomGuests);
            if (!offers.isEmpty())
                search.offers.put(hotel.code, offers);
        }
        searches.put(search.id, search);
        response.Status = ResponseStatus.Success;
        response.Data = search.id;
        return response;
    }

    /** What is wrong with a search request, or null. */
    String check(HotelSearchPostRequest request) {
        Inventory.HotelCity city = hotelCity(request.CityId);
        if (city == null)
            return "Unknown city";
        if (request.HotelType != null && (request.HotelType == HotelType.Domestic) != city.domestic)
            return "The city is not a " + (request.HotelType == HotelType.Domestic ? "domestic" : "foreign") + " destination";
        if (request.CheckInDate == null || request.CheckOutDate == null)
            return "Choose the dates";
        if (request.CheckInDate.before(startOfToday()))
            return "The check-in date has passed";
        if (nights(request.CheckInDate, request.CheckOutDate) < 1)
            return "Check-out must come after check-in";
        if (request.RoomGuests == null || request.RoomGuests.length == 0)
            return "Choose the rooms";
        for (RoomGuest room : request.RoomGuests) {
            if (room == null || room.AdultCount < 1 || room.ChildCount < 0)
                return "Every room needs an adult";
            int ages = room.ChildAge == null ? 0 : room.ChildAge.length;
            if (ages != room.ChildCount)
                return "Give every child's age";
            for (int i = 0; i < ages; i++)
                if (room.ChildAge[i] < 0 || room.ChildAge[i] > 17)
                    return "A child is under 18";
        }
        return null;
    }

    /**
     * The offers of a hotel for the asked rooms, cheapest first: per room type and board, each
     * room gets that type if it holds its guests, else the smallest type with that board that does.
     */
    static List<Offer> offers(Hotel hotel, RoomGuest[] rooms) {
        List<Offer> offers = new ArrayList<>();
        for (RoomType base : hotel.rooms)
            for (Board board : base.boards) {
                List<RoomType> types = new ArrayList<>();
                for (RoomGuest guests : rooms) {
                    RoomType type = base.takes(guests) ? base : smallest(hotel, guests, board.code);
                    if (type == null) {
                        types = null;
                        break;
                    }
                    types.add(type);
                }
                if (types != null && !has(offers, board.code, types))
                    offers.add(new Offer(board.code, types));
            }
        offers.sort(Comparator.comparingDouble(offer -> offer.nightly));
        return offers;
    }

    private static RoomType smallest(Hotel hotel, RoomGuest guests, String board) {
        RoomType best = null;
        for (RoomType type : hotel.rooms)
            if (type.takes(guests) && type.board(board) != null
                    && (best == null || type.adults + type.children < best.adults + best.children))
                best = type;
        return best;
    }

    private static boolean has(List<Offer> offers, String board, List<RoomType> types) {
        for (Offer offer : offers)
            if (offer.board.equals(board) && offer.types.equals(types))
                return true;
        return false;
    }

    SearchHotelResponseModel page(HotelSearchGetRequest request) {
        SearchHotelResponseModel response = new SearchHotelResponseModel();
        Search search = searches.get(request.HSL_Id);
        if (search == null)
            return refused(response, ResponseStatus.ObjectNotFound, "The search has expired, search again");
        GridPagingModel paging = request.PagingModel != null ? request.PagingModel : new GridPagingModel();
        int size = paging.Size > 0 ? paging.Size : 10;
        int page = Math.max(paging.Page, 1);

        List<HotelInfoResult> all = new ArrayList<>();
        for (Hotel hotel : matching(search, request))
            all.add(result(search, hotel));
        all.sort(order(paging.SortColumn != null ? paging.SortColumn : request.SortColumn, paging.SortDirection));

        response.Status = ResponseStatus.Success;
        response.HotelResultPagedList = new PagedList<>();
        response.HotelResultPagedList.TotalItemSize = all.size();
        response.HotelResultPagedList.PageSize = size;
        response.HotelResultPagedList.PageIndex = page;
        response.HotelResultPagedList.ItemList = new ArrayList<>(all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size())));
        response.FilterHotelName = request.HotelName;
        response.Destination = search.city.name;
        response.CheckInDate = search.request.CheckInDate;
        response.CheckOutDate = search.request.CheckOutDate;
        response.NoOfRooms = search.request.RoomGuests.length;
        response.RoomGuests = search.request.RoomGuests;
        response.HSL_Id = search.id;
        response.ExpireDate = search.expires;
        return response;
    }

    /** The found hotels the request's filters let through: name, areas, stars and price. */
    List<Hotel> matching(Search search, HotelSearchGetRequest request) {
        List<Hotel> hotels = new ArrayList<>();
        for (String code : search.offers.keySet()) {
            Hotel hotel = hotel(code);
            double price = cheapest(search, hotel) / 10;
            if (request.HotelName != null && !request.HotelName.trim().isEmpty()
                    && !hotel.name.toLowerCase(Locale.ROOT).contains(request.HotelName.trim().toLowerCase(Locale.ROOT)))
                continue;
            if (request.SelectedAreaIds != null && !request.SelectedAreaIds.isEmpty() && !request.SelectedAreaIds.contains(hotel.area.id))
                continue;
            if (request.SelectedHoteRating != null && request.SelectedHoteRating.length > 0
                    && !Arrays.asList(request.SelectedHoteRating).contains(HotelInfoHotelRating.All)
                    && !Arrays.asList(request.SelectedHoteRating).contains(HotelInfoHotelRating.fromValue(hotel.stars)))
                continue;
            if ((request.MinPrice != null && price < request.MinPrice) || (request.MaxPrice != null && price > request.MaxPrice))
                continue;
            hotels.add(hotel);
        }
        return hotels;
    }

    /** By price (TotalChargeable), stars (Rating) or name (HotelName); then by name. */
    static Comparator<HotelInfoResult> order(String column, SortDirection direction) {
        Comparator<HotelInfoResult> order;
        if ("Rating".equals(column))
            order = Comparator.comparingInt(hotel -> hotel.Rating.getValue());
        else if ("HotelName".equals(column))
            order = Comparator.comparing(hotel -> hotel.HotelName.toLowerCase(Locale.ROOT));
        else
            order = Comparator.comparingDouble(hotel -> hotel.TotalChargeable);
        if (direction == SortDirection.Descending)
            order = order.reversed();
        return order.thenComparing(hotel -> hotel.HotelName);
    }

    HotelInfoResult result(Search search, Hotel hotel) {
        Offer offer = search.offers.get(hotel.code).get(0);
        HotelInfoResult result = new HotelInfoResult();
        result.HotelID = data.hotels.indexOf(hotel) + 1;
        result.HotelSelectKey = hotel.code;
        result.HotelCode = hotel.code;
        result.HotelName = hotel.name;
        result.Rating = HotelInfoHotelRating.fromValue(hotel.stars);
        result.HotelDescription = hotel.description;
        result.HotelAddress = hotel.address;
        result.HotelContactNo = hotel.phone;
        result.HotelPicture = hotel.images.get(0);
        result.TripAdvisorRating = hotel.tripAdvisor;
        result.TripAdvisorReviewURL = reviewUrl(hotel);
        result.Currency = "IRR";
        result.TotalChargeable = result.TotalPrice = result.BaseCurrencyTotalPrice = offer.nightly * search.nights;
        result.Latitude = hotel.lat;
        result.Longitude = hotel.lng;
        result.RoomDetails = new Rooms[offer.types.size()];
        for (int i = 0; i < offer.types.size(); i++) {
            result.RoomDetails[i] = new Rooms();
            result.RoomDetails[i].RoomType = offer.types.get(i).name;
            result.RoomDetails[i].RatePlanCode = offer.board;
            result.RoomDetails[i].Inclusion = offer.types.get(i).board(offer.board).name;
        }
        return result;
    }

    /**
     * The filter's choices over the found hotels: price range, areas and the lowest price per
     * star count. The filter screen reads the areas from the reply's own JSON with a plain Gson,
     * so they are written plain, beside what the app's Gson writes for the rest.
     */
    Object filter(String searchId) {
        Search search = searches.get(searchId);
        if (search == null)
            return refused(new GenericResponse<HotelFilterModel>(), ResponseStatus.ObjectNotFound, "The search has expired, search again");
        HotelFilterModel model = new HotelFilterModel();
        model.MinPriceForHotelRating = new Hashtable<>();
        List<HotelAreaModel> areas = new ArrayList<>();
        List<Integer> areaIds = new ArrayList<>();
        model.MinPrice = Double.MAX_VALUE;
        for (String code : search.offers.keySet()) {
            Hotel hotel = hotel(code);
            double price = cheapest(search, hotel);
            model.MinPrice = Math.min(model.MinPrice, price);
            model.MaxPrice = Math.max(model.MaxPrice, price);
            HotelInfoHotelRating rating = HotelInfoHotelRating.fromValue(hotel.stars);
            Double lowest = model.MinPriceForHotelRating.get(rating);
            if (lowest == null || price < lowest)
                model.MinPriceForHotelRating.put(rating, price);
            if (!areaIds.contains(hotel.area.id)) {
                areaIds.add(hotel.area.id);
                HotelAreaModel area = new HotelAreaModel();
                area.Id = hotel.area.id;
                area.Title = hotel.area.title;
                areas.add(area);
            }
        }
        if (search.offers.isEmpty())
            model.MinPrice = 0;

        JsonObject reply = new JsonObject();
        reply.add("Status", JsonUtil.gson.toJsonTree(ResponseStatus.Success));
        JsonObject data = JsonUtil.gson.toJsonTree(model, HotelFilterModel.class).getAsJsonObject();
        data.add("Areas", new Gson().toJsonTree(areas));
        reply.add("Data", data);
        return reply;
    }

    HotelLocationsResponse map(HotelSearchGetRequest request) {
        HotelLocationsResponse response = new HotelLocationsResponse();
        Search search = searches.get(request.HSL_Id);
        if (search == null)
            return refused(response, ResponseStatus.ObjectNotFound, "The search has expired, search again");
        response.Status = ResponseStatus.Success;
        response.Hotels = new ArrayList<>();
        for (Hotel hotel : matching(search, request)) {
            HotelLocationsResultModel location = new HotelLocationsResultModel();
            location.HotelSelectKey = hotel.code;
            location.HotelTitle = hotel.name;
            location.Rating = HotelInfoHotelRating.fromValue(hotel.stars);
            location.Latitude = hotel.lat;
            location.Longitude = hotel.lng;
            location.TotalChargeable = Math.round(cheapest(search, hotel));
            location.ScoreRating = hotel.score;
            location.TripAdvisorRating = hotel.tripAdvisor;
            response.Hotels.add(location);
        }
        return response;
    }

    // endregion

    // region one hotel

    HotelDetailLogResponseModel details(HotelSelectModel request) {
        HotelDetailLogResponseModel response = new HotelDetailLogResponseModel();
        Search search = searches.get(request.HSL_ID);
        if (search == null || !search.offers.containsKey(request.HotelSelectKey))
            return refused(response, ResponseStatus.ObjectNotFound, "The hotel is not in this search");
        response.Status = ResponseStatus.Success;
        response.HotelSearchLogModel = log(search);
        response.HotelDetail = details(hotel(request.HotelSelectKey), search.city);
        return response;
    }

    HotelDetails details(Hotel hotel, Inventory.HotelCity city) {
        HotelDetails details = new HotelDetails();
        details.HotelName = hotel.name;
        details.HotelCode = hotel.code;
        details.CountryName = city.countryName;
        details.Address = hotel.address;
        details.Description = hotel.description;
        details.PhoneNumber = hotel.phone;
        details.Email = hotel.email;
        details.Map = hotel.lat + "|" + hotel.lng;
        details.TripAdvisorRating = hotel.tripAdvisor;
        details.TripAdvisorReviewURL = reviewUrl(hotel);
        details.Attractions = hotel.attractions.toArray(new String[0]);
        details.HotelFacilities = hotel.facilities.toArray(new String[0]);
        details.HotelRating = HotelInfoHotelRating.fromValue(hotel.stars);
        details.HotelPolicy = hotel.policy;
        details.Image = hotel.images.get(0);
        details.ImageUrls = hotel.images.toArray(new String[0]);
        details.RoomInfo = new RoomDetailInfo[hotel.rooms.size()];
        for (int i = 0; i < hotel.rooms.size(); i++) {
            details.RoomInfo[i] = new RoomDetailInfo();
            details.RoomInfo[i].RoomName = hotel.rooms.get(i).name;
            details.RoomInfo[i].RoomTypeCode = hotel.rooms.get(i).code;
            details.RoomInfo[i].Description = hotel.rooms.get(i).name + " for " + hotel.rooms.get(i).adults + " adult(s)";
        }
        return details;
    }

    HotelRoomAvailabilityResponseModel availability(HotelSelectModel request) {
        HotelRoomAvailabilityResponseModel response = new HotelRoomAvailabilityResponseModel();
        Search search = searches.get(request.HSL_ID);
        if (search == null || !search.offers.containsKey(request.HotelSelectKey))
            return refused(response, ResponseStatus.ObjectNotFound, "The hotel is not in this search");
        Hotel hotel = hotel(request.HotelSelectKey);
        List<Offer> offers = search.offers.get(hotel.code);
        List<HotelRoomInfo> rooms = new ArrayList<>();
        response.OptionsForBooking = new BookingOptions();
        response.OptionsForBooking.FixedFormat = true;
        response.OptionsForBooking.RoomCombination = new RoomCombination[offers.size()];
        for (int i = 0; i < offers.size(); i++) {
            HotelRoomInfo[] offerRooms = rooms(search, hotel, offers.get(i), i);
            RoomCombination combination = new RoomCombination();
            combination.CombinationIndex = i;
            combination.RoomIndex = new String[offerRooms.length];
            for (int r = 0; r < offerRooms.length; r++)
                combination.RoomIndex[r] = offerRooms[r].RoomIndex;
            response.OptionsForBooking.RoomCombination[i] = combination;
            rooms.addAll(Arrays.asList(offerRooms));
        }
        response.Status = ResponseStatus.Success;
        response.HotelSearchLogModel = log(search);
        response.HotelRooms = rooms.toArray(new HotelRoomInfo[0]);
        response.HotelRating = HotelInfoHotelRating.fromValue(hotel.stars);
        response.HotelSelectKey = hotel.code;
        response.HotelInfoId = data.hotels.indexOf(hotel) + 1;
        response.ExpireDate = search.expires;
        return response;
    }

    /** The rooms of one offer, one per asked room, with the nightly rates of the stay. */
    HotelRoomInfo[] rooms(Search search, Hotel hotel, Offer offer, int offerIndex) {
        HotelRoomInfo[] rooms = new HotelRoomInfo[offer.types.size()];
        for (int r = 0; r < rooms.length; r++) {
            RoomType type = offer.types.get(r);
            Board board = type.board(offer.board);
            HotelRoomInfo room = new HotelRoomInfo();
            room.RoomIndex = String.valueOf(offerIndex * rooms.length + r);
            room.RoomTypeCode = type.code;
            room.RoomTypeName = type.name;
            room.RatePlanCode = board.code;
            room.Inclusion = board.name;
            room.Description = type.name + ", " + board.name;
            room.MaxAdult = String.valueOf(type.adults);
            room.MaxChild = String.valueOf(type.children);
            room.MaxOccupancy = String.valueOf(type.adults + type.children);
            room.DayRates = new DayRate[search.nights];
            for (int night = 0; night < search.nights; night++) {
                room.DayRates[night] = new DayRate();
                room.DayRates[night].Date = plusDays(search.request.CheckInDate, night);
                room.DayRates[night].BaseFare = room.DayRates[night].BaseFareIRR = board.nightly;
            }
            room.RoomFare = room.RoomFareIRR = board.nightly * search.nights;
            room.TotalFare = room.TotalFareIRR = room.TotalChargeableIRR = room.RoomFare;
            room.Currency = room.PrefCurrency = "IRR";
            room.PrefPrice = String.valueOf(Math.round(room.RoomFare));
            room.RefundDate = deadline(search, hotel);
            rooms[r] = room;
        }
        return rooms;
    }

    GenericResponse<CancelPolicyResultModel> cancelPolicy(HotelRoomSelectModel request) {
        GenericResponse<CancelPolicyResultModel> response = new GenericResponse<>();
        Search search = request.Hotel == null ? null : searches.get(request.Hotel.HSL_ID);
        Offer offer = offer(search, request);
        if (offer == null)
            return refused(response, ResponseStatus.ObjectNotFound, "The room is not in this search");
        response.Status = ResponseStatus.Success;
        response.Data = cancelPolicy(search, hotel(request.Hotel.HotelSelectKey), offer, request.SelectedCombinationIndex);
        return response;
    }

    /**
     * Per room: free until the hotel's deadline (when that is still ahead), then the hotel's
     * percentage of the room's price up to check-in.
     */
    CancelPolicyResultModel cancelPolicy(Search search, Hotel hotel, Offer offer, int offerIndex) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date deadline = deadline(search, hotel);
        Date today = startOfToday();
        HotelRoomInfo[] rooms = rooms(search, hotel, offer, offerIndex);
        List<CancelPolicy> nodes = new ArrayList<>();
        for (HotelRoomInfo room : rooms) {
            if (deadline.after(today))
                nodes.add(node(room, CancellationChargeTypeForHotel.Fixed, 0, 0, day.format(today), day.format(deadline)));
            nodes.add(node(room, CancellationChargeTypeForHotel.Percentage, hotel.cancel.percent,
                    room.TotalChargeableIRR * hotel.cancel.percent / 100, day.format(deadline), day.format(search.request.CheckInDate)));
        }
        CancelPolicyResultModel result = new CancelPolicyResultModel();
        result.CancelPolicies = new CancelPolicies();
        result.CancelPolicies.PolicyFormat = PolicyFormat.Nodes;
        result.CancelPolicies.ResultIndex = offerIndex;
        result.CancelPolicies.LastCancellationDeadline = deadline;
        result.CancelPolicies.CancelPolicy = nodes.toArray(new CancelPolicy[0]);
        result.CancelPolicies.DefaultPolicy = String.format(Locale.ENGLISH,
                "Free cancellation until %s; after that %s%% of the room price is charged.", day.format(deadline), trim(hotel.cancel.percent));
        result.CancelPolicies.TextPolicy = new String[]{result.CancelPolicies.DefaultPolicy};
        result.HotelNorms = hotel.norms.toArray(new String[0]);
        result.SupplierPolicy = data.supplierPolicy.toArray(new String[0]);
        return result;
    }

    private static CancelPolicy node(HotelRoomInfo room, CancellationChargeTypeForHotel type, double charge, double chargeIrr, String from, String to) {
        CancelPolicy node = new CancelPolicy();
        node.RoomIndex = room.RoomIndex;
        node.RoomTypeName = room.RoomTypeName;
        node.ChargeType = type;
        node.CancellationCharge = charge;
        node.CancellationChargeIRR = chargeIrr;
        node.Currency = node.PrefCurrency = "IRR";
        node.PrefCancellationCharge = String.valueOf(Math.round(chargeIrr));
        node.FromDate = from;
        node.ToDate = to;
        return node;
    }

    // endregion

    // region booking

    /** The chosen offer's rooms and the user's contact details for the guest form. */
    HotelRoomSelectResponseModel passengerInfo(Accounts.Account user, HotelRoomSelectModel request) {
        HotelRoomSelectResponseModel response = new HotelRoomSelectResponseModel();
        Search search = request.Hotel == null ? null : searches.get(request.Hotel.HSL_ID);
        Offer offer = offer(search, request);
        if (offer == null)
            return refused(response, ResponseStatus.ObjectNotFound, "The room is not in this search");
        Hotel hotel = hotel(request.Hotel.HotelSelectKey);
        response.Status = ResponseStatus.Success;
        response.HotelDetail = details(hotel, search.city);
        response.SelectedRoom = request;
        response.HotelRooms = rooms(search, hotel, offer, request.SelectedCombinationIndex);
        response.ExpireDate = search.expires;
        response.HotelSearchLogModel = log(search);
        response.HotelContactEmail = user.email;
        response.HotelContactTel = user.phoneNumber;
        return response;
    }

    /**
     * Books the offer for the user under the search id, with one guest per asked person, each in
     * its room: the room is then held HOLD_MINUTES for its voucher.
     */
    BaseResponse book(Accounts.Account user, BookHotelRequestModel request) {
        BaseResponse response = new BaseResponse();
        HotelRoomSelectModel select = request.HotelRoomSelect;
        Search search = select == null || select.Hotel == null ? null : searches.get(select.Hotel.HSL_ID);
        Offer offer = offer(search, select);
        if (offer == null)
            return refused(response, ResponseStatus.ObjectNotFound, "The room is not in this search");
        Booking old = bookings.get(search.id);
        if (old != null && (old.status == HotelBookStatus.Vouchered || old.userId != user.id))
            return refused(response, ResponseStatus.ObjectAlreadyCreated, "This search is already booked");
        if (blank(request.HotelContactEmail) || !request.HotelContactEmail.contains("@") || blank(request.HotelContactTel))
            return refused(response, ResponseStatus.ModelIsNotValid, "Give an e-mail address and a phone number");
        String problem = checkGuests(search.request.RoomGuests, request.GuestInformations);
        if (problem != null)
            return refused(response, ResponseStatus.ModelIsNotValid, problem);

        Booking booking = new Booking();
        booking.id = search.id;
        booking.userId = user.id;
        booking.search = search;
        booking.hotel = hotel(select.Hotel.HotelSelectKey);
        booking.offer = offer;
        booking.request = request;
        booking.status = HotelBookStatus.ReadyForVoucher;
        booking.bookedAt = new Date();
        booking.lastVoucherTime = minutesFromNow(HOLD_MINUTES);
        booking.confirmationNo = String.format(Locale.ENGLISH, "HB%06d", nextBooking++);
        bookings.put(booking.id, booking);
        response.Status = ResponseStatus.Success;
        return response;
    }

    /** What is wrong with the guests of the rooms, or null. */
    static String checkGuests(RoomGuest[] rooms, GuestInformation[] guests) {
        int total = 0;
        for (RoomGuest room : rooms)
            total += room.AdultCount + room.ChildCount;
        if (guests == null || guests.length != total)
            return "Give the details of every guest";
        int[] adults = new int[rooms.length], children = new int[rooms.length];
        for (GuestInformation guest : guests) {
            if (guest == null || blank(guest.FirstName) || blank(guest.LastName))
                return "Give every guest's first and last name";
            if (guest.GuestInRoom < 1 || guest.GuestInRoom > rooms.length)
                return "A guest is in no booked room";
            if (guest.GuestType == GuestType.Child)
                children[guest.GuestInRoom - 1]++;
            else
                adults[guest.GuestInRoom - 1]++;
        }
        for (int r = 0; r < rooms.length; r++)
            if (adults[r] != rooms[r].AdultCount || children[r] != rooms[r].ChildCount)
                return "The guests of room " + (r + 1) + " do not match the search";
        return null;
    }

    GenericResponse<HotelBookResultInfoModel> bookResult(Accounts.Account user, String id) throws ApiServer.ApiException {
        GenericResponse<HotelBookResultInfoModel> response = new GenericResponse<>();
        Booking booking = own(user, id);
        if (booking == null)
            return refused(response, ResponseStatus.ObjectNotFound, "No booking");
        int offerIndex = booking.search.offers.get(booking.hotel.code).indexOf(booking.offer);
        HotelBookResultInfoModel result = new HotelBookResultInfoModel();
        result.HSL_ID = booking.id;
        result.SearchLog = log(booking.search);
        result.HoteRoomInfo = rooms(booking.search, booking.hotel, booking.offer, offerIndex);
        result.CancelPolicy = cancelPolicy(booking.search, booking.hotel, booking.offer, offerIndex);
        HotelBookSummeryModel summary = new HotelBookSummeryModel();
        summary.ConfirmationNo = booking.confirmationNo;
        summary.BookNumber = booking.confirmationNo;
        summary.BookingData = booking.bookedAt;
        summary.LastVoucherTime = booking.status == HotelBookStatus.Vouchered ? null : booking.lastVoucherTime;
        summary.GuestInformations = booking.request.GuestInformations;
        summary.HotelRating = HotelInfoHotelRating.fromValue(booking.hotel.stars);
        summary.Status = booking.status;
        summary.UserTitle = user.name;
        summary.UserID = user.id;
        summary.HotelName = booking.hotel.name;
        summary.HotelContactTel = booking.request.HotelContactTel;
        summary.HotelContactEmail = booking.request.HotelContactEmail;
        summary.SumTotalChargeable = summary.SumBaseFare = total(booking);
        result.PromotionCodeResult = discountResult(booking);
        result.HotelBookSummery = summary;
        response.Status = ResponseStatus.Success;
        response.Data = result;
        return response;
    }

    /**
     * Issues the voucher: charges the booking's total to the user's credit, or answers
     * PriceChargeRequired when the credit is short. An issued voucher is not charged again.
     */
    CreateVoucherResponseModel voucher(Accounts.Account user, String id) throws ApiServer.ApiException {
        CreateVoucherResponseModel response = new CreateVoucherResponseModel();
        response.HSL_Id = id;
        Booking booking = own(user, id);
        if (booking == null)
            return refused(response, ResponseStatus.ObjectNotFound, "No booking");
        if (booking.status != HotelBookStatus.Vouchered) {
            if (booking.lastVoucherTime.before(new Date()))
                return refused(response, ResponseStatus.OutOfDate, "The room is no longer held, book again");
            double total = charge(booking);
            if (user.credit < total) {
                response.Status = ResponseStatus.PriceChargeRequired;
                return response;
            }
            user.credit -= total;
            booking.status = HotelBookStatus.Vouchered;
            booking.voucher = voucherHtml(booking);
        }
        response.Status = ResponseStatus.Success;
        return response;
    }

    GenericResponse<String> voucherView(Accounts.Account user, String id) throws ApiServer.ApiException {
        GenericResponse<String> response = new GenericResponse<>();
        Booking booking = own(user, id);
        if (booking == null || booking.voucher == null)
            return refused(response, ResponseStatus.ObjectNotFound, "No voucher has been issued");
        response.Status = ResponseStatus.Success;
        response.Data = booking.voucher;
        return response;
    }

    String voucherHtml(Booking booking) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        StringBuilder html = new StringBuilder("<html><body><h2>Hotel voucher</h2>");
        html.append("<p>Confirmation number: <b>").append(booking.confirmationNo).append("</b></p>");
        html.append("<p><b>").append(escape(booking.hotel.name)).append("</b>, ").append(escape(booking.hotel.address))
                .append(", ").append(escape(booking.hotel.phone)).append("</p>");
        html.append("<p>Check-in ").append(day.format(booking.search.request.CheckInDate)).append(", check-out ")
                .append(day.format(booking.search.request.CheckOutDate)).append(" (").append(booking.search.nights).append(" nights)</p><ol>");
        for (int r = 0; r < booking.offer.types.size(); r++) {
            RoomType type = booking.offer.types.get(r);
            html.append("<li>").append(escape(type.name)).append(", ").append(escape(type.board(booking.offer.board).name)).append(":");
            for (GuestInformation guest : booking.request.GuestInformations)
                if (guest.GuestInRoom == r + 1)
                    html.append(" ").append(escape(guest.Title == null ? "" : guest.Title + ". "))
                            .append(escape(guest.FirstName)).append(" ").append(escape(guest.LastName)).append(";");
            html.append("</li>");
        }
        html.append("</ol><p>Paid: ").append(Math.round(total(booking) / 10)).append(" toman</p></body></html>");
        return html.toString();
    }

    /** The user's booking under the id, null when there is none; another user's is refused. */
    Booking own(Accounts.Account user, String id) throws ApiServer.ApiException {
        Booking booking = id == null ? null : bookings.get(id);
        if (booking != null && booking.userId != user.id)
            throw new ApiServer.ApiException(403, "not your booking");
        return booking;
    }

    static double total(Booking booking) {
        return booking.offer.nightly * booking.search.nights;
    }

    /** What the voucher charges: the total less the discount. */
    static double charge(Booking booking) {
        return total(booking) - discountAmount(booking);
    }

    static double discountAmount(Booking booking) {
        if (booking.discount == null)
            return 0;
        double amount = total(booking) * booking.discount.percent / 100;
        return booking.discount.maxAmount > 0 ? Math.min(amount, booking.discount.maxAmount) : amount;
    }

    /** Puts a code on an unissued booking of the user: its amount and the new total, or not valid. */
    PromotionCodeRegisterResponse applyDiscount(Accounts.Account user, PromotionCodeCheckRequest request) throws ApiServer.ApiException {
        PromotionCodeRegisterResponse response = new PromotionCodeRegisterResponse();
        Booking booking = own(user, request.RefrenceId);
        if (booking == null)
            return refused(response, ResponseStatus.ObjectNotFound, "No booking");
        Discount discount = null;
        for (Discount d : data.discountCodes)
            if (request.Code != null && d.code.equalsIgnoreCase(request.Code.trim()))
                discount = d;
        response.Status = ResponseStatus.Success;
        if (discount == null || booking.status == HotelBookStatus.Vouchered) {
            response.CheckResult = new PromotionCodeResultModel();
            response.CheckResult.MessageText = "This code is not valid";
            return response;
        }
        booking.discount = discount;
        response.CheckResult = discountResult(booking);
        return response;
    }

    BaseResponse removeDiscount(Accounts.Account user, PromotionCodeCheckRequest request) throws ApiServer.ApiException {
        BaseResponse response = new BaseResponse();
        Booking booking = own(user, request.RefrenceId);
        if (booking == null)
            return refused(response, ResponseStatus.ObjectNotFound, "No booking");
        if (booking.status == HotelBookStatus.Vouchered)
            return refused(response, ResponseStatus.OperationError, "The voucher is issued");
        booking.discount = null;
        response.Status = ResponseStatus.Success;
        return response;
    }

    static PromotionCodeResultModel discountResult(Booking booking) {
        if (booking.discount == null)
            return null;
        PromotionCodeResultModel result = new PromotionCodeResultModel();
        result.Code = booking.discount.code;
        result.PromotionName = booking.discount.name;
        result.IsValid = true;
        result.AmountPercent = booking.discount.percent;
        result.AmountPrice = result.AppliedDiscountAmount = (int) discountAmount(booking);
        result.TotalChargeable = (int) charge(booking);
        return result;
    }

    // endregion

    // region helpers

    /** The offer a room choice names: its search's hotel and combination index; or null. */
    Offer offer(Search search, HotelRoomSelectModel select) {
        if (search == null || select == null || select.Hotel == null)
            return null;
        List<Offer> offers = search.offers.get(select.Hotel.HotelSelectKey);
        if (offers == null || select.SelectedCombinationIndex < 0 || select.SelectedCombinationIndex >= offers.size())
            return null;
        return offers.get(select.SelectedCombinationIndex);
    }

    Hotel hotel(String code) {
        for (Hotel hotel : data.hotels)
            if (hotel.code.equals(code))
                return hotel;
        return null;
    }

    Inventory.HotelCity hotelCity(String code) {
        for (Inventory.HotelCity city : inventory.hotelCities)
            if (city.code.equals(code))
                return city;
        return null;
    }

    static double cheapest(Search search, Hotel hotel) {
        return search.offers.get(hotel.code).get(0).nightly * search.nights;
    }

    static HotelSearchLogModel log(Search search) {
        HotelSearchLogModel log = new HotelSearchLogModel();
        log.HSL_ID = search.id;
        log.CityId = search.city.code;
        log.CityName = search.city.name;
        log.CountryName = search.city.countryName;
        log.RoomGuests = search.request.RoomGuests;
        log.NoOfRooms = search.request.RoomGuests.length;
        log.CheckInDate = search.request.CheckInDate;
        log.CheckOutDate = search.request.CheckOutDate;
        log.GuestNationality = search.request.GuestNationality;
        log.StarRating = search.request.StarRating;
        return log;
    }

    /** The last day of free cancellation: the hotel's free days before check-in. */
    static Date deadline(Search search, Hotel hotel) {
        return plusDays(search.request.CheckInDate, -hotel.cancel.freeDays);
    }

    static String reviewUrl(Hotel hotel) {
        return hotel.tripAdvisor == null ? null : "https://reviews.example/hotel/" + hotel.code.toLowerCase(Locale.ROOT);
    }

    static int nights(Date checkIn, Date checkOut) {
        return (int) Math.round((checkOut.getTime() - checkIn.getTime()) / 86400000.0);
    }

    static Date plusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    static Date minutesFromNow(int minutes) {
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }

    static <T extends BaseResponse> T refused(T response, ResponseStatus status, String message) {
        response.Status = status;
        response.EndUserMessage = message;
        return response;
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String trim(double number) {
        return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // endregion
}
