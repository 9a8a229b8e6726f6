/*
 * A search goes through post, then reserve, book and ticket, in that order, and each later step
 * refuses a search that skipped an earlier one. post validates the request and stores a Search
 * under a random id. results, filters and find rebuild the train list from the schedules on every
 * call, so seats sold in between change what they show. reserve stores the picked item ids
 * (schedule id, "@", date) on the search. book checks every passenger and builds one Leg per trip
 * direction; only after all legs pass does it add their seats to sold. ticket charges the summed
 * leg amounts to the user's credit once and then numbers the legs.
 */
package com.garvevio.apiserver;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.Train.BookTrainRequest;
import com.garvevio.model.service.Train.BookTrainResponse;
import com.garvevio.model.service.Train.CreateTrainETicketResponse;
import com.garvevio.model.service.Train.GetTrainEticketViewResponse;
import com.garvevio.model.service.Train.SalonType;
import com.garvevio.model.service.Train.TrainBookModel;
import com.garvevio.model.service.Train.TrainBookResultPassengerModel;
import com.garvevio.model.service.Train.TrainBookResultResponse;
import com.garvevio.model.service.Train.TrainFilterModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainReserveRequestModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSearchRequest;
import com.garvevio.model.service.Train.TrainSearchResultModel;
import com.garvevio.model.service.Train.TrainSupplier;
import com.garvevio.model.service.Train.WagonType;
import com.garvevio.model.service.TrainPassenger.FoodListItem;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoRequest;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListRequest;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel;
import com.garvevio.model.service.TrainPassenger.TrainSearchLogModel;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TrainSeatGroup;
import com.garvevio.model.service.enums.TripMode;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the web API stand-in: train searches, results (paged, sorted, filtered) and their
 * filter facets, reserving the picked trains, the passenger form's contact and meals, booking,
 * the booking summary, issuing the e-ticket against the user's credit, and its view. (Saved
 * travellers, the user's booking lists and refunds belong to the user part of the stand-in.) The
 * trains come from train.json: each schedule runs every day (or on its listed weekdays, 1 Monday
 * to 7 Sunday), so a search on any date finds the schedules of its route that have not left yet
 * and still have the seats it needs. A whole-compartment search books whole coupes and pays their
 * empty beds at the adult fare. Amounts are in rials. Searches, bookings and tickets are held in
 * memory.
 */
public class TrainApi {

    /** train.json */
    public static class Data {
        public List<Supplier> suppliers = new ArrayList<>();
        public List<Wagon> wagons = new ArrayList<>();
        public List<Meal> meals = new ArrayList<>();
        public List<Schedule> schedules = new ArrayList<>();
    }

    public static class Supplier {
        public String id, name, logo;
    }

    /** A wagon kind: a coupe of capacity beds, or a salon of single seats. */
    public static class Wagon {
        public int code, capacity;
        public String name;
        public boolean compartment;
    }

    public static class Meal {
        public int code;
        public String title;
        public double price;
    }

    /**
     * A train leaving from one station for another at exit (HH:mm:ss), arriving at arrival
     * (HH:mm, the next day when earlier); seats per day; fares per passenger type; the meals it
     * serves; days and coupes (TrainCoupeType values) limit when and to whom it sells, all when
     * absent.
     */
    public static class Schedule {
        public String id, supplier, exit, arrival;
        public int train, from, to, wagon, seats;
        public int adult, child, infant;
        public boolean airConditioning, media;
        public List<Integer> meals = new ArrayList<>();
        public List<Integer> days;
        public List<Integer> coupes;
    }

    static class Search {
        String id, departId, returnId;
        int userId, from, to, passengers;
        LocalDate depart, back;
        TripMode tripMode;
        TrainCoupeType coupe;
        boolean compartment;
        Date created = new Date();
    }

    /** One train of a booking. */
    static class Leg {
        String tag;
        Schedule schedule;
        LocalDate date;
        int seats, emptyBeds;
        double ticketAmount, foodAmount;
        Integer ticketNumber;
    }

    static class Booking {
        String id;
        Search search;
        int userId;
        String email, phone;
        List<TrainPassengerInfoModel> passengers;
        List<TrainSeatGroup> groups = new ArrayList<>();
        List<Leg> legs = new ArrayList<>();
        boolean ticketed;
    }

    static final String DEPART = "DE", RETURN = "RE";

    final ApiServer server;
    final Data data;
    final Map<String, Search> searches = new HashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    /** Seats sold per schedule and day ("id@date"). */
    final Map<String, Integer> sold = new HashMap<>();
    int nextBooking = 5001, nextTicket = 700001;

