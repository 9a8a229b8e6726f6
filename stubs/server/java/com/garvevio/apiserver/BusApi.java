package com.garvevio.apiserver;

import com.garvevio.model.service.Bus.BookBusRequest;
import com.garvevio.model.service.Bus.BookBusResponse;
import com.garvevio.model.service.Bus.BusBookResultResponse;
import com.garvevio.model.service.Bus.BusCompany;
import com.garvevio.model.service.Bus.BusFilterData;
import com.garvevio.model.service.Bus.BusFilterDataRequest;
import com.garvevio.model.service.Bus.BusFinancial;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusItems;
import com.garvevio.model.service.Bus.BusRefaundPolicyModel;
import com.garvevio.model.service.Bus.BusRefaundRuleModel;
import com.garvevio.model.service.Bus.BusRulesDataModel;
import com.garvevio.model.service.Bus.BusRulesResponseModel;
import com.garvevio.model.service.Bus.BusSearchLog;
import com.garvevio.model.service.Bus.BusSearchResponseModel;
import com.garvevio.model.service.Bus.BusSeatsModel;
import com.garvevio.model.service.Bus.BusSelectedSeatsModel;
import com.garvevio.model.service.Bus.BusServiceDetail;
import com.garvevio.model.service.Bus.BusTripOrigin;
import com.garvevio.model.service.Bus.BusTripSegment;
import com.garvevio.model.service.Bus.BusUserFinancialDetail;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.Bus.SearchBusPostRequest;
import com.garvevio.model.service.Bus.SelectedBusRequestModel;
import com.garvevio.model.service.Bus.SelectedBusResponseModel;
import com.garvevio.model.service.BusTicket.BusETicketGetResponseModel;
import com.garvevio.model.service.BusTicket.BusETicketRequestModel;
import com.garvevio.model.service.BusTicket.BusETicketResponseModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.enums.BusSeatStatus;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Part of the web API stand-in: bus searches, results (paged, sorted, filtered), a service's
 * cancellation rules and seat map, booking seats and issuing the ticket. The services come from
 * bus.json: each schedule runs every day, so a search on any date finds the schedules of its
 * route (those not yet departed); a route's ends are terminals or cities (all their terminals). Searches, bookings and tickets are kept in memory; a booking
 * holds its seats until it is ticketed or its time to pay runs out.
 */
public class BusApi {

    /** The message code the app answers by reloading the seat map: a seat was taken meanwhile. */
    public static final String SEAT_TAKEN = "20460104";
    /** Any other refused booking. */
    public static final String BOOKING_REFUSED = "20460100";
    /** How long a booking holds its seats unpaid. */
    public static final long PAY_WITHIN_MILLIS = 15 * 60 * 1000L;
    static final String NO_SEARCH_ID = "00000000-0000-0000-0000-000000000000";

    /** bus.json */
    public static class Data {
        public List<Company> companies = new ArrayList<>();
        public List<BusType> busTypes = new ArrayList<>();
        public List<Schedule> schedules = new ArrayList<>();
    }

    public static class Company {
        public String code, name;
        public List<BusRefaundRuleModel> refundRules = new ArrayList<>();
    }

    /** A seat layout: rows of the pattern, S a seat (numbered row by row), _ the aisle. */
    public static class BusType {
        public String code, name, nameEn, pattern;
        public int rows;

        int seatCount() {
            return rows * pattern.replace("_", "").length();
        }
    }

    /** A daily departure; takenSeats are sold elsewhere (seat number to M or F). */
    public static class Schedule {
        public String id, from, to, company, busType, departure;
        public double price;
        public boolean refundable;
        public Map<String, String> takenSeats = new HashMap<>();
        public List<String> notes = new ArrayList<>();
    }

    static class Search {
        String id, from, to;
        LocalDate date;
    }

    static class Booking {
        String id, searchId, serviceId, firstName, lastName, email, mobile, pnr;
        int userId;
        List<BusSelectedSeatsModel> seats;
        double perPassenger, total;
        Date created, deadline;
        boolean ticketed;
    }

    /** One schedule on one day. */
    static class Service {
        Schedule schedule;
        Company company;
        BusType type;
        Date departure;
        String id;
    }

    final ApiServer server;
    final Data data;
    final Map<String, Search> searches = new HashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    final Map<String, PassengerInfoModel> passengers = new HashMap<>();
    final Map<String, Integer> passengerOwners = new HashMap<>();
    int nextPnr = 100001;