    TrainApi(ApiServer server, Data data) {
        this.server = server;
        this.data = data;
    }

    public static void register(ApiServer server) throws IOException {
        TrainApi api = new TrainApi(server, Inventory.load("train.json", Data.class));
        server.register("SearchTrainPost", call -> api.post(call.read(TrainSearchRequest.class)));
        server.register("SearchTrainGet", call -> api.results(call.read(TrainSearchGetRequest.class)));
        server.register("SearchTrainFilter", call -> api.filters(call.<String>read(String.class)));
        server.register("ReserveTrain", call -> api.reserve(call, call.read(TrainReserveRequestModel.class)));
        server.register("GetTrainPassengerInfo", call -> api.passengerInfo(call, call.read(GetTrainPassengerInfoRequest.class)));
        server.register("GetTrainPassengerFoodList", call -> api.meals(call.read(TrainPassengerFoodListRequest.class)));
        UserApi.follow(server, api);
        server.register("BookTrain", call -> api.book(call, call.read(BookTrainRequest.class)));
        server.register("GetTrainBookResult", call -> api.bookResult(call, call.<String>read(String.class)));
        server.register("CreateTrainTicket", call -> api.ticket(call, call.<String>read(String.class)));
        server.register("GetTrainTicketView", call -> api.ticketView(call, call.<String>read(String.class)));
    }

    // region search

    GenericResponse<String> post(TrainSearchRequest request) {
        GenericResponse<String> response = new GenericResponse<>();
        Search search = new Search();
        search.from = request.TRN_SourceCityCode;
        search.to = request.TRN_DestinationCityCode;
        search.tripMode = request.TRN_TripMode == TripMode.RoundTrip ? TripMode.RoundTrip : TripMode.Oneway;
        search.depart = date(request.TRN_DepartDate_Str);
        search.back = search.tripMode == TripMode.RoundTrip ? date(request.TRN_ReturnDate_Str) : null;
        search.passengers = request.TRN_PassengerCount;
        search.coupe = request.TrainPassengerType != null ? request.TrainPassengerType : TrainCoupeType.Normal;
        search.compartment = request.IsCompartment;
        search.userId = request.Usr_Id != null ? request.Usr_Id : 0;
        String problem = null;
        if (station(search.from) == null || station(search.to) == null || search.from == search.to)
            problem = "Choose two different stations";
        else if (search.depart == null || search.depart.isBefore(LocalDate.now()))
            problem = "Choose a departure date from today on";
        else if (search.tripMode == TripMode.RoundTrip && (search.back == null || search.back.isBefore(search.depart)))
            problem = "Choose a return date from the departure on";
        else if (search.passengers < 1 || search.passengers > 9)
            problem = "Choose 1 to 9 passengers";
        if (problem != null) {
            response.Status = ResponseStatus.ModelIsNotValid;
            response.EndUserMessage = problem;
            return response;
        }
        search.id = UUID.randomUUID().toString();
        searches.put(search.id, search);
        response.Status = ResponseStatus.Success;
        response.Data = search.id;
        return response;
    }

    TrainSearchResultModel results(TrainSearchGetRequest request) throws ApiServer.ApiException {
        TrainSearchResultModel response = new TrainSearchResultModel();
        Search search = searches.get(request.TSL_Id);
        if (search == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        List<TrainItemModel> items = new ArrayList<>();
        for (TrainItemModel item : trains(search))
            if (passes(item, request))
                items.add(item);

        GridPagingModel paging = request.PagingModel != null ? request.PagingModel : new GridPagingModel();
        Comparator<TrainItemModel> order = comparator(paging.SortColumn != null ? paging.SortColumn : "ExitTime");
        if (paging.SortDirection == SortDirection.Descending)
            order = order.reversed();
        // the departures first, then the returns, each in the order asked
        Comparator<TrainItemModel> byLeg = Comparator.comparing(item -> item.Tag);
        items.sort(byLeg.thenComparing(order).thenComparing(item -> item.Id));

        int size = paging.Size > 0 ? paging.Size : Math.max(items.size(), 1);
        int page = Math.max(paging.Page, 1);
        int from = Math.min((page - 1) * size, items.size());
        response.Status = ResponseStatus.Success;
        response.TSL_Id = search.id;
        response.ResultModel = new PagedList<>();
        response.ResultModel.ItemList = new ArrayList<>(items.subList(from, Math.min(from + size, items.size())));
        response.ResultModel.TotalItemSize = items.size();
        response.ResultModel.PageSize = size;
        response.ResultModel.PageIndex = page;
        return response;
    }

    /** The facets of a search's trains (both legs): companies, wagons, coupe or salon, prices. */
    TrainFilterModel filters(String searchId) {
        TrainFilterModel response = new TrainFilterModel();
        Search search = searches.get(searchId);
        if (search == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        Map<String, TrainSupplier> suppliers = new LinkedHashMap<>();
        Map<Integer, WagonType> wagons = new LinkedHashMap<>();
        Map<String, SalonType> salons = new LinkedHashMap<>();
        response.TrainSupplier = new ArrayList<>();
        response.WagonType = new ArrayList<>();
        response.SalonType = new ArrayList<>();
        for (TrainItemModel item : trains(search)) {
            double cost = item.Cost;
            if (response.MaxPrice == 0 || cost < response.MinPrice)
                response.MinPrice = cost;
            response.MaxPrice = Math.max(response.MaxPrice, cost);
            TrainSupplier supplier = suppliers.get(item.TSP_Id);
            if (supplier == null) {
                supplier = new TrainSupplier();
                supplier.SupplierId = item.TSP_Id;
                supplier.SupplierName = item.TSP_Name;
                supplier.MinPrice = cost;
                suppliers.put(item.TSP_Id, supplier);
                response.TrainSupplier.add(supplier);
            }
            supplier.MinPrice = Math.min(supplier.MinPrice, cost);
            WagonType wagon = wagons.get(item.WagonType);
            if (wagon == null) {
                wagon = new WagonType();
                wagon.Wagontype_Code = item.WagonType;
                wagon.Wagontype_Name = item.WagonName;
                wagon.MinPrice = cost;
                wagons.put(item.WagonType, wagon);
                response.WagonType.add(wagon);
            }
            wagon.MinPrice = Math.min(wagon.MinPrice, cost);
            String title = salon(item);
            SalonType salon = salons.get(title);
            if (salon == null) {
                salon = new SalonType();
                salon.Title = title;
                salon.IsCompartment = item.IsCompartment == 1;
                salon.MinPrice = cost;
                salons.put(title, salon);
                response.SalonType.add(salon);
            }
            salon.MinPrice = Math.min(salon.MinPrice, cost);
        }
        response.TripMode = search.tripMode;
        response.Status = ResponseStatus.Success;
        return response;
    }

    /**
     * The filters a result page sends: hours of departure and arrival per leg (from and to, 0 to
     * 24), prices as the filter page shows them (a tenth of the fare), companies (id or name),
     * wagons (code or name), coupe or salon, and air conditioning and media when asked.
     */
    static boolean passes(TrainItemModel item, TrainSearchGetRequest request) {
        boolean depart = DEPART.equals(item.Tag);
        int exit = minutes(item.ExitTime), arrival = minutes(item.TimeOfArrival);
        if (!within(exit, depart ? request.SourceDepartTimeFrom : request.DestinationDepartTimeFrom,
                depart ? request.SourceDepartTimeTo : request.DestinationDepartTimeTo))
            return false;
        if (!within(arrival, depart ? request.SourceArrivalTimeFrom : request.DestinationArrivalTimeFrom,
                depart ? request.SourceArrivalTimeTo : request.DestinationArrivalTimeTo))
            return false;
        double shown = item.Cost / 10.0;
        if ((request.MinPrice != null && shown < request.MinPrice) || (request.MaxPrice != null && shown > request.MaxPrice))
            return false;
        if (!request.getSupplierList().isEmpty() && !anyOf(request.getSupplierList(), item.TSP_Id, item.TSP_Name))
            return false;
        if (!request.getWagonTypeList().isEmpty() && !anyOf(request.getWagonTypeList(), String.valueOf(item.WagonType), item.WagonName))
            return false;
        if (!request.getSlonTypeList().isEmpty() && !anyOf(request.getSlonTypeList(), salon(item)))
            return false;
        return (!request.AirConditioning || Boolean.TRUE.equals(item.AirConditioning))
                && (!request.Media || Boolean.TRUE.equals(item.Media));
    }

    static boolean within(int minutes, Integer fromHour, Integer toHour) {
        return (fromHour == null || minutes >= fromHour * 60) && (toHour == null || minutes <= toHour * 60);
    }

    static boolean anyOf(List<String> wanted, String... values) {
        for (String value : values)
            for (String one : wanted)
                if (value != null && value.equalsIgnoreCase(one.trim()))
                    return true;
        return false;
    }

    static String salon(TrainItemModel item) {
        return item.IsCompartment == 1 ? "Coupe" : "Salon";
    }

    /** Orders by any field of the train model; a null value comes last. */
    static Comparator<TrainItemModel> comparator(String column) throws ApiServer.ApiException {
        final Field field;
        try {
            field = TrainItemModel.class.getField(column);
        } catch (NoSuchFieldException e) {
            throw new ApiServer.ApiException(400, "cannot sort by " + column);
        }
        return (a, b) -> {
            Comparable<Object> x = value(field, a), y = value(field, b);
            if (x == null || y == null)
                return x == y ? 0 : x == null ? 1 : -1;
            return x.compareTo(y);
        };
    }

    @SuppressWarnings("unchecked")
    static Comparable<Object> value(Field field, TrainItemModel item) {
        try {
            return (Comparable<Object>) field.get(item);
        } catch (IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    /** Every train of the search's legs that runs that day, has not left, sells to its coupe and has its seats. */
    List<TrainItemModel> trains(Search search) {
        List<TrainItemModel> items = new ArrayList<>();
        addLeg(items, search, DEPART, search.from, search.to, search.depart);
        if (search.tripMode == TripMode.RoundTrip)
            addLeg(items, search, RETURN, search.to, search.from, search.back);
        return items;
    }

    private void addLeg(List<TrainItemModel> items, Search search, String tag, int from, int to, LocalDate date) {
        for (Schedule schedule : data.schedules) {
            if (schedule.from != from || schedule.to != to)
                continue;
            if (schedule.days != null && !schedule.days.contains(date.getDayOfWeek().getValue()))
                continue;
            if (schedule.coupes != null && !schedule.coupes.contains(search.coupe.getValue()))
                continue;
            Wagon wagon = wagon(schedule);
            if (search.compartment && !wagon.compartment)
                continue;
            if (!date.atTime(LocalTime.parse(schedule.exit)).isAfter(LocalDateTime.now()))
                continue;
            if (seatsLeft(schedule, date) < seatsNeeded(search, wagon))
                continue;
            items.add(item(schedule, date, tag));
        }
    }

    /** Whole coupes for a compartment search, one seat a passenger otherwise. */
    static int seatsNeeded(Search search, Wagon wagon) {
        if (!search.compartment)
            return search.passengers;
        int coupes = (search.passengers + wagon.capacity - 1) / wagon.capacity;
        return coupes * wagon.capacity;
    }

    int seatsLeft(Schedule schedule, LocalDate date) {
        return schedule.seats - sold.getOrDefault(schedule.id + "@" + date, 0);
    }

    TrainItemModel item(Schedule schedule, LocalDate date, String tag) {
        Supplier supplier = supplier(schedule);
        Wagon wagon = wagon(schedule);
        Inventory.Station from = station(schedule.from), to = station(schedule.to);
        TrainItemModel item = new TrainItemModel();
        item.Id = schedule.id + "@" + date;
        item.Tag = tag;
        item.MoveDate = toDate(date.atStartOfDay());
        item.ExitDate = toDate(date.atTime(LocalTime.parse(schedule.exit)));
        item.ExitTime = schedule.exit;
        item.TimeOfArrival = schedule.arrival;
        item.TrainNumber = schedule.train;
        item.TSP_Id = supplier.id;
        item.TSP_Name = supplier.name;
        item.LogoFile = supplier.logo;
        item.Owner = data.suppliers.indexOf(supplier) + 1;
        item.TCS_Code_Source = from.code;
        item.TCS_Code_Destination = to.code;
        item.TCS_Name_Source = from.persianName;
        item.TCS_Name_Destination = to.persianName;
        item.TCS_EName_Source = from.name;
        item.TCS_EName_Destination = to.name;
        item.WagonType = wagon.code;
        item.WagonName = wagon.name;
        item.IsCompartment = wagon.compartment ? 1 : 0;
        item.CompartmentCapicity = wagon.compartment ? wagon.capacity : 0;
        item.Cost = schedule.adult;
        item.FullPrice = wagon.compartment ? schedule.adult * wagon.capacity : schedule.adult;
        item.AirConditioning = schedule.airConditioning;
        item.Media = schedule.media;
        int left = seatsLeft(schedule, date);
        item.CountingAll = schedule.seats;
        item.Counting = (double) left;
        item.CountingLabel = left + " seats left";
        return item;
    }

    // endregion

    // region reserve, passengers and meals

    BaseResponse reserve(ApiServer.Call call, TrainReserveRequestModel request) throws ApiServer.ApiException {
        Accounts.Account user = request.User_Id != null ? AccountApi.own(call, request.User_Id) : call.user();
        BaseResponse response = new BaseResponse();
        Search search = searches.get(request.TSL_Id);
        if (search == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = "Search again, this search has expired";
            return response;
        }
        if (bookings.containsKey(search.id)) {
            response.Status = ResponseStatus.ObjectAlreadyCreated;
            response.EndUserMessage = "These trains are booked already";
            return response;
        }
        boolean roundTrip = search.tripMode == TripMode.RoundTrip;
        if (find(search, DEPART, request.DepartID) == null || (roundTrip && find(search, RETURN, request.ReturnID) == null)) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = roundTrip && request.ReturnID == null ? "Pick the return train too" : "This train has no seats left, pick another";
            return response;
        }
        search.userId = user.id;
        search.departId = request.DepartID;
        search.returnId = roundTrip ? request.ReturnID : null;
        response.Status = ResponseStatus.Success;
        return response;
    }

    /** The train of the leg with this id, if it still runs with the seats the search needs. */
    TrainItemModel find(Search search, String tag, String id) {
        if (id == null)
            return null;
        for (TrainItemModel item : trains(search))
            if (tag.equals(item.Tag) && id.equals(item.Id))
                return item;
        return null;
    }

    /** A search the user has reserved trains on. */
    Search reserved(Accounts.Account user, String searchId) {
        Search search = searches.get(searchId);
        return search != null && search.departId != null && search.userId == user.id ? search : null;
    }

    GetTrainPassengerInfoResponse passengerInfo(ApiServer.Call call, GetTrainPassengerInfoRequest request) throws ApiServer.ApiException {
        Accounts.Account user = AccountApi.own(call, request.User_Id);
        GetTrainPassengerInfoResponse response = new GetTrainPassengerInfoResponse();
        Search search = reserved(user, request.TSL_Id);
        if (search == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = "Pick the trains first";
            return response;
        }
        response.Status = ResponseStatus.Success;
        response.TSL_Id = search.id;
        response.ContactEmail = user.email;
        response.ContactTell = user.phoneNumber;
        response.SearchLogModel = log(search);
        response.PassengerList = new ArrayList<>();
        response.SelectedTrain = new ArrayList<>();
        response.MessageList = new ArrayList<>();
        for (String tag : tags(search)) {
            Schedule schedule = schedule(search, tag);
            response.SelectedTrain.add(item(schedule, legDate(search, tag), tag));
            Wagon wagon = wagon(schedule);
            int empty = search.compartment ? seatsNeeded(search, wagon) - search.passengers : 0;
            if (empty > 0)
                response.MessageList.add("Train " + schedule.train + ": the whole coupe is yours; its " + empty + " empty beds are paid at the adult fare");
        }
        return response;
    }

    /** The meals the reserved train of the leg ("DE" or "RE") serves; none before a reservation. */
    TrainPassengerFoodListResponse meals(TrainPassengerFoodListRequest request) {
        TrainPassengerFoodListResponse response = new TrainPassengerFoodListResponse();
        response.ItemList = new ArrayList<>();
        Search search = searches.get(request.TSL_Id);
        if (search == null || search.departId == null || !Arrays.asList(tags(search)).contains(request.Type))
            return response;
        for (int code : schedule(search, request.Type).meals) {
            Meal meal = meal(code);
            FoodListItem item = new FoodListItem();
            item.Value = meal.code;
            item.Title = meal.title;
            item.Price = meal.price;
            response.ItemList.add(item);
        }
        return response;
    }

    // endregion

    // region booking and ticket

    BookTrainResponse book(ApiServer.Call call, BookTrainRequest request) throws ApiServer.ApiException {
        Accounts.Account user = AccountApi.own(call, request.UserId);
        BookTrainResponse response = new BookTrainResponse();
        response.TSL_Id = request.TSL_Id;
        Search search = reserved(user, request.TSL_Id);
        if (search == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = "Pick the trains first";
            return response;
        }
        if (bookings.containsKey(search.id)) {
            response.Status = ResponseStatus.ObjectAlreadyCreated;
            response.EndUserMessage = "These trains are booked already";
            return response;
        }
        Booking booking = new Booking();
        booking.search = search;
        booking.userId = user.id;
        booking.email = request.ContactEmail;
        booking.phone = request.ContactTell;
        booking.passengers = request.PassengerList != null ? request.PassengerList : new ArrayList<>();
        String problem = check(booking);
        if (problem != null) {
            response.Status = ResponseStatus.ModelIsNotValid;
            response.EndUserMessage = problem;
            return response;
        }
        for (String tag : tags(search)) {
            Schedule schedule = schedule(search, tag);
            Leg leg = new Leg();
            leg.tag = tag;
            leg.schedule = schedule;
            leg.date = legDate(search, tag);
            leg.seats = seatsNeeded(search, wagon(schedule));
            if (seatsLeft(schedule, leg.date) < leg.seats) {
                response.Status = ResponseStatus.QuantityError;
                response.EndUserMessage = "Train " + schedule.train + " has no " + leg.seats + " seats left";
                return response;
            }
            leg.emptyBeds = leg.seats - search.passengers;
            for (int i = 0; i < booking.passengers.size(); i++) {
                TrainPassengerInfoModel passenger = booking.passengers.get(i);
                leg.ticketAmount += fare(schedule, booking.groups.get(i));
                Integer meal = DEPART.equals(tag) ? passenger.TPsg_DepartFood : passenger.TPsg_ReturnFood;
                if (meal != null)
                    leg.foodAmount += meal(meal).price;
            }
            leg.ticketAmount += leg.emptyBeds * schedule.adult;
            booking.legs.add(leg);
        }
        for (Leg leg : booking.legs)
            sold.merge(leg.schedule.id + "@" + leg.date, leg.seats, Integer::sum);
        booking.id = "TB" + nextBooking++;
        bookings.put(search.id, booking);
        response.Status = ResponseStatus.Success;
        return response;
    }

    /** What is wrong with the booking's contact or passengers, or null; sets the passengers' seat groups. */
    String check(Booking booking) {
        Search search = booking.search;
        if (booking.email == null || !booking.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || booking.phone == null || booking.phone.trim().isEmpty())
            return "Enter the contact e-mail and mobile";
        if (booking.passengers.size() != search.passengers)
            return "Enter all " + search.passengers + " passengers";
        for (TrainPassengerInfoModel passenger : booking.passengers) {
            String name = passenger.TPsg_GivenName + " " + passenger.TPsg_SurName;
            if (blank(passenger.TPsg_GivenName) || blank(passenger.TPsg_SurName))
                return "Enter each passenger's first and last name";
            if (passenger.TPsg_NationalCode == null || !passenger.TPsg_NationalCode.matches("\\d{10}"))
                return name + ": the national code has 10 digits";
            LocalDate born = birthDate(passenger);
            if (born == null || born.isAfter(search.depart))
                return name + ": enter a birth date before the trip";
            for (String tag : tags(search)) {
                Integer meal = DEPART.equals(tag) ? passenger.TPsg_DepartFood : passenger.TPsg_ReturnFood;
                if (meal != null && !schedule(search, tag).meals.contains(meal))
                    return name + ": this train does not serve meal " + meal;
            }
            booking.groups.add(seatGroup(passengerType(born, search.depart)));
        }
        return null;
    }

    TrainBookResultResponse bookResult(ApiServer.Call call, String searchId) throws ApiServer.ApiException {
        TrainBookResultResponse response = new TrainBookResultResponse();
        Booking booking = own(call, bookings.get(searchId));
        if (booking == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        Search search = booking.search;
        response.Status = ResponseStatus.Success;
        response.TSL_Id = search.id;
        response.ContactEmail = booking.email;
        response.ContactTell = booking.phone;
        response.AllowTicketing = !booking.ticketed;
        response.SearchDetails = log(search);
        response.SelectedTrain = new ArrayList<>();
        response.TrainBooksResult = new ArrayList<>();
        for (int i = 0; i < booking.legs.size(); i++) {
            Leg leg = booking.legs.get(i);
            response.SelectedTrain.add(item(leg.schedule, leg.date, leg.tag));
            TrainBookModel book = new TrainBookModel();
            book.TB_Number = i + 1;
            book.CitySourceName = station(leg.schedule.from).name;
            book.CityDestinationName = station(leg.schedule.to).name;
            book.TicketNumber = leg.ticketNumber;
            book.TotalTicketAmount = leg.ticketAmount;
            book.TotalFoodAmount = leg.foodAmount;
            book.TotalChargeable = leg.ticketAmount + leg.foodAmount;
            response.TrainBooksResult.add(book);
        }
        response.PassengersInfo = new ArrayList<>();
        for (int i = 0; i < booking.passengers.size(); i++) {
            TrainPassengerInfoModel passenger = booking.passengers.get(i);
            TrainBookResultPassengerModel model = new TrainBookResultPassengerModel();
            model.Index = i + 1;
            model.GivenName = passenger.TPsg_GivenName;
            model.Surname = passenger.TPsg_SurName;
            model.NationalCode = passenger.TPsg_NationalCode;
            model.BirthDate = toDate(birthDate(passenger).atStartOfDay());
            model.Psg_Type = booking.groups.get(i);
            model.Psg_TypeDescr = booking.groups.get(i).name();
            response.PassengersInfo.add(model);
        }
        return response;
    }

    /** Charges the booking's total to the user's credit and issues its tickets; short credit asks for the gateway. */
    CreateTrainETicketResponse ticket(ApiServer.Call call, String searchId) throws ApiServer.ApiException {
        CreateTrainETicketResponse response = new CreateTrainETicketResponse();
        response.TSL_Id = searchId;
        Booking booking = own(call, bookings.get(searchId));
        if (booking == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            return response;
        }
        if (!booking.ticketed) {
            Accounts.Account user = server.accounts.byId.get(booking.userId);
            double total = total(booking);
            if (user.credit < total) {
                response.Status = ResponseStatus.PriceChargeRequired;
                response.EndUserMessage = String.format(Locale.ENGLISH, "Your credit is %.0f rials short; pay the rest online", total - user.credit);
                return response;
            }
            user.credit -= total;
            for (Leg leg : booking.legs)
                leg.ticketNumber = nextTicket++;
            booking.ticketed = true;
        }
        response.Status = ResponseStatus.Success;
        return response;
    }

    /** The e-ticket page of a ticketed booking, by its search id or its booking id. */
    GetTrainEticketViewResponse ticketView(ApiServer.Call call, String id) throws ApiServer.ApiException {
        GetTrainEticketViewResponse response = new GetTrainEticketViewResponse();
        Booking booking = own(call, booking(id));
        if (booking == null || !booking.ticketed) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = booking == null ? "No such booking" : "This booking has no ticket yet";
            return response;
        }
        response.Status = ResponseStatus.Success;
        response.SL_Id = booking.search.id;
        response.Value = html(booking);
        return response;
    }

    Booking booking(String id) {
        Booking booking = bookings.get(id);
        if (booking != null)
            return booking;
        for (Booking one : bookings.values())
            if (one.id.equals(id))
                return one;
        return null;
    }

    /** The booking when it is the caller's; another user's booking is refused. */
    static Booking own(ApiServer.Call call, Booking booking) throws ApiServer.ApiException {
        Accounts.Account user = call.user();
        if (booking != null && booking.userId != user.id)
            throw new ApiServer.ApiException(403, "not your booking");
        return booking;
    }

    static double total(Booking booking) {
        double total = 0;
        for (Leg leg : booking.legs)
            total += leg.ticketAmount + leg.foodAmount;
        return total;
    }

    String html(Booking booking) {
        StringBuilder html = new StringBuilder("<html><body><h1>Train e-ticket</h1>");
        for (Leg leg : booking.legs) {
            Schedule schedule = leg.schedule;
            html.append("<h2>").append(escape(station(schedule.from).name)).append(" to ").append(escape(station(schedule.to).name))
                    .append("</h2><p>Ticket ").append(leg.ticketNumber).append(", train ").append(schedule.train)
                    .append(" (").append(escape(supplier(schedule).name)).append("), ").append(escape(wagon(schedule).name))
                    .append("<br>").append(leg.date).append(" at ").append(schedule.exit, 0, 5)
                    .append(", arriving ").append(schedule.arrival).append("</p><ul>");
            for (int i = 0; i < booking.passengers.size(); i++) {
                TrainPassengerInfoModel passenger = booking.passengers.get(i);
                Integer meal = DEPART.equals(leg.tag) ? passenger.TPsg_DepartFood : passenger.TPsg_ReturnFood;
                html.append("<li>").append(escape(passenger.TPsg_GivenName)).append(' ').append(escape(passenger.TPsg_SurName))
                        .append(", ").append(booking.groups.get(i).name()).append(", ").append(passenger.TPsg_NationalCode)
                        .append(meal != null ? ", meal: " + escape(meal(meal).title) : "").append("</li>");
            }
            html.append("</ul>");
            if (leg.emptyBeds > 0)
                html.append("<p>Whole coupe: ").append(leg.emptyBeds).append(" empty beds paid</p>");
        }
        html.append(String.format(Locale.ENGLISH, "<p>Paid: %.0f rials</p></body></html>", total(booking)));
        return html.toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // endregion

    // region data

    static String[] tags(Search search) {
        return search.tripMode == TripMode.RoundTrip ? new String[]{DEPART, RETURN} : new String[]{DEPART};
    }

    static LocalDate legDate(Search search, String tag) {
        return DEPART.equals(tag) ? search.depart : search.back;
    }

    /** The schedule of the train reserved for the leg. */
    Schedule schedule(Search search, String tag) {
        String id = DEPART.equals(tag) ? search.departId : search.returnId;
        String scheduleId = id.substring(0, id.indexOf('@'));
        for (Schedule schedule : data.schedules)
            if (schedule.id.equals(scheduleId))
                return schedule;
        throw new IllegalStateException("no schedule " + scheduleId);
    }

    Supplier supplier(Schedule schedule) {
        for (Supplier supplier : data.suppliers)
            if (supplier.id.equals(schedule.supplier))
                return supplier;
        throw new IllegalStateException("no supplier " + schedule.supplier);
    }

    Wagon wagon(Schedule schedule) {
        for (Wagon wagon : data.wagons)
            if (wagon.code == schedule.wagon)
                return wagon;
        throw new IllegalStateException("no wagon " + schedule.wagon);
    }

    Meal meal(int code) {
        for (Meal meal : data.meals)
            if (meal.code == code)
                return meal;
        throw new IllegalStateException("no meal " + code);
    }

    Inventory.Station station(int code) {
        for (Inventory.Station station : server.inventory.trainStations)
            if (station.code == code)
                return station;
        return null;
    }

    TrainSearchLogModel log(Search search) {
        TrainSearchLogModel log = new TrainSearchLogModel();
        log.TSL_Id = search.id;
        log.TCS_Code_Source = search.from;
        log.TCS_Code_Destination = search.to;
        log.TCS_Name_Source = station(search.from).persianName;
        log.TCS_Name_Destination = station(search.to).persianName;
        log.TSL_DepartDate = toDate(search.depart.atStartOfDay());
        log.TSL_ReturnDate = search.back != null ? toDate(search.back.atStartOfDay()) : null;
        log.TSL_TripMode = search.tripMode;
        log.TSL_PassengerCount = search.passengers;
        log.TSL_PassengerType = search.coupe;
        log.IsCompartment = search.compartment;
        log.TSL_CreateDate = search.created;
        log.Usr_Id = search.userId;
        return log;
    }

    static double fare(Schedule schedule, TrainSeatGroup group) {
        switch (group) {
            case Child:
                return schedule.child;
            case Infant:
                return schedule.infant;
            default:
                return schedule.adult;
        }
    }

    static TrainSeatGroup seatGroup(PassengerType type) {
        return type == PassengerType.INF ? TrainSeatGroup.Infant : type == PassengerType.CHD ? TrainSeatGroup.Child : TrainSeatGroup.Adult;
    }

    /** Under 2 on the day an infant, under 12 a child, otherwise an adult. */
    static PassengerType passengerType(LocalDate born, LocalDate on) {
        int age = Period.between(born, on).getYears();
        return age < 2 ? PassengerType.INF : age < 12 ? PassengerType.CHD : PassengerType.ADT;
    }

    /** The birth date the form sends as a date, or as its year/month/day text. */
    static LocalDate birthDate(TrainPassengerInfoModel passenger) {
        if (passenger.TPsg_BirthDateAsDate != null)
            return localDate(passenger.TPsg_BirthDateAsDate);
        return date(passenger.TPsg_BirthDate);
    }

    /**
     * A year/month/day date as the app writes it: Persian (solar hijri) years (before 1700) are
     * turned into the Gregorian day; null when it can't be read.
     */
    static LocalDate date(String text) {
        if (text == null)
            return null;
        String[] parts = text.trim().split("[/-]");
        try {
            int year = Integer.parseInt(parts[0]), month = Integer.parseInt(parts[1]), day = Integer.parseInt(parts[2]);
            if (year < 1700)
                return LocalDate.ofEpochDay(PersianCalendar.toEpochDay(year, month - 1, day));
            return LocalDate.of(year, month, day);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int minutes(String time) {
        return LocalTime.parse(time.length() == 5 ? time + ":00" : time).toSecondOfDay() / 60;
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    static LocalDate localDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    // endregion
}