    BusApi(ApiServer server, Data data) {
        this.server = server;
        this.data = data;
    }

    public static void register(ApiServer server) throws IOException {
        BusApi api = new BusApi(server, Inventory.load("bus.json", Data.class));
        server.register("BusSearchPost", call -> api.post(call.read(SearchBusPostRequest.class)));
        server.register("SearchBusGet", call -> api.results(call.read(SearchBusGetRequest.class)));
        server.register("GetBusRules", call -> api.rules(call.read(SelectedBusRequestModel.class)));
        server.register("BusPassengerGet", call -> api.select(call, call.read(SelectedBusRequestModel.class)));
        server.register("SinglePassengerInfo", call -> api.passenger(call, call.<String>read(String.class)));
        UserApi.follow(server, api);
        server.register("BookingBus", call -> api.book(call, call.read(BookBusRequest.class)));
        server.register("GetBusBookResult", call -> api.bookResult(call, call.<String>read(String.class)));
        server.register("CreateBusTicket", call -> api.ticket(call, call.read(BusETicketRequestModel.class)));
        server.register("GetBusETicket", call -> api.ticketView(call, call.<String>read(String.class)));
    }

    // BusSearchPost: a new search id for a route and day, or a status with the empty id.
    GenericResponse<String> post(SearchBusPostRequest request) throws ApiServer.ApiException {
        GenericResponse<String> response = new GenericResponse<>();
        response.Data = NO_SEARCH_ID;
        if (request.SourceCode == null || request.DestinationCode == null || request.DepartureDate == null) {
            response.Status = ResponseStatus.ModelIsEmpty;
            response.EndUserMessage = "Choose the origin, the destination and the date";
            return response;
        }
        if (!known(request.SourceCode) || !known(request.DestinationCode))
            throw new ApiServer.ApiException(403, "no such terminal");
        LocalDate date = day(request.DepartureDate);
        if (request.SourceCode.equals(request.DestinationCode)) {
            response.Status = ResponseStatus.ModelIsNotValid;
            response.EndUserMessage = "The origin and the destination are the same";
        } else if (date.isBefore(LocalDate.now())) {
            response.Status = ResponseStatus.OutOfDate;
            response.EndUserMessage = "The date has passed";
        } else {
            Search search = new Search();
            search.id = UUID.randomUUID().toString();
            search.from = request.SourceCode;
            search.to = request.DestinationCode;
            search.date = date;
            searches.put(search.id, search);
            response.Status = ResponseStatus.Success;
            response.Data = search.id;
        }
        return response;
    }

    // SearchBusGet: one page of the search's services, filtered and sorted as asked.
    BusSearchResponseModel results(SearchBusGetRequest request) throws ApiServer.ApiException {
        Search search = search(request.BSL_Id);
        List<Service> all = services(search);
        List<Service> shown = new ArrayList<>();
        for (Service service : all)
            if (passes(service, request))
                shown.add(service);

        GridPagingModel paging = request.PagingModel != null ? request.PagingModel : new GridPagingModel();
        Comparator<Service> order = comparator(paging.SortColumn);
        if (paging.SortDirection == SortDirection.Descending)
            order = order.reversed();
        shown.sort(order.thenComparing(service -> service.id));

        int size = paging.Size > 0 ? paging.Size : 10;
        int page = Math.max(paging.Page, 1);
        BusSearchResponseModel response = new BusSearchResponseModel();
        response.status = ResponseStatus.Success;
        response.items = new BusItems();
        response.items.totalItemSize = shown.size();
        response.items.pageIndex = page;
        response.items.pageSize = size;
        response.items.itemList = new ArrayList<>();
        for (int i = (page - 1) * size; i < shown.size() && i < page * size; i++)
            response.items.itemList.add(item(shown.get(i)));
        if (request.IncludeFilterData)
            response.filterData = filterData(all);
        if (request.IncludeSearchLog)
            response.searchLog = searchLog(search);
        return response;
    }

    // GetBusRules: the service's cancellation rules and its seat map with the seats taken.
    BusRulesResponseModel rules(SelectedBusRequestModel request) throws ApiServer.ApiException {
        BusRulesResponseModel response = new BusRulesResponseModel();
        Service service = service(search(request.BSL_ID), request.ServiceID);
        if (service == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = "This service is no longer offered";
            return response;
        }
        response.Status = ResponseStatus.Success;
        response.data = new BusRulesDataModel();
        response.data.busServiceDetail = detail(service, null);
        response.data.refundPolicy = new BusRefaundPolicyModel();
        response.data.refundPolicy.refundRules = service.company.refundRules;
        return response;
    }

    // BusPassengerGet: the chosen service for the booking form, with the user's contact.
    SelectedBusResponseModel select(ApiServer.Call call, SelectedBusRequestModel request) throws ApiServer.ApiException {
        Accounts.Account account = AccountApi.own(call, request.UserId);
        Search search = search(request.BSL_ID);
        Service service = service(search, request.ServiceID);
        SelectedBusResponseModel response = new SelectedBusResponseModel();
        if (service == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = "This service is no longer offered";
            return response;
        }
        response.Status = ResponseStatus.Success;
        response.BSL_ID = search.id;
        response.UserId = account.id;
        response.UserType = PassengerType.ADT;
        response.PerPassengerChargeable = service.schedule.price;
        response.SearchLog = searchLog(search);
        response.ServiceDetail = detail(service, null);
        response.MessageList = service.schedule.notes;
        response.DefaultContact = new ContactInfoModel();
        response.DefaultContact.Email = account.email;
        response.DefaultContact.PhoneNumber = account.phoneNumber;
        response.DefaultContact.CountryCode = account.countryCode;
        return response;
    }

    // SinglePassengerInfo: a passenger of one of the user's earlier bookings.
    PassengerInfoModel passenger(ApiServer.Call call, String passengerId) throws ApiServer.ApiException {
        Accounts.Account account = call.user();
        PassengerInfoModel passenger = passengers.get(passengerId);
        if (passenger == null || passengerOwners.get(passengerId) != account.id)
            throw new ApiServer.ApiException(404, "no such passenger");
        return passenger;
    }

    // BookingBus: holds the seats for the user until the time to pay runs out.
    BookBusResponse book(ApiServer.Call call, BookBusRequest request) throws ApiServer.ApiException {
        Accounts.Account account = AccountApi.own(call, request.CreatorUserId);
        BookBusResponse response = new BookBusResponse();
        response.MessageCode = BOOKING_REFUSED;
        Service service = service(search(request.BSL_ID), request.ServiceID);
        if (service == null) {
            response.Status = ResponseStatus.ObjectNotFound;
            response.EndUserMessage = "This service is no longer offered";
            return response;
        }
        if (request.Seats == null || request.Seats.isEmpty() || blank(request.FirstName) || blank(request.LastName)
                || blank(request.ContactEmail) || blank(request.ContactMobile)) {
            response.Status = ResponseStatus.ModelIsNotValid;
            response.EndUserMessage = "Choose a seat and enter the passenger and the contact";
            return response;
        }
        Map<Integer, BusSeatStatus> taken = taken(service, null);
        TreeSet<Integer> asked = new TreeSet<>();
        List<Integer> lost = new ArrayList<>();
        for (BusSelectedSeatsModel seat : request.Seats) {
            if (seat.Number < 1 || seat.Number > service.type.seatCount() || !asked.add(seat.Number)) {
                response.Status = ResponseStatus.ModelIsNotValid;
                response.EndUserMessage = "Seat " + seat.Number + " can't be booked";
                return response;
            }
            if (taken.containsKey(seat.Number))
                lost.add(seat.Number);
        }
        if (!lost.isEmpty()) {
            response.Status = ResponseStatus.ServiceError;
            response.MessageCode = SEAT_TAKEN;
            response.EndUserMessage = "Seat " + lost + " has just been taken; please choose another";
            return response;
        }

        Booking booking = new Booking();
        booking.id = UUID.randomUUID().toString();
        booking.searchId = request.BSL_ID;
        booking.serviceId = service.id;
        booking.userId = account.id;
        booking.seats = request.Seats;
        booking.firstName = request.FirstName;
        booking.lastName = request.LastName;
        booking.email = request.ContactEmail;
        booking.mobile = request.ContactMobile;
        booking.perPassenger = service.schedule.price;
        booking.total = service.schedule.price * request.Seats.size();
        booking.created = new Date();
        booking.deadline = new Date(booking.created.getTime() + PAY_WITHIN_MILLIS);
        bookings.put(booking.id, booking);

        PassengerInfoModel passenger = new PassengerInfoModel();
        passenger.PSG_Id = UUID.randomUUID().toString();
        passenger.FSL_Id = booking.searchId;
        passenger.GivenNameFA = request.FirstName;
        passenger.SurNameFA = request.LastName;
        passenger.Psg_Title = request.Seats.get(0).Gender;
        passenger.PassengerType = PassengerType.ADT;
        passengers.put(passenger.PSG_Id, passenger);
        passengerOwners.put(passenger.PSG_Id, account.id);

        response.Status = ResponseStatus.Success;
        response.MessageCode = null;
        response.BookId = booking.id;
        response.TotalChargeable = booking.total;
        return response;
    }

    // GetBusBookResult: the booking with its service, seats, prices and the user's credit.
    GenericResponse<BusBookResultResponse> bookResult(ApiServer.Call call, String bookId) throws ApiServer.ApiException {
        Accounts.Account account = call.user();
        Booking booking = booking(account, bookId);
        Search search = searches.get(booking.searchId);
        BusBookResultResponse result = new BusBookResultResponse();
        result.BookID = booking.id;
        result.BSL_ID = booking.searchId;
        result.PNR = booking.pnr;
        result.UserId = account.id;
        result.UserName = account.name;
        result.UserType = PassengerType.ADT;
        result.PassengerCount = booking.seats.size();
        result.PerPassengerChargeable = booking.perPassenger;
        result.TotalChargeable = booking.total;
        result.LastTicketingDate = booking.ticketed ? null : booking.deadline;
        result.CanIssueTicket = !booking.ticketed && !expired(booking);
        result.SearchLog = searchLog(search);
        result.ServiceDetail = detail(service(search, booking.serviceId, true), booking);
        result.UserFinancialDetail = new BusUserFinancialDetail();
        result.UserFinancialDetail.Usr_CreditBalance = account.credit;
        GenericResponse<BusBookResultResponse> response = new GenericResponse<>();
        response.Status = ResponseStatus.Success;
        response.Data = result;
        return response;
    }

    // CreateBusTicket: charges the user's credit and issues the ticket, or asks for a payment.
    BusETicketResponseModel ticket(ApiServer.Call call, BusETicketRequestModel request) throws ApiServer.ApiException {
        Accounts.Account account = call.user();
        if (request.OperatorUserId != 0 && request.OperatorUserId != account.id)
            throw new ApiServer.ApiException(403, "not your account");
        Booking booking = booking(account, request.BookId);
        BusETicketResponseModel response = new BusETicketResponseModel();
        response.FSL_Id = booking.searchId;
        if (booking.ticketed) {
            response.Status = ResponseStatus.Success;
        } else if (expired(booking)) {
            response.Status = ResponseStatus.OutOfDate;
            response.EndUserMessage = "The time to pay for this booking is over";
        } else if (account.credit < booking.total) {
            response.Status = ResponseStatus.PriceChargeRequired;
        } else {
            account.credit -= booking.total;
            booking.ticketed = true;
            booking.pnr = "B" + nextPnr++;
            response.Status = ResponseStatus.Success;
        }
        return response;
    }

    // GetBusETicket: the issued ticket as a page.
    BusETicketGetResponseModel ticketView(ApiServer.Call call, String bookId) throws ApiServer.ApiException {
        Booking booking = booking(call.user(), bookId);
        if (!booking.ticketed)
            throw new ApiServer.ApiException(404, "no ticket for this booking yet");
        Service service = service(searches.get(booking.searchId), booking.serviceId, true);
        StringBuilder seats = new StringBuilder();
        for (BusSelectedSeatsModel seat : booking.seats)
            seats.append(seats.length() > 0 ? ", " : "").append(seat.Number);
        BusETicketGetResponseModel response = new BusETicketGetResponseModel();
        response.Status = ResponseStatus.Success;
        response.TicketView = "<html><body><h1>Bus ticket " + booking.pnr + "</h1>"
                + "<p>" + html(service.company.name) + " - " + html(service.type.name) + "</p>"
                + "<p>" + html(name(service.schedule.from)) + " to " + html(name(service.schedule.to)) + "</p>"
                + "<p>Departure: " + service.departure.toInstant().atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) + "</p>"
                + "<p>Passenger: " + html(booking.firstName + " " + booking.lastName) + "</p>"
                + "<p>Seats: " + seats + "</p>"
                + "<p>Paid: " + Math.round(booking.total) + " rials</p></body></html>";
        return response;
    }

    Search search(String id) throws ApiServer.ApiException {
        Search search = id == null ? null : searches.get(id);
        if (search == null)
            throw new ApiServer.ApiException(404, "no such search");
        return search;
    }

    Booking booking(Accounts.Account account, String bookId) throws ApiServer.ApiException {
        Booking booking = bookId == null ? null : bookings.get(bookId);
        if (booking == null)
            throw new ApiServer.ApiException(404, "no such booking");
        if (booking.userId != account.id)
            throw new ApiServer.ApiException(403, "not your booking");
        return booking;
    }

    /** The search's services: its route's schedules on its day that have not left yet. */
    List<Service> services(Search search) {
        return services(search, false);
    }

    /** With departed set, also those that have left (a booking's own service). */
    List<Service> services(Search search, boolean departed) {
        List<Service> services = new ArrayList<>();
        for (Schedule schedule : data.schedules) {
            if (!at(schedule.from, search.from) || !at(schedule.to, search.to))
                continue;
            Service service = new Service();
            service.schedule = schedule;
            service.id = schedule.id + "-" + search.date.format(DateTimeFormatter.BASIC_ISO_DATE);
            service.departure = Date.from(search.date.atTime(LocalTime.parse(schedule.departure)).atZone(ZoneId.systemDefault()).toInstant());
            if (!departed && service.departure.before(new Date()))
                continue;
            for (Company company : data.companies)
                if (company.code.equals(schedule.company))
                    service.company = company;
            for (BusType type : data.busTypes)
                if (type.code.equals(schedule.busType))
                    service.type = type;
            services.add(service);
        }
        return services;
    }

    Service service(Search search, String serviceId) {
        return service(search, serviceId, false);
    }

    Service service(Search search, String serviceId, boolean departed) {
        for (Service service : services(search, departed))
            if (service.id.equals(serviceId))
                return service;
        return null;
    }

    /** Seats sold elsewhere or held by live bookings (other than the one given). */
    Map<Integer, BusSeatStatus> taken(Service service, Booking except) {
        Map<Integer, BusSeatStatus> taken = new HashMap<>();
        for (Map.Entry<String, String> seat : service.schedule.takenSeats.entrySet())
            taken.put(Integer.valueOf(seat.getKey()), "F".equals(seat.getValue()) ? BusSeatStatus.BookedForFemale : BusSeatStatus.BookedForMale);
        for (Booking booking : bookings.values()) {
            if (booking == except || !booking.serviceId.equals(service.id) || (!booking.ticketed && expired(booking)))
                continue;
            for (BusSelectedSeatsModel seat : booking.seats)
                taken.put(seat.Number, seat.Gender == NamePrefix.Mrs ? BusSeatStatus.BookedForFemale : BusSeatStatus.BookedForMale);
        }
        return taken;
    }

    static boolean expired(Booking booking) {
        return new Date().after(booking.deadline);
    }

    boolean passes(Service service, SearchBusGetRequest request) {
        BusFilterDataRequest filter = request.Filter;
        if (filter != null) {
            if (filter.CompanyNames != null && !filter.CompanyNames.isEmpty() && !filter.CompanyNames.contains(service.company.name))
                return false;
            if (filter.MinPrice != null && service.schedule.price < filter.MinPrice)
                return false;
            if (filter.MaxPrice != null && service.schedule.price > filter.MaxPrice)
                return false;
        }
        int hour = LocalTime.parse(service.schedule.departure).getHour();
        if (request.SourceDepartTimeFrom != null && hour < request.SourceDepartTimeFrom)
            return false;
        return request.SourceDepartTimeTo == null || hour < request.SourceDepartTimeTo;
    }

    static Comparator<Service> comparator(String column) throws ApiServer.ApiException {
        if (column == null || column.equals("Financial.PerPassengerTotalPrice"))
            return Comparator.comparingDouble(service -> service.schedule.price);
        if (column.equals("DepartureDate"))
            return Comparator.comparing(service -> service.departure);
        if (column.equals("Company.Name"))
            return Comparator.comparing(service -> service.company.name);
        throw new ApiServer.ApiException(400, "can't sort by " + column);
    }

    BusItemModel item(Service service) {
        BusItemModel item = new BusItemModel();
        item.iD = service.id;
        item.busCompany = company(service);
        item.departureDate = service.departure;
        item.busType = service.type.name;
        item.busTypeEn = service.type.nameEn;
        item.onlineRefundable = service.schedule.refundable;
        item.availableSeats = service.type.seatCount() - taken(service, null).size();
        item.description = String.join(" ", service.schedule.notes);
        item.tripDestinationCode = service.schedule.to;
        item.tripOrigin = origin(service);
        item.tripSegments = segments(service);
        item.busFinancial = financial(service);
        return item;
    }

    /** The service with its seat map; the seats of the booking given are marked as its own. */
    BusServiceDetail detail(Service service, Booking booking) {
        BusServiceDetail detail = new BusServiceDetail();
        detail.iD = service.id;
        detail.busCompany = company(service);
        detail.departureDate = service.departure;
        detail.busType = service.type.name;
        detail.busTypeEn = service.type.nameEn;
        detail.onlineRefundable = service.schedule.refundable;
        detail.description = String.join(" ", service.schedule.notes);
        detail.tripDestinationCode = service.schedule.to;
        detail.tripOrigin = origin(service);
        detail.tripSegments = segments(service);
        detail.busFinancial = financial(service);

        Map<Integer, BusSeatStatus> taken = taken(service, booking);
        List<Integer> own = new ArrayList<>();
        if (booking != null)
            for (BusSelectedSeatsModel seat : booking.seats) {
                own.add(seat.Number);
                taken.put(seat.Number, seat.Gender == NamePrefix.Mrs ? BusSeatStatus.BookedForFemale : BusSeatStatus.BookedForMale);
            }
        detail.seats = new ArrayList<>();
        int number = 1;
        for (int row = 0; row < service.type.rows; row++)
            for (int column = 0; column < service.type.pattern.length(); column++) {
                if (service.type.pattern.charAt(column) != 'S')
                    continue;
                BusSeatsModel seat = new BusSeatsModel();
                seat.row = row;
                seat.column = column;
                seat.number = number;
                seat.status = taken.getOrDefault(number, BusSeatStatus.Free);
                seat.conflicted = false;
                seat.currentReserve = own.contains(number);
                seat._class = service.type.nameEn;
                detail.seats.add(seat);
                number++;
            }
        detail.availableSeats = service.type.seatCount() - taken.size();
        return detail;
    }

    static BusFilterData filterData(List<Service> services) {
        BusFilterData filter = new BusFilterData();
        TreeSet<String> companies = new TreeSet<>();
        for (Service service : services) {
            companies.add(service.company.name);
            if (filter.minPrice == null || service.schedule.price < filter.minPrice)
                filter.minPrice = service.schedule.price;
            if (filter.maxPrice == null || service.schedule.price > filter.maxPrice)
                filter.maxPrice = service.schedule.price;
        }
        filter.companies = new ArrayList<>(companies);
        return filter;
    }

    BusSearchLog searchLog(Search search) {
        BusSearchLog log = new BusSearchLog();
        log.sourceCode = search.from;
        log.sourceName = name(search.from);
        log.destinationCode = search.to;
        log.destinationName = name(search.to);
        log.departureDate = search.date.toString();
        return log;
    }

    static BusCompany company(Service service) {
        BusCompany company = new BusCompany();
        company.code = service.company.code;
        company.name = service.company.name;
        return company;
    }

    BusTripOrigin origin(Service service) {
        Inventory.BusStation station = station(service.schedule.from);
        BusTripOrigin origin = new BusTripOrigin();
        origin.code = station.code;
        origin.name = station.city;
        origin.station = station.station;
        return origin;
    }

    List<BusTripSegment> segments(Service service) {
        Inventory.BusStation station = station(service.schedule.to);
        BusTripSegment segment = new BusTripSegment();
        segment.code = station.code;
        segment.name = station.city;
        segment.station = station.station;
        List<BusTripSegment> segments = new ArrayList<>();
        segments.add(segment);
        return segments;
    }

    static BusFinancial financial(Service service) {
        BusFinancial financial = new BusFinancial();
        financial.perPassengerTotalPrice = service.schedule.price;
        return financial;
    }

    Inventory.BusStation station(String code) {
        for (Inventory.BusStation station : server.inventory.busStations)
            if (station.code.equals(code))
                return station;
        return null;
    }

    /** A terminal code (THR-S) or a city code (THR) of the terminals. */
    boolean known(String code) {
        for (Inventory.BusStation station : server.inventory.busStations)
            if (at(station.code, code))
                return true;
        return false;
    }

    /** Whether the terminal is the place asked for: that terminal or one of its city. */
    static boolean at(String terminal, String place) {
        return terminal.equals(place) || terminal.startsWith(place + "-");
    }

    /** A terminal's city and name, or a city code's city. */
    String name(String code) {
        Inventory.BusStation station = station(code);
        if (station != null)
            return station.city + " - " + station.station;
        for (Inventory.BusStation terminal : server.inventory.busStations)
            if (at(terminal.code, code))
                return terminal.city;
        return code;
    }

    static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
