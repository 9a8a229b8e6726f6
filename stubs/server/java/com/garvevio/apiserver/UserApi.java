package com.garvevio.apiserver;

import com.garvevio.app.bus.JsonUtil;
import com.garvevio.model.service.Account.FlightRefundDetailsPassengerInfo;
import com.garvevio.model.service.Account.FlightRefundDetailsResponseModel;
import com.garvevio.model.service.Account.Passengers;
import com.garvevio.model.service.Account.PaymentItems;
import com.garvevio.model.service.Account.TrainRefundDetailsResponseModel;
import com.garvevio.model.service.Account.TravelerInfoListFilterModel;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.Account.UserFlightBookDetailRequest;
import com.garvevio.model.service.Account.UserFlightBookDetailResponse;
import com.garvevio.model.service.Account.UserFlightBookFilterModel;
import com.garvevio.model.service.Account.UserFlightBookModel;
import com.garvevio.model.service.Account.UserFlightBookRequest;
import com.garvevio.model.service.Account.UserFlightBookResponse;
import com.garvevio.model.service.Account.UserPaymentListRequest;
import com.garvevio.model.service.Account.UserPaymentResponseModel;
import com.garvevio.model.service.Account.UserRewardItemModel;
import com.garvevio.model.service.Account.UserRewardListItemModel;
import com.garvevio.model.service.Account.UserRewardListRequestModel;
import com.garvevio.model.service.Account.UserRewardListResponseModel;
import com.garvevio.model.service.Account.UserTrainBookDetailRequest;
import com.garvevio.model.service.Account.UserTrainBookDetailResponse;
import com.garvevio.model.service.Account.UserTrainBookModel;
import com.garvevio.model.service.Account.UserTrainBookRequest;
import com.garvevio.model.service.Account.UserTrainBookResponse;
import com.garvevio.model.service.BaseGetListRequest;
import com.garvevio.model.service.BaseInfo.EndUserCreateRequestModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketListRequestModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListResponseModel;
import com.garvevio.model.service.BaseInfo.SetTicketSeenRequest;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Bus.BusBookItems;
import com.garvevio.model.service.Bus.BusBookListRequest;
import com.garvevio.model.service.Bus.BusBookListResponse;
import com.garvevio.model.service.Bus.BusBookListResponseItem;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.GenericListResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Hotel.HotelBookSummeryUserModel;
import com.garvevio.model.service.Hotel.HotelInformationSidebarModel;
import com.garvevio.model.service.Hotel.TravelersForBookRequestModel;
import com.garvevio.model.service.Hotel.UserHotelBookGetListRequest;
import com.garvevio.model.service.Hotel.UserHotelBookGetListResponse;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.PostTicketing.GarvevioTicketItemList;
import com.garvevio.model.service.PostTicketing.GarvevioTickets;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListRequestModel;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingFlightDetailItems;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingFlightDetailModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPassengers;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRefundFinancial;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRefundPolicy;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRestartProcessPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRestartProcessPostResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingSegments;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingStepsModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_FinishedStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_NonRefundableStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_PaymentMethodActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_PaymentMethodStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_WaitToRefundStepData_Model;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmStepData;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessInfoStepData;
import com.garvevio.model.service.SearchFlight.FlightFareBreakdown;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.SearchFlight.RefundPolicyRuleItemModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainRefundFinancial;
import com.garvevio.model.service.Train.WagonAvaliableSeatCountModel;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightBookUserStatus;
import com.garvevio.model.service.enums.FlightRefundPolicyDataType;
import com.garvevio.model.service.enums.GarvevioTicketStatus;
import com.garvevio.model.service.enums.HotelBookStatus;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.PostTicketingMoneyRefund;
import com.garvevio.model.service.enums.PostTicketingPaymentMethod;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.RefundMethod;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingCreator;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Part of the web API stand-in: the user's own pages. It keeps, per server, the bookings the other
 * parts hand it (recordFlightBook, recordTrainBook, recordHotelBook, recordBusBook: call one when a
 * booking is made and again whenever it changes, for example when it is ticketed), and answers the
 * user's booking lists and details, support tickets, the refund process (post-ticketing) and the
 * refund list, payments, rewards and saved travellers. A booking that reaches its ticketed state
 * adds one payment (what its ticket cost) and one reward. Refund penalties follow the time rules
 * in user.json; a refund paid back to the account is left waiting, since only a test's own call
 * adds credit here.
 */
public class UserApi {

    /** The refund penalty rules and the other settings, read from user.json. */
    public static class Rules {
        /** From hoursBefore hours before departure on, the penalty is percent of the fare. */
        public static class Rule {
            public int hoursBefore;
            public int percent;
        }

        public List<Rule> flightRefundRules = new ArrayList<>();
        public List<Rule> trainRefundRules = new ArrayList<>();
        /** How long a refund offer holds. */
        public int offerMinutes;
        /** The reward of a ticketed booking, in percent of its price. */
        public double rewardPercent;
    }

    static class FlightBook {
        int userId;
        Date created;
        UserFlightBookDetailResponse detail;
    }

    static class TrainBook {
        int userId;
        Date created;
        int number;
        UserTrainBookDetailResponse detail;
    }

    static class HotelBook {
        int userId;
        HotelBookSummeryUserModel summary;
    }

    static class BusBook {
        int userId;
        BusBookListResponseItem item;
        BusItemModel service;
    }

    /** One refund request of one booking: its steps, the newest last. */
    static class Refund {
        int id;
        int userId;
        TicketType type;
        String bookId;
        Date created;
        final List<PostTicketingStepsModel> steps = new ArrayList<>();
        List<String> passengerIds;
        /** Per passenger id: the fare and the penalty of the current offer. */
        final Map<String, Double> fares = new LinkedHashMap<>();
        final Map<String, Double> penalties = new LinkedHashMap<>();
        Rules.Rule rule;
        /** Set once the user has chosen how the money comes back: the tickets are cancelled. */
        Date applied;
        PostTicketingPaymentMethod method;

        PostTicketingStepsModel last() {
            return steps.get(steps.size() - 1);
        }

        boolean open() {
            PostTicketingStepTypeForTicketRefund type = last().StepType;
            return type == PostTicketingStepTypeForTicketRefund.Info || type == PostTicketingStepTypeForTicketRefund.UserConfirm
                    || type == PostTicketingStepTypeForTicketRefund.PaymentMethod;
        }

        double sum(Map<String, Double> amounts) {
            double total = 0;
            for (double amount : amounts.values())
                total += amount;
            return total;
        }
    }

    static class Owned<T> {
        final int userId;
        final T item;

        Owned(int userId, T item) {
            this.userId = userId;
            this.item = item;
        }
    }

    /** What one server keeps. */
    static class Store {
        final Map<String, FlightBook> flights = new LinkedHashMap<>();
        final Map<String, TrainBook> trains = new LinkedHashMap<>();
        final Map<String, HotelBook> hotels = new LinkedHashMap<>();
        final Map<String, BusBook> buses = new LinkedHashMap<>();
        final Map<Integer, Refund> refunds = new LinkedHashMap<>();
        final Map<String, TravelerItemModel> travelers = new LinkedHashMap<>();
        final List<EndUserTicketingListModel> supportTickets = new ArrayList<>();
        final List<Owned<PaymentItems>> payments = new ArrayList<>();
        final List<Owned<UserRewardItemModel>> rewards = new ArrayList<>();
        /** Bookings already paid for, as type:id. */
        final Set<String> paid = new HashSet<>();
        /** The other parts' bookings (follow) and the state each was last recorded in. */
        final List<java.util.function.Supplier<List<Followed>>> sources = new ArrayList<>();
        final Map<Object, Object> seen = new java.util.IdentityHashMap<>();
        Rules rules;
        int nextRefundId = 5001;
        int nextDetailId = 1;
        int nextNumber = 100001;
    }

    private static final Map<ApiServer, Store> stores = Collections.synchronizedMap(new WeakHashMap<>());

    static Store store(ApiServer server) {
        return stores.computeIfAbsent(server, any -> new Store());
    }

    // region Recording (called by the other parts of the stand-in)

    /**
     * Keeps a flight booking of the user, or replaces it (by FB_Id). Unset refund terms follow the
     * fare: refundable fares are refunded through post-ticketing.
     */
    public static void recordFlightBook(ApiServer server, int userId, UserFlightBookDetailResponse book) {
        Store store = store(server);
        synchronized (store) {
            FlightBook kept = store.flights.get(book.FB_Id);
            if (kept == null) {
                kept = new FlightBook();
                kept.created = new Date();
                store.flights.put(book.FB_Id, kept);
            }
            kept.userId = userId;
            kept.detail = book;
            if (book.TrackingNumber == null)
                book.TrackingNumber = (long) store.nextNumber++;
            if (book.RefundMethod == null) {
                book.Refundable = book.SelectedFlight != null && book.SelectedFlight.Refundable;
                book.RefundMethod = RefundMethod.PostTicketing;
            }
            if (book.FlightBookStatus == FlightBookStatus.TicketSuccess)
                ticketed(store, userId, TicketType.Flight, book.FB_Id, book.TotalChargeable, destination(book),
                        "Flight ticket " + (book.FB_PNR != null ? book.FB_PNR : book.FB_Id));
        }
    }

    /** Keeps a train booking of the user, or replaces it (by TB_Id). */
    public static void recordTrainBook(ApiServer server, int userId, UserTrainBookDetailResponse book) {
        Store store = store(server);
        synchronized (store) {
            TrainBook kept = store.trains.get(book.TB_Id);
            if (kept == null) {
                kept = new TrainBook();
                kept.created = new Date();
                kept.number = store.nextNumber++;
                store.trains.put(book.TB_Id, kept);
            }
            kept.userId = userId;
            kept.detail = book;
            if (book.Passengers != null)
                for (int i = 0; i < book.Passengers.size(); i++)
                    if (book.Passengers.get(i).TPsg_Id == null)
                        book.Passengers.get(i).TPsg_Id = book.TB_Id + "-" + (i + 1);
            if (book.TB_Status == FlightBookStatus.TicketSuccess)
                ticketed(store, userId, TicketType.Train, book.TB_Id, book.TotalChargeable != null ? book.TotalChargeable : 0,
                        trainDestination(book), "Train ticket " + (book.TB_TicketNumber != null ? book.TB_TicketNumber : book.TB_Id));
        }
    }

    /** Keeps a hotel booking of the user, or replaces it (by HotelBookID). */
    public static void recordHotelBook(ApiServer server, int userId, HotelBookSummeryUserModel book) {
        Store store = store(server);
        synchronized (store) {
            HotelBook kept = new HotelBook();
            kept.userId = userId;
            kept.summary = book;
            if (book.CreateDate == null)
                book.CreateDate = new Date();
            store.hotels.put(book.HotelBookID, kept);
            if (book.Status == HotelBookStatus.Vouchered)
                ticketed(store, userId, TicketType.Hotel, book.HotelBookID, book.TotalChargeable, book.CityName,
                        "Hotel voucher " + book.HotelName);
        }
    }

    /** Keeps a bus booking of the user with the service booked, or replaces it (by BookID). */
    public static void recordBusBook(ApiServer server, int userId, BusBookListResponseItem book, BusItemModel service) {
        Store store = store(server);
        synchronized (store) {
            BusBook kept = new BusBook();
            kept.userId = userId;
            kept.item = book;
            kept.service = service;
            if (book.CreateDate == null)
                book.CreateDate = new Date();
            store.buses.put(book.BookID, kept);
            if (book.BookUserStatus == FlightBookUserStatus.Ticket)
                ticketed(store, userId, TicketType.Bus, book.BookID, book.TotalChargeable, book.Destination,
                        "Bus ticket " + (book.PNR != null ? book.PNR : book.BookID));
        }
    }

    /** The first time a booking is ticketed: the payment its ticket took and the reward it earns. */
    private static void ticketed(Store store, int userId, TicketType type, String bookId, double amount, String destination, String description) {
        if (!store.paid.add(type.name() + ":" + bookId))
            return;
        PaymentItems payment = new PaymentItems();
        payment.RefrenceNumber = bookId;
        payment.Amount = amount;
        payment.Status = true;
        payment.Description = description;
        payment.CreateDate = new Date();
        payment.Gateway = "Account credit";
        payment.TraceNumber = String.valueOf(store.nextNumber++);
        store.payments.add(new Owned<>(userId, payment));

        UserRewardItemModel reward = new UserRewardItemModel();
        reward.BookId = bookId;
        reward.CreateDate = payment.CreateDate;
        reward.Book_Destination = destination;
        reward.TotalRewardAmount = Math.floor(amount * store.rules.rewardPercent / 100);
        reward.TicketType = type;
        store.rewards.add(new Owned<>(userId, reward));
    }

    // endregion

    // region Following the bookings the other parts keep

    /** A booking another part keeps: recorded again here whenever its state has changed. */
    static class Followed {
        final Object booking;
        final java.util.function.Supplier<Object> state;
        final Runnable record;

        Followed(Object booking, java.util.function.Supplier<Object> state, Runnable record) {
            this.booking = booking;
            this.state = state;
            this.record = record;
        }
    }

    /** Each part hands its bookings here once, when it registers; they are read at every user page. */
    static void follow(ApiServer server, FlightApi api) {
        store(server).sources.add(() -> {
            List<Followed> list = new ArrayList<>();
            for (FlightApi.Booking booking : api.bookings.values())
                list.add(new Followed(booking, () -> booking.status, () -> recordFlightBook(server, booking.userId, flightDetail(booking))));
            return list;
        });
    }

    static void follow(ApiServer server, TrainApi api) {
        store(server).sources.add(() -> {
            List<Followed> list = new ArrayList<>();
            for (TrainApi.Booking booking : api.bookings.values())
                list.add(new Followed(booking, () -> booking.ticketed, () -> recordTrainBook(server, booking.userId, trainDetail(api, booking))));
            return list;
        });
    }

    static void follow(ApiServer server, HotelApi api) {
        store(server).sources.add(() -> {
            List<Followed> list = new ArrayList<>();
            for (HotelApi.Booking booking : api.bookings.values())
                list.add(new Followed(booking, () -> booking.status, () -> recordHotelBook(server, booking.userId, hotelSummary(booking))));
            return list;
        });
    }

    static void follow(ApiServer server, BusApi api) {
        store(server).sources.add(() -> {
            List<Followed> list = new ArrayList<>();
            for (BusApi.Booking booking : api.bookings.values())
                list.add(new Followed(booking, () -> booking.ticketed, () -> {
                    try {
                        BusApi.Service service = api.service(api.search(booking.searchId), booking.serviceId);
                        recordBusBook(server, booking.userId, busItem(booking, service), api.item(service));
                    } catch (ApiServer.ApiException e) {
                        // the search is gone: the booking is kept as last seen
                    }
                }));
            return list;
        });
    }

    /** Records the followed bookings that are new or have changed since the last look. */
    private static void sync(Store store) {
        for (java.util.function.Supplier<List<Followed>> source : store.sources)
            for (Followed followed : source.get()) {
                Object now = followed.state.get();
                if (!store.seen.containsKey(followed.booking) || !java.util.Objects.equals(store.seen.get(followed.booking), now)) {
                    store.seen.put(followed.booking, now);
                    followed.record.run();
                }
            }
    }

    private static UserFlightBookDetailResponse flightDetail(FlightApi.Booking booking) {
        UserFlightBookDetailResponse detail = new UserFlightBookDetailResponse();
        com.garvevio.model.service.BookFlight.FlightBookModel first = booking.books.get(0);
        detail.FB_Id = booking.fbId;
        detail.FSL_Id = booking.fslId;
        detail.FB_PNR = first.FB_PNR;
        detail.SelectedFlight = first.FlightItemModel;
        detail.SearchDetails = booking.search.request;
        detail.FlightBookStatus = booking.status;
        detail.FlightType = first.FlightItemModel.FlightType;
        detail.LastTicketingDate = booking.lastTicketingDate;
        detail.TotalChargeable = FlightApi.payable(booking);
        detail.Passengers = new Passengers[booking.passengers.size()];
        for (int i = 0; i < detail.Passengers.length; i++) {
            com.garvevio.model.service.Passenger.PassengerInfoModel source = booking.passengers.get(i);
            Passengers passenger = detail.Passengers[i] = new Passengers();
            passenger.FB_Id = booking.fbId;
            passenger.Psg_Title = source.Psg_Title;
            passenger.Psg_GivenName = source.GivenName;
            passenger.Psg_SurName = source.SurName;
            passenger.Psg_BirthDate = source.BirthDateAsDate;
            passenger.Psg_Foreigner = source.Foreginer;
            passenger.Psg_NationalCode = source.NationalCode;
            passenger.Psg_PassengerType = source.PassengerType;
            passenger.Psg_PassportCountry = source.PassportCountry;
            passenger.Psg_PassportCode = source.PassportNumber;
            passenger.Psg_PassportExprity = source.PassportExpireDateAsDate;
            passenger.psg_ETicketNumber = source.ETicketNumber;
        }
        return detail;
    }

    private static UserTrainBookDetailResponse trainDetail(TrainApi api, TrainApi.Booking booking) {
        UserTrainBookDetailResponse detail = new UserTrainBookDetailResponse();
        detail.TB_Id = booking.id;
        detail.TSL_Id = booking.search.id;
        detail.TB_Status = booking.ticketed ? FlightBookStatus.TicketSuccess : FlightBookStatus.ProviderRegistrationSuccess;
        detail.SearchDetailsTrain = api.log(booking.search);
        detail.SelectedTrain = new ArrayList<>();
        detail.TotalFareAmount = 0d;
        detail.TotalFoodAmount = 0d;
        for (TrainApi.Leg leg : booking.legs) {
            TrainItemModel item = api.item(leg.schedule, leg.date, leg.tag);
            detail.SelectedTrain.add(JsonUtil.<WagonAvaliableSeatCountModel>fromJson(JsonUtil.toJson(item, TrainItemModel.class), WagonAvaliableSeatCountModel.class));
            detail.TotalFareAmount += leg.ticketAmount;
            detail.TotalFoodAmount += leg.foodAmount;
            if (leg.ticketNumber != null && detail.TB_TicketNumber == null)
                detail.TB_TicketNumber = String.valueOf(leg.ticketNumber);
        }
        detail.TotalChargeable = TrainApi.total(booking);
        detail.Passengers = new ArrayList<>();
        for (int i = 0; i < booking.passengers.size(); i++) {
            com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel source = booking.passengers.get(i);
            TrainPassengerModel passenger = new TrainPassengerModel();
            passenger.TPsg_Id = booking.id + "-" + (i + 1);
            passenger.TB_Id = booking.id;
            passenger.TPsg_Index = i + 1;
            passenger.TPsg_GivenName = source.TPsg_GivenName;
            passenger.TPsg_SurName = source.TPsg_SurName;
            passenger.TPsg_NationalCode = source.TPsg_NationalCode;
            passenger.TPsg_BirthDate = source.TPsg_BirthDateAsDate;
            passenger.TPsg_PassengerType = TrainApi.passengerType(TrainApi.birthDate(source), booking.search.depart);
            detail.Passengers.add(passenger);
        }
        return detail;
    }

    private static HotelBookSummeryUserModel hotelSummary(HotelApi.Booking booking) {
        HotelBookSummeryUserModel summary = new HotelBookSummeryUserModel();
        summary.HotelBookID = booking.confirmationNo;
        summary.HSL_ID = booking.id;
        summary.ConfirmationNo = booking.confirmationNo;
        summary.HotelName = booking.hotel.name;
        summary.CityName = booking.search.city.name;
        summary.CountryName = booking.search.city.countryName;
        summary.Status = booking.status;
        summary.Rating = com.garvevio.model.service.enums.HotelInfoHotelRating.fromValue(booking.hotel.stars);
        summary.NoOfRooms = booking.search.request.RoomGuests.length;
        for (com.garvevio.model.service.Hotel.RoomGuest room : booking.search.request.RoomGuests) {
            summary.AdultCount += room.AdultCount;
            summary.ChildCount += room.ChildCount;
        }
        summary.CheckInDate = booking.search.request.CheckInDate;
        summary.CheckoutDate = booking.search.request.CheckOutDate;
        summary.BookDate = summary.CreateDate = booking.bookedAt;
        summary.LastVoucherDate = booking.lastVoucherTime;
        summary.TotalChargeable = summary.TotalChargeableWithoutPromotionDiscount = HotelApi.total(booking);
        summary.Passengers = Arrays.asList(booking.request.GuestInformations);
        return summary;
    }

    private static BusBookListResponseItem busItem(BusApi.Booking booking, BusApi.Service service) {
        BusBookListResponseItem item = new BusBookListResponseItem();
        item.BookID = booking.id;
        item.BSL_Id = booking.searchId;
        item.PNR = booking.pnr;
        item.CompanyCode = service.company.code;
        item.CompanyTitle = service.company.name;
        item.Origin = service.schedule.from;
        item.Destination = service.schedule.to;
        item.BookUserStatus = booking.ticketed ? FlightBookUserStatus.Ticket : FlightBookUserStatus.Reserved;
        item.PassengerCount = booking.seats.size();
        item.CanViewTicket = booking.ticketed;
        item.CanContinueBook = !booking.ticketed;
        item.Gender = booking.seats.get(0).Gender;
        item.PassengerName = booking.firstName + " " + booking.lastName;
        item.LastTicketingDate = booking.deadline;
        item.TotalChargeable = (int) booking.total;
        item.CreateDate = booking.created;
        item.DepartureDate = service.departure;
        return item;
    }

    // endregion

    public static void register(ApiServer server) throws IOException {
        final Store store = store(server);
        store.rules = Inventory.load("user.json", Rules.class);
        Collections.sort(store.rules.flightRefundRules, (a, b) -> b.hoursBefore - a.hoursBefore);
        Collections.sort(store.rules.trainRefundRules, (a, b) -> b.hoursBefore - a.hoursBefore);
        registerBookings(server, store);
        registerSupport(server, store);
        registerRefunds(server, store);
        registerAccountLists(server, store);
    }

    // region Bookings

    private static void registerBookings(ApiServer server, final Store store) {
        server.register("GetUserFlightBooks", call -> {
            sync(store);
            UserFlightBookRequest request = call.read(UserFlightBookRequest.class);
            AccountApi.own(call, request.Usr_Id);
            List<UserFlightBookModel> rows = new ArrayList<>();
            for (FlightBook book : store.flights.values())
                if (book.userId == request.Usr_Id && matches(request.Filter, book))
                    rows.add(row(book));
            UserFlightBookResponse response = new UserFlightBookResponse();
            response.Status = ResponseStatus.Success;
            response.Result = page(rows, request.PagingModel);
            return response;
        });

        server.register("GetUserTrainBooks", call -> {
            sync(store);
            UserTrainBookRequest request = call.read(UserTrainBookRequest.class);
            AccountApi.own(call, request.Usr_Id);
            List<UserTrainBookModel> rows = new ArrayList<>();
            for (TrainBook book : store.trains.values())
                if (book.userId == request.Usr_Id)
                    rows.add(row(book));
            UserTrainBookResponse response = new UserTrainBookResponse();
            response.Status = ResponseStatus.Success;
            response.Result = page(rows, request.PagingModel);
            return response;
        });

        server.register("GetUserHotelBooks", call -> {
            sync(store);
            UserHotelBookGetListRequest request = call.read(UserHotelBookGetListRequest.class);
            AccountApi.own(call, request.Usr_Id);
            List<HotelBookSummeryUserModel> rows = new ArrayList<>();
            for (HotelBook book : store.hotels.values()) {
                HotelBookSummeryUserModel summary = book.summary;
                if (book.userId == request.Usr_Id && (request.Filter == null
                        || (contains(summary.HotelName, request.Filter.HotelName) && contains(summary.ConfirmationNo, request.Filter.ConfirmationNumber)
                        && contains(summary.CityName, request.Filter.CityName) && hasGuest(summary, request.Filter.PassengerName))))
                    rows.add(summary);
            }
            UserHotelBookGetListResponse response = new UserHotelBookGetListResponse();
            response.Status = ResponseStatus.Success;
            response.ItemList = page(rows, request.PagingModel);
            return response;
        });

        server.register("GetBusBookList", call -> {
            sync(store);
            BusBookListRequest request = call.read(BusBookListRequest.class);
            AccountApi.own(call, request.Usr_Id);
            List<BusBookListResponseItem> rows = new ArrayList<>();
            for (BusBook book : store.buses.values()) {
                BusBookListResponseItem item = book.item;
                if (book.userId == request.Usr_Id && (request.Filter == null
                        || (contains(item.PNR, request.Filter.PNR) && contains(item.PassengerName, request.Filter.PassengerName)
                        && (request.Filter.Status == null || request.Filter.Status == item.BookUserStatus))))
                    rows.add(item);
            }
            PagedList<BusBookListResponseItem> page = page(rows, request.PagingModel);
            BusBookListResponse response = new BusBookListResponse();
            response.Status = ResponseStatus.Success;
            response.Books = new BusBookItems();
            response.Books.itemList = page.ItemList;
            response.Books.totalItemSize = page.TotalItemSize;
            response.Books.pageIndex = page.PageIndex;
            response.Books.pageSize = page.PageSize;
            return response;
        });

        server.register("GetUserFlightBooksDetail", call -> {
            sync(store);
            UserFlightBookDetailRequest request = call.read(UserFlightBookDetailRequest.class);
            int userId = request.Usr_Id != null ? request.Usr_Id : call.user().id;
            AccountApi.own(call, userId);
            FlightBook book = store.flights.get(request.BookID);
            if (book == null || book.userId != userId) {
                UserFlightBookDetailResponse response = new UserFlightBookDetailResponse();
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            book.detail.Status = ResponseStatus.Success;
            return book.detail;
        });

        server.register("GetUserTrainBooksDetail", call -> {
            sync(store);
            UserTrainBookDetailRequest request = call.read(UserTrainBookDetailRequest.class);
            AccountApi.own(call, request.Usr_Id);
            TrainBook book = store.trains.get(request.BookID);
            if (book == null || book.userId != request.Usr_Id) {
                UserTrainBookDetailResponse response = new UserTrainBookDetailResponse();
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            book.detail.Status = ResponseStatus.Success;
            book.detail.CanRequestRefund = refusal(store, TicketType.Train, book.detail.TB_Id) == null;
            return book.detail;
        });
    }

    /** The filter's days (FromDateStr and ToDateStr, both included) are read against the booking's first departure. */
    private static boolean matches(UserFlightBookFilterModel filter, FlightBook book) {
        if (filter == null)
            return true;
        Date from = day(filter.FromDateStr, 0);
        Date to = day(filter.ToDateStr, 1);
        Date leaves = departure(book.detail);
        return contains(book.detail.FB_PNR, filter.PNR)
                && (filter.FlightType == null || filter.FlightType == book.detail.FlightType)
                && (filter.Status == null || filter.Status == userStatus(book.detail.FlightBookStatus))
                && (from == null || (leaves != null && !leaves.before(from)))
                && (to == null || (leaves != null && leaves.before(to)));
    }

    private static FlightBookUserStatus userStatus(FlightBookStatus status) {
        if (status == FlightBookStatus.TicketRefund || status == FlightBookStatus.PartialTicketRefund)
            return FlightBookUserStatus.Refund;
        if (status == FlightBookStatus.TicketSuccess || status == FlightBookStatus.RefundFailed)
            return FlightBookUserStatus.Ticket;
        return FlightBookUserStatus.Reserved;
    }

    private static UserFlightBookModel row(FlightBook book) {
        UserFlightBookDetailResponse detail = book.detail;
        UserFlightBookModel row = new UserFlightBookModel();
        row.FB_Id = detail.FB_Id;
        row.FSL_Id = detail.FSL_Id;
        row.Adp_Id = detail.Adp_Id;
        row.FB_PNR = detail.FB_PNR;
        row.FB_CreateDate = book.created;
        row.FB_FlightBookStatus = detail.FlightBookStatus != null ? detail.FlightBookStatus.getValue() : 0;
        row.FlightBookStatusAsEnum = detail.FlightBookStatus;
        row.BookUserStatus = userStatus(detail.FlightBookStatus);
        row.FB_TypeAsEnum = detail.FlightType;
        row.FB_Type = detail.FlightType != null ? detail.FlightType.getValue() : 0;
        row.FB_TotalChargeable = detail.TotalChargeable;
        row.FB_TotalFarAmount = detail.SelectedFlight != null ? detail.SelectedFlight.TotalFarAmount : 0;
        row.PromotionDiscountAmount = detail.PromotionDiscountAmount != null ? detail.PromotionDiscountAmount.doubleValue() : null;
        row.Refundable = detail.Refundable;
        row.FB_LastTicketingDate = detail.LastTicketingDate;
        row.SelectedFlight = detail.SelectedFlight;
        row.SearchDetails = detail.SearchDetails;
        row.SupplierName = detail.SupplierName;
        if (detail.SelectedFlight != null && detail.SelectedFlight.AirlinesAsList != null && !detail.SelectedFlight.AirlinesAsList.isEmpty())
            row.Arl_Code = detail.SelectedFlight.AirlinesAsList.get(0);
        return row;
    }

    private static UserTrainBookModel row(TrainBook book) {
        UserTrainBookDetailResponse detail = book.detail;
        UserTrainBookModel row = new UserTrainBookModel();
        row.TB_Id = detail.TB_Id;
        row.TSL_Id = detail.TSL_Id;
        row.TB_Number = book.number;
        row.TB_Status = detail.TB_Status;
        row.TB_CreateDate = book.created;
        row.TB_TotalChargeable = detail.TotalChargeable != null ? detail.TotalChargeable : 0;
        row.TB_TotalTicketAmount = detail.TotalFareAmount != null ? detail.TotalFareAmount : 0;
        row.TB_TotalFoodAmount = detail.TotalFoodAmount != null ? detail.TotalFoodAmount : 0;
        if (detail.TB_TicketNumber != null && detail.TB_TicketNumber.matches("\\d{1,9}"))
            row.TB_TicketNumber = Integer.valueOf(detail.TB_TicketNumber);
        if (detail.SearchDetailsTrain != null) {
            row.TB_Source = detail.SearchDetailsTrain.TCS_Name_Source;
            row.TB_Destination = detail.SearchDetailsTrain.TCS_Name_Destination;
        }
        if (detail.SelectedTrain != null && !detail.SelectedTrain.isEmpty()) {
            row.SelectedTrains = train(detail.SelectedTrain.get(0));
            if (row.TB_Source == null) {
                row.TB_Source = detail.SelectedTrain.get(0).TCS_Name_Source;
                row.TB_Destination = detail.SelectedTrain.get(0).TCS_Name_Destination;
            }
        }
        if (detail.Passengers != null)
            for (TrainPassengerModel passenger : detail.Passengers) {
                if (passenger.TPsg_PassengerType == PassengerType.ADT)
                    row.AdultCount++;
                else
                    row.ChildCount++;
                if (passenger.RefundDate != null)
                    row.RefundDate = passenger.RefundDate;
            }
        return row;
    }

    private static TrainItemModel train(WagonAvaliableSeatCountModel wagon) {
        TrainItemModel train = new TrainItemModel();
        train.Id = wagon.Id;
        train.MoveDate = wagon.MoveDate;
        train.ExitDate = wagon.ExitDate;
        train.ExitTime = wagon.ExitTime;
        train.TimeOfArrival = wagon.TimeOfArrival;
        train.WagonName = wagon.WagonName;
        train.TCS_Name_Source = wagon.TCS_Name_Source;
        train.TCS_Name_Destination = wagon.TCS_Name_Destination;
        train.TCS_Code_Source = wagon.TCS_Code_Source;
        train.TCS_Code_Destination = wagon.TCS_Code_Destination;
        train.TSP_Name = wagon.TSP_Name;
        train.TSP_Id = wagon.TSP_Id;
        train.TrainNumber = wagon.TrainNumber;
        train.Cost = wagon.Cost;
        train.FullPrice = wagon.FullPrice;
        train.LogoFile = wagon.LogoFile;
        return train;
    }

    private static boolean hasGuest(HotelBookSummeryUserModel summary, String name) {
        if (name == null || name.isEmpty())
            return true;
        if (summary.Passengers != null)
            for (GuestInformation guest : summary.Passengers)
                if (contains(guest.FirstName + " " + guest.LastName, name))
                    return true;
        return false;
    }

    // endregion

    // region Support tickets

    private static void registerSupport(ApiServer server, final Store store) {
        server.register("GetEndUserTicketing", call -> {
            sync(store);
            EndUserTicketListRequestModel request = call.read(EndUserTicketListRequestModel.class);
            AccountApi.own(call, request.Usr_Id);
            EndUserTicketingListResponseModel response = new EndUserTicketingListResponseModel();
            if (!summarize(store, request.Usr_Id, request.RefrenceType, request.Refrence_Id, response))
                throw new ApiServer.ApiException(404, "no such booking");
            response.Refrence_Id = request.Refrence_Id;
            response.Usr_Id = request.Usr_Id;
            response.RefrenceType = request.RefrenceType;
            response.SupportType = request.SupportType;
            response.ListModel = new ArrayList<>();
            for (EndUserTicketingListModel ticket : store.supportTickets)
                if (ticket.ITR_RefrenceType == request.RefrenceType && ticket.ITR_RefrenceId.equals(request.Refrence_Id)
                        && ticket.ITR_SupportType == request.SupportType && ticket.Usr_Id == request.Usr_Id)
                    response.ListModel.add(ticket);
            return response;
        });

        server.register("PostEndUserTicketing", call -> {
            sync(store);
            EndUserCreateRequestModel request = call.read(EndUserCreateRequestModel.class);
            Accounts.Account account = AccountApi.own(call, request.Usr_Id);
            if (request.ITR_Description == null || request.ITR_Description.trim().isEmpty() || request.RefrenceType == null || request.SupportType == null)
                return ResponseStatus.ModelIsNotValid;
            if (!summarize(store, request.Usr_Id, request.RefrenceType, request.ITR_RefrenceId, null))
                return ResponseStatus.ObjectNotFound;
            EndUserTicketingListModel ticket = new EndUserTicketingListModel();
            ticket.ITR_Id = UUID.randomUUID().toString();
            ticket.ITR_RefrenceId = request.ITR_RefrenceId;
            ticket.ITR_RefrenceType = request.RefrenceType;
            ticket.ITR_SupportType = request.SupportType;
            ticket.ITR_Tag = request.ITR_Tag;
            ticket.ITR_Description = request.ITR_Description.trim();
            ticket.ITR_CreatorType = TicketingCreator.User;
            ticket.Usr_Id = account.id;
            ticket.Usr_FullName = account.name;
            ticket.Usr_Tell = account.phoneNumber;
            ticket.ITR_CreateDate = new Date();
            ticket.SeenDate = ticket.ITR_CreateDate;
            ticket.Sts_Title = "New";
            store.supportTickets.add(ticket);
            return ResponseStatus.Success;
        });

        server.register("SetTicketSeen", call -> {
            SetTicketSeenRequest request = call.read(SetTicketSeenRequest.class);
            AccountApi.own(call, request.Usr_Id);
            Date now = new Date();
            for (EndUserTicketingListModel ticket : store.supportTickets)
                if (ticket.Usr_Id == request.Usr_Id && ticket.SeenDate == null && ticket.ITR_CreatorType == request.CreatorType
                        && request.TicketIds != null && request.TicketIds.contains(ticket.ITR_Id))
                    ticket.SeenDate = now;
            BaseResponse response = new BaseResponse();
            response.Status = ResponseStatus.Success;
            return response;
        });
    }

    /**
     * Whether the user has the booking; fills the response's booking summary when one is given.
     */
    private static boolean summarize(Store store, int userId, TicketingRefrenceType type, String bookId, EndUserTicketingListResponseModel into) {
        if (type == null || bookId == null)
            return false;
        switch (type) {
            case F: {
                FlightBook book = store.flights.get(bookId);
                if (book == null || book.userId != userId)
                    return false;
                if (into != null) {
                    into.SelectedFlight = book.detail.SelectedFlight;
                    into.SearchDetails = book.detail.SearchDetails;
                }
                return true;
            }
            case T: {
                TrainBook book = store.trains.get(bookId);
                if (book == null || book.userId != userId)
                    return false;
                if (into != null) {
                    into.SearchDetailsTrain = book.detail.SearchDetailsTrain;
                    into.SelectedTrain = new ArrayList<>();
                    if (book.detail.SelectedTrain != null)
                        for (WagonAvaliableSeatCountModel wagon : book.detail.SelectedTrain)
                            into.SelectedTrain.add(train(wagon));
                }
                return true;
            }
            case H: {
                HotelBook book = store.hotels.get(bookId);
                if (book == null || book.userId != userId)
                    return false;
                if (into != null) {
                    HotelBookSummeryUserModel summary = book.summary;
                    HotelInformationSidebarModel hotel = new HotelInformationSidebarModel();
                    hotel.HSL_ID = summary.HSL_ID;
                    hotel.CityName = summary.CityName;
                    hotel.CountryName = summary.CountryName;
                    hotel.HotelName = summary.HotelName;
                    hotel.HotelRating = summary.Rating;
                    hotel.CheckInDate = summary.CheckInDate;
                    hotel.CheckOutDate = summary.CheckoutDate;
                    hotel.AdultCount = summary.AdultCount;
                    hotel.ChildCount = summary.ChildCount;
                    hotel.NoOfRooms = summary.NoOfRooms;
                    hotel.TotalFareIRR = summary.TotalChargeable;
                    into.HotelDetail = hotel;
                }
                return true;
            }
            case B: {
                BusBook book = store.buses.get(bookId);
                if (book == null || book.userId != userId)
                    return false;
                if (into != null)
                    into.BusDetail = book.service;
                return true;
            }
            default:
                return false;
        }
    }

    // endregion

    // region Refunds (post-ticketing)

    private static void registerRefunds(ApiServer server, final Store store) {
        server.register("PostTicketingGet", call -> {
            sync(store);
            PostTicketingGetRequestModel request = call.read(PostTicketingGetRequestModel.class);
            Accounts.Account account = call.user();
            PostTicketingGetResponseModel response = new PostTicketingGetResponseModel();
            response.TicketType = request.TicketType;
            response.ProcessType = PostTicketingProcessType.TicketRefund;
            response.BookId = request.BookId;
            if (request.TicketId > 0) {
                Refund refund = store.refunds.get(request.TicketId);
                if (refund == null || refund.userId != account.id) {
                    response.Status = ResponseStatus.ObjectNotFound;
                    return response;
                }
                return describe(refund, response);
            }
            // A new request: the booking's open one is taken up again, or the first step is offered.
            if (!owns(store, request.TicketType, request.BookId, account.id)) {
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            String refused = refusal(store, request.TicketType, request.BookId, account.id);
            Refund open = openRefund(store, request.TicketType, request.BookId);
            if (open != null) {
                response.Status = ResponseStatus.UserIsRepeat;
                response.TicketId = open.id;
                return response;
            }
            if (refused != null) {
                response.Status = ResponseStatus.OperationError;
                response.EndUserMessage = refused;
                return response;
            }
            PostTicketingStepsModel step = firstStep(store, request.TicketType, request.BookId);
            response.Status = ResponseStatus.Success;
            response.TicketStatus = GarvevioTicketStatus.New.getValue();
            response.Steps = new PostTicketingStepsModel[]{step};
            return response;
        });

        server.register("PostTicketingPost", call -> {
            sync(store);
            PostTicketingPostRequestModel request = call.read(PostTicketingPostRequestModel.class);
            AccountApi.own(call, request.UserId);
            PostTicketingPostResponseModel response = new PostTicketingPostResponseModel();
            response.Status = request.TicketId == 0 ? start(store, request, response) : advance(store, request, response);
            return response;
        });

        server.register("PostTicketingRestartProcess", call -> {
            PostTicketingRestartProcessPostRequestModel request = call.read(PostTicketingRestartProcessPostRequestModel.class);
            Accounts.Account account = call.user();
            if (request.TicketId > 0) {
                Refund refund = store.refunds.get(request.TicketId);
                if (refund == null || refund.userId != account.id)
                    throw new ApiServer.ApiException(404, "no such refund request");
                if (!refund.open())
                    throw new ApiServer.ApiException(409, "this refund request is already decided");
                store.refunds.remove(refund.id);
            }
            return new PostTicketingRestartProcessPostResponseModel();
        });

        server.register("UserRefundGetList", call -> {
            sync(store);
            PostTicketingGetListRequestModel request = call.read(PostTicketingGetListRequestModel.class);
            int userId = request.Filter != null && request.Filter.CreatorEndUserID != null ? request.Filter.CreatorEndUserID : call.user().id;
            AccountApi.own(call, userId);
            List<GarvevioTicketItemList> rows = new ArrayList<>();
            for (Refund refund : store.refunds.values())
                if (refund.userId == userId) {
                    GarvevioTicketItemList row = new GarvevioTicketItemList();
                    row.ID = refund.id;
                    row.ReferenceID = refund.bookId;
                    row.ReferenceType = refund.type;
                    row.ProcessType = PostTicketingProcessType.TicketRefund;
                    row.CreateDate = refund.created;
                    row.CurrentDetailDate = refund.last().CreateDate;
                    row.CurrentDescription = refund.last().Desc;
                    row.Status = status(refund);
                    rows.add(row);
                }
            PagedList<GarvevioTicketItemList> page = page(rows, request.PagingModel);
            PostTicketingGetListResponseModel response = new PostTicketingGetListResponseModel();
            response.Status = ResponseStatus.Success;
            response.GarvevioTickets = new GarvevioTickets();
            response.GarvevioTickets.ItemList = page.ItemList;
            response.GarvevioTickets.TotalItemSize = page.TotalItemSize;
            response.GarvevioTickets.PageIndex = page.PageIndex;
            response.GarvevioTickets.PageSize = page.PageSize;
            return response;
        });

        server.register("FlightRefundGet", call -> {
            sync(store);
            String bookId = call.read(String.class);
            Accounts.Account account = call.user();
            GenericResponse<FlightRefundDetailsResponseModel> response = new GenericResponse<>();
            FlightBook book = store.flights.get(bookId);
            List<Refund> refunds = applied(store, TicketType.Flight, bookId);
            if (book == null || book.userId != account.id || refunds.isEmpty()) {
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            FlightRefundDetailsResponseModel details = new FlightRefundDetailsResponseModel();
            List<FlightRefundDetailsPassengerInfo> passengers = new ArrayList<>();
            for (Refund refund : refunds) {
                details.RefundAmount += refund.sum(refund.fares) - refund.sum(refund.penalties);
                if (paidBack(refund))
                    details.RefundCRNC += refund.sum(refund.fares) - refund.sum(refund.penalties);
                details.RefundDate = refund.applied;
                details.RefundPolicy = describe(refund.rule);
                for (String id : refund.passengerIds)
                    passengers.add(refundedPassenger(book, id, refund));
            }
            details.Status = ResponseStatus.Success;
            details.PNR = book.detail.FB_PNR;
            details.RefundMoneyStatus = details.RefundCRNC >= details.RefundAmount;
            details.RealRefundMoneyStatus = details.RefundMoneyStatus;
            details.AccountBalance = account.credit;
            details.TotalChargeable = book.detail.TotalChargeable;
            details.FB_Number = book.detail.TrackingNumber.intValue();
            details.SelectedFlight = book.detail.SelectedFlight;
            details.PassengerInfo = passengers.toArray(new FlightRefundDetailsPassengerInfo[0]);
            response.Status = ResponseStatus.Success;
            response.Data = details;
            return response;
        });

        server.register("GetUserTrainRefundDetails", call -> {
            sync(store);
            String bookId = call.read(String.class);
            Accounts.Account account = call.user();
            TrainRefundDetailsResponseModel response = new TrainRefundDetailsResponseModel();
            TrainBook book = store.trains.get(bookId);
            List<Refund> refunds = applied(store, TicketType.Train, bookId);
            if (book == null || book.userId != account.id || refunds.isEmpty()) {
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            double amount = 0, paid = 0;
            response.PassengerInfo = new ArrayList<>();
            for (Refund refund : refunds) {
                amount += refund.sum(refund.fares) - refund.sum(refund.penalties);
                if (paidBack(refund))
                    paid += refund.sum(refund.fares) - refund.sum(refund.penalties);
                response.RefundDate = refund.applied;
                response.RefundDesc = describe(refund.rule);
                for (TrainPassengerModel passenger : book.detail.Passengers)
                    if (refund.passengerIds.contains(passenger.TPsg_Id))
                        response.PassengerInfo.add(passenger);
            }
            response.Status = ResponseStatus.Success;
            response.TicketNumber = book.detail.TB_TicketNumber;
            response.RefundAmount = amount;
            response.RefundCRNC = paid;
            response.AccountBalance = account.credit;
            response.TotalChargeable = book.detail.TotalChargeable;
            return response;
        });
    }

    /** The Info post: the chosen passengers open a refund request with its first offer. */
    private static ResponseStatus start(Store store, PostTicketingPostRequestModel request, PostTicketingPostResponseModel response) {
        if (!owns(store, request.TicketType, request.BookId, request.UserId))
            return ResponseStatus.ObjectNotFound;
        if (openRefund(store, request.TicketType, request.BookId) != null)
            return ResponseStatus.ObjectAlreadyCreated;
        String refused = refusal(store, request.TicketType, request.BookId, request.UserId);
        if (refused != null) {
            response.EndUserMessage = refused;
            return ResponseStatus.OperationError;
        }
        PostTicketingStepsModel info = firstStep(store, request.TicketType, request.BookId);
        PostTicketing_InfoActionData_Model action = request.ActionData == null ? null
                : JsonUtil.<PostTicketing_InfoActionData_Model>fromJson(request.ActionData, PostTicketing_InfoActionData_Model.class);
        Set<String> refundable = refundablePassengers(store, request.TicketType, request.BookId);
        if (info.StepType != PostTicketingStepTypeForTicketRefund.Info || action == null || action.PassengerIdsToRefund == null
                || action.PassengerIdsToRefund.isEmpty() || !refundable.containsAll(action.PassengerIdsToRefund)) {
            response.EndUserMessage = "Choose passengers of this booking that are not refunded yet";
            return ResponseStatus.ModelIsNotValid;
        }
        Refund refund = new Refund();
        refund.id = store.nextRefundId++;
        refund.userId = request.UserId;
        refund.type = request.TicketType;
        refund.bookId = request.BookId;
        refund.created = new Date();
        refund.passengerIds = new ArrayList<>(new LinkedHashSet<>(action.PassengerIdsToRefund));
        info.ActionData = request.ActionData;
        refund.steps.add(info);
        refund.steps.add(offer(store, refund));
        store.refunds.put(refund.id, refund);
        response.Data = refund.id;
        return ResponseStatus.Success;
    }

    /** The UserConfirm and PaymentMethod posts. */
    private static ResponseStatus advance(Store store, PostTicketingPostRequestModel request, PostTicketingPostResponseModel response) {
        Refund refund = store.refunds.get(request.TicketId);
        if (refund == null || refund.userId != request.UserId)
            return ResponseStatus.ObjectNotFound;
        response.Data = refund.id;
        PostTicketingStepsModel last = refund.last();
        if (request.TicketDetailId != last.TicketDetailId) {
            response.EndUserMessage = "This step is no longer current";
            return ResponseStatus.ModelIsNotValid;
        }
        switch (last.StepType) {
            case UserConfirm: {
                PostTicketing_UserConfirmActionData_Model action = request.ActionData == null ? null
                        : JsonUtil.<PostTicketing_UserConfirmActionData_Model>fromJson(request.ActionData, PostTicketing_UserConfirmActionData_Model.class);
                last.ActionData = request.ActionData;
                // A new offer when asked for, or when the one shown has run out; else on to the payment method.
                if ((action != null && action.ReCalculatePenalty) || expired(refund)) {
                    if (refusal(store, refund.type, refund.bookId, refund.userId, refund) != null)
                        return ResponseStatus.OutOfDate;
                    refund.steps.set(refund.steps.size() - 1, offer(store, refund));
                } else {
                    refund.steps.add(step(store, PostTicketingStepTypeForTicketRefund.PaymentMethod, new PostTicketing_PaymentMethodStepData_Model(),
                            PostTicketing_PaymentMethodStepData_Model.class, "Choose how the refund is paid"));
                }
                return ResponseStatus.Success;
            }
            case PaymentMethod: {
                PostTicketing_PaymentMethodActionData_Model action = request.ActionData == null ? null
                        : JsonUtil.<PostTicketing_PaymentMethodActionData_Model>fromJson(request.ActionData, PostTicketing_PaymentMethodActionData_Model.class);
                if (action == null || !action.IsConfirmed || action.PaymentMethod == null) {
                    response.EndUserMessage = "Accept the refund terms and choose how the refund is paid";
                    return ResponseStatus.ModelIsNotValid;
                }
                if (expired(refund)) {
                    response.EndUserMessage = "The refund offer has expired; start the refund again";
                    return ResponseStatus.OutOfDate;
                }
                last.ActionData = request.ActionData;
                apply(store, refund, action.PaymentMethod);
                return ResponseStatus.Success;
            }
            default:
                response.EndUserMessage = "This refund request is already decided";
                return ResponseStatus.OperationError;
        }
    }

    /**
     * The user's choice is final: the passengers' tickets are cancelled and the booking shows it. A
     * bank deposit is handed on (done within 72 hours); money back to the account waits, since the
     * stand-in's billing adds no credit.
     */
    private static void apply(Store store, Refund refund, PostTicketingPaymentMethod method) {
        refund.applied = new Date();
        refund.method = method;
        if (method == PostTicketingPaymentMethod.DepositIntoBankAccount) {
            PostTicketing_FinishedStepData_Model finished = new PostTicketing_FinishedStepData_Model();
            finished.Refunded = true;
            finished.MoneyRefunded = PostTicketingMoneyRefund.DepositIntoBankAccountAfter72Hours;
            refund.steps.add(step(store, PostTicketingStepTypeForTicketRefund.Finished, finished, PostTicketing_FinishedStepData_Model.class,
                    "Refunded; the money is deposited into the bank account within 72 hours"));
        } else {
            refund.steps.add(step(store, PostTicketingStepTypeForTicketRefund.WaitToRefund, new PostTicketing_WaitToRefundStepData_Model(),
                    PostTicketing_WaitToRefundStepData_Model.class, "Tickets cancelled; the refund to the account is waiting"));
        }
        boolean all = refundablePassengers(store, refund.type, refund.bookId).isEmpty();
        FlightBookStatus status = all ? FlightBookStatus.TicketRefund : FlightBookStatus.PartialTicketRefund;
        if (refund.type == TicketType.Flight) {
            store.flights.get(refund.bookId).detail.FlightBookStatus = status;
        } else {
            TrainBook book = store.trains.get(refund.bookId);
            book.detail.TB_Status = status;
            for (TrainPassengerModel passenger : book.detail.Passengers)
                if (refund.passengerIds.contains(passenger.TPsg_Id)) {
                    passenger.RefundType = false;
                    passenger.RefundDate = refund.applied;
                    passenger.RefundPenalty = refund.penalties.get(passenger.TPsg_Id);
                    passenger.RefundCRCN = refund.fares.get(passenger.TPsg_Id) - refund.penalties.get(passenger.TPsg_Id);
                }
        }
    }

    private static boolean paidBack(Refund refund) {
        return refund.last().StepType == PostTicketingStepTypeForTicketRefund.Finished;
    }

    private static boolean expired(Refund refund) {
        PostTicketingStepsModel confirm = null;
        for (PostTicketingStepsModel step : refund.steps)
            if (step.StepType == PostTicketingStepTypeForTicketRefund.UserConfirm)
                confirm = step;
        Date expire = refund.type == TicketType.Flight
                ? JsonUtil.<PostTicketing_UserConfirmStepData_Model>fromJson(confirm.StepData, PostTicketing_UserConfirmStepData_Model.class).ExpireDate
                : JsonUtil.<TrainRefundProcessConfirmStepData>fromJson(confirm.StepData, TrainRefundProcessConfirmStepData.class).ExpireDate;
        return expire == null || !expire.after(new Date());
    }

    private static GarvevioTicketStatus status(Refund refund) {
        switch (refund.last().StepType) {
            case WaitToRefund:
            case WaitForRefundPolicy:
                return GarvevioTicketStatus.Pending;
            case Finished:
            case NonRefundable:
                return GarvevioTicketStatus.Finished;
            default:
                return GarvevioTicketStatus.InProgress;
        }
    }

    private static PostTicketingGetResponseModel describe(Refund refund, PostTicketingGetResponseModel response) {
        response.Status = ResponseStatus.Success;
        response.TicketId = refund.id;
        response.TicketType = refund.type;
        response.BookId = refund.bookId;
        response.TicketStatus = status(refund).getValue();
        response.Steps = refund.steps.toArray(new PostTicketingStepsModel[0]);
        return response;
    }

    private static Refund openRefund(Store store, TicketType type, String bookId) {
        for (Refund refund : store.refunds.values())
            if (refund.type == type && refund.bookId.equals(bookId) && refund.open())
                return refund;
        return null;
    }

    private static List<Refund> applied(Store store, TicketType type, String bookId) {
        List<Refund> refunds = new ArrayList<>();
        for (Refund refund : store.refunds.values())
            if (refund.type == type && refund.bookId.equals(bookId) && refund.applied != null)
                refunds.add(refund);
        return refunds;
    }

    private static boolean owns(Store store, TicketType type, String bookId, int userId) {
        if (type == TicketType.Flight)
            return store.flights.containsKey(bookId) && store.flights.get(bookId).userId == userId;
        return type == TicketType.Train && store.trains.containsKey(bookId) && store.trains.get(bookId).userId == userId;
    }

    /** Why the booking can't be refunded (null: it can). */
    private static String refusal(Store store, TicketType type, String bookId) {
        return refusal(store, type, bookId, -1, null);
    }

    private static String refusal(Store store, TicketType type, String bookId, int userId) {
        return refusal(store, type, bookId, userId, null);
    }

    /** As above, for the user (or any user: -1), leaving out the passengers of the given open request. */
    private static String refusal(Store store, TicketType type, String bookId, int userId, Refund current) {
        FlightBookStatus status;
        if (type == TicketType.Flight && store.flights.containsKey(bookId) && (userId < 0 || store.flights.get(bookId).userId == userId))
            status = store.flights.get(bookId).detail.FlightBookStatus;
        else if (type == TicketType.Train && store.trains.containsKey(bookId) && (userId < 0 || store.trains.get(bookId).userId == userId))
            status = store.trains.get(bookId).detail.TB_Status;
        else
            return "No such booking";
        if (status != FlightBookStatus.TicketSuccess && status != FlightBookStatus.PartialTicketRefund)
            return "Only a ticketed booking can be refunded";
        Set<String> left = refundablePassengers(store, type, bookId);
        if (current != null)
            left.addAll(current.passengerIds);
        if (left.isEmpty())
            return "Every passenger of this booking is refunded";
        if (departure(store, type, bookId) == null || !departure(store, type, bookId).after(new Date()))
            return "The trip has already left";
        return null;
    }

    /** The ids of the booking's passengers that no refund has taken yet. */
    private static Set<String> refundablePassengers(Store store, TicketType type, String bookId) {
        Set<String> ids = new LinkedHashSet<>();
        if (type == TicketType.Flight) {
            FlightBook book = store.flights.get(bookId);
            if (book.detail.Passengers != null)
                for (int i = 0; i < book.detail.Passengers.length; i++)
                    ids.add(passengerId(book, i));
        } else {
            for (TrainPassengerModel passenger : store.trains.get(bookId).detail.Passengers)
                ids.add(passenger.TPsg_Id);
        }
        for (Refund refund : store.refunds.values())
            if (refund.type == type && refund.bookId.equals(bookId))
                ids.removeAll(refund.passengerIds);
        return ids;
    }

    private static String passengerId(FlightBook book, int index) {
        return book.detail.FB_Id + "-" + (index + 1);
    }

    /** A flight booking's first departure; null when it holds no flight. */
    private static Date departure(UserFlightBookDetailResponse detail) {
        if (detail.SelectedFlight == null || detail.SelectedFlight.Items == null || detail.SelectedFlight.Items.length == 0)
            return null;
        return detail.SelectedFlight.Items[0].Segments[0].DepartTime;
    }

    private static Date departure(Store store, TicketType type, String bookId) {
        if (type == TicketType.Flight)
            return departure(store.flights.get(bookId).detail);
        List<WagonAvaliableSeatCountModel> trains = store.trains.get(bookId).detail.SelectedTrain;
        if (trains == null || trains.isEmpty() || trains.get(0).MoveDate == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(trains.get(0).MoveDate);
        String time = trains.get(0).ExitTime;
        if (time != null && time.matches("\\d{1,2}:\\d{2}.*")) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, time.indexOf(':'))));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(time.indexOf(':') + 1, time.indexOf(':') + 3)));
        }
        return calendar.getTime();
    }

    /** The first step of a new request: the passengers to choose from, or why the fare allows no refund. */
    private static PostTicketingStepsModel firstStep(Store store, TicketType type, String bookId) {
        if (type == TicketType.Flight) {
            FlightBook book = store.flights.get(bookId);
            if (!book.detail.Refundable)
                return step(store, PostTicketingStepTypeForTicketRefund.NonRefundable, new PostTicketing_NonRefundableStepData_Model(),
                        PostTicketing_NonRefundableStepData_Model.class, "The fare of this ticket allows no refund");
            return step(store, PostTicketingStepTypeForTicketRefund.Info, flightInfo(store, book), PostTicketing_InfoStepData_Model.class,
                    "Choose the passengers to refund");
        }
        TrainBook book = store.trains.get(bookId);
        TrainRefundProcessInfoStepData info = new TrainRefundProcessInfoStepData();
        info.CanProceed = true;
        info.Passengers = book.detail.Passengers;
        info.TicketNumberStr = book.detail.TB_TicketNumber;
        info.TrainDetail = book.detail.SelectedTrain.get(0);
        info.ExpireDate = departure(store, type, bookId);
        info.RefundPolicy = new ArrayList<>();
        for (Rules.Rule rule : store.rules.trainRefundRules) {
            RefundPolicyRuleItemModel item = new RefundPolicyRuleItemModel();
            item.Type = FlightRefundPolicyDataType.TimePercent1;
            item.PenaltyAmount = rule.percent + "%";
            item.RefundDescription = describe(rule, store.rules.trainRefundRules);
            info.RefundPolicy.add(item);
        }
        return step(store, PostTicketingStepTypeForTicketRefund.Info, info, TrainRefundProcessInfoStepData.class, "Choose the passengers to refund");
    }

    private static PostTicketing_InfoStepData_Model flightInfo(Store store, FlightBook book) {
        Set<String> refundable = refundablePassengers(store, TicketType.Flight, book.detail.FB_Id);
        PostTicketing_InfoStepData_Model info = new PostTicketing_InfoStepData_Model();
        info.ticketPnr = book.detail.FB_PNR;
        info.expireDate = departure(store, TicketType.Flight, book.detail.FB_Id);
        info.refundPenaltyNotFound = false;
        info.passengers = new ArrayList<>();
        for (int i = 0; i < book.detail.Passengers.length; i++) {
            Passengers source = book.detail.Passengers[i];
            PostTicketingPassengers passenger = new PostTicketingPassengers();
            passenger.Psg_Id = passengerId(book, i);
            passenger.Psg_Index = i + 1;
            passenger.Psg_PassengerType = source.Psg_PassengerType;
            passenger.Psg_Title = source.Psg_Title;
            passenger.Psg_GivenName = source.Psg_GivenName;
            passenger.Psg_SurName = source.Psg_SurName;
            passenger.Psg_GivenNameFA = source.Psg_GivenNameFa;
            passenger.Psg_SurNameFA = source.Psg_SurNameFa;
            passenger.Psg_Foreigner = Boolean.TRUE.equals(source.Psg_Foreigner);
            passenger.Psg_NationalCode = source.Psg_NationalCode;
            passenger.Psg_BirthDate = source.Psg_BirthDate;
            passenger.psg_ETicketNumber = source.psg_ETicketNumber;
            passenger.TotalChargeable = fare(book, i);
            passenger.TotalFare = passenger.TotalChargeable;
            passenger.Psg_IsTicketRefund = !refundable.contains(passenger.Psg_Id);
            passenger.RefundType = passenger.Psg_IsTicketRefund ? Boolean.FALSE : null;
            info.passengers.add(passenger);
        }
        PostTicketingFlightDetailModel flight = new PostTicketingFlightDetailModel();
        flight.airlinesAsList = book.detail.SelectedFlight.AirlinesAsList;
        flight.refundable = book.detail.Refundable;
        flight.totalChargeable = book.detail.TotalChargeable;
        flight.fBId = book.detail.FB_Id;
        flight.items = new ArrayList<>();
        for (FlightResultItem item : book.detail.SelectedFlight.Items) {
            PostTicketingFlightDetailItems leg = new PostTicketingFlightDetailItems();
            leg.elapsedTime = item.ElapsedTime;
            leg.totalDuration = item.TotalDuration;
            leg.segments = new ArrayList<>();
            for (FlightSegmentViewModel source : item.Segments) {
                PostTicketingSegments segment = new PostTicketingSegments();
                segment.departTime = source.DepartTime;
                segment.arrivalTime = source.ArrivalTime;
                segment.flightNumber = source.FlightNumber;
                segment.originAirport = source.OriginAirport;
                segment.originAirportCode = source.OriginAirportCode;
                segment.destinationAirport = source.DestinationAirport;
                segment.destinationAirportCode = source.DestinationAirportCode;
                segment.originCityName = source.OriginCityName;
                segment.destnationCityName = source.DestnationCityName;
                segment.originCityNameFa = source.OriginCityName;
                segment.destnationCityNameFa = source.DestnationCityName;
                segment.operatingAirlineCode = source.OperatingAirlineCode;
                segment.operatingAirlineName = source.OperatingAirlineName;
                segment.operatingAirlineNamePersian = source.OperatingAirlineNamePersian;
                leg.segments.add(segment);
            }
            flight.items.add(leg);
        }
        info.flightDetail = flight;
        return info;
    }

    /** A passenger's fare: the fare breakdown for its type, else an even share of the total. */
    private static double fare(FlightBook book, int index) {
        PassengerType type = book.detail.Passengers[index].Psg_PassengerType;
        if (book.detail.SelectedFlight != null && book.detail.SelectedFlight.FareBreakdowns != null)
            for (FlightFareBreakdown breakdown : book.detail.SelectedFlight.FareBreakdowns)
                if (breakdown.PassengerType == type)
                    return breakdown.TotalChargeable;
        return book.detail.TotalChargeable / book.detail.Passengers.length;
    }

    /**
     * A refund offer for the request's passengers: each one's penalty is the percent of its fare
     * that the rule for the hours left before departure sets; the offer holds offerMinutes.
     */
    private static PostTicketingStepsModel offer(Store store, Refund refund) {
        boolean flight = refund.type == TicketType.Flight;
        List<Rules.Rule> rules = flight ? store.rules.flightRefundRules : store.rules.trainRefundRules;
        double hoursLeft = (departure(store, refund.type, refund.bookId).getTime() - System.currentTimeMillis()) / 3600000.0;
        refund.rule = null;
        for (Rules.Rule rule : rules)
            if (hoursLeft >= rule.hoursBefore) {
                refund.rule = rule;
                break;
            }
        refund.fares.clear();
        refund.penalties.clear();
        for (String id : refund.passengerIds) {
            double fare;
            if (flight) {
                FlightBook book = store.flights.get(refund.bookId);
                fare = fare(book, Integer.parseInt(id.substring(id.lastIndexOf('-') + 1)) - 1);
            } else {
                TrainBook book = store.trains.get(refund.bookId);
                fare = (book.detail.TotalChargeable != null ? book.detail.TotalChargeable : 0) / book.detail.Passengers.size();
            }
            refund.fares.put(id, fare);
            refund.penalties.put(id, Math.floor(fare * refund.rule.percent / 100));
        }
        Date expire = new Date(System.currentTimeMillis() + store.rules.offerMinutes * 60000L);
        double total = refund.sum(refund.fares), penalty = refund.sum(refund.penalties);
        String desc = "Penalty " + refund.rule.percent + "%: " + describe(refund.rule, rules);
        if (flight) {
            PostTicketing_UserConfirmStepData_Model confirm = new PostTicketing_UserConfirmStepData_Model();
            confirm.ExpireDate = expire;
            confirm.PassengerIdsToRefund = refund.passengerIds.toArray(new String[0]);
            confirm.RefundFinancial = new PostTicketingRefundFinancial();
            confirm.RefundFinancial.TotalPriceAmount = total;
            confirm.RefundFinancial.PenaltyAmount = penalty;
            confirm.RefundFinancial.RefundAmount = total - penalty;
            confirm.RefundPolicy = new ArrayList<>();
            for (Rules.Rule rule : rules) {
                PostTicketingRefundPolicy policy = new PostTicketingRefundPolicy();
                policy.Type = FlightRefundPolicyDataType.TimePercent1.getValue();
                policy.PenaltyAmount = rule.percent + "%";
                policy.RefundDescription = describe(rule, rules);
                confirm.RefundPolicy.add(policy);
            }
            return step(store, PostTicketingStepTypeForTicketRefund.UserConfirm, confirm, PostTicketing_UserConfirmStepData_Model.class, desc);
        }
        TrainRefundProcessConfirmStepData confirm = new TrainRefundProcessConfirmStepData();
        confirm.ExpireDate = expire;
        confirm.PassengerIdsToRefund = new ArrayList<>(refund.passengerIds);
        confirm.RefundFinancial = new TrainRefundFinancial();
        confirm.RefundFinancial.TotalPriceAmount = total;
        confirm.RefundFinancial.PenaltyAmount = penalty;
        confirm.RefundFinancial.RefundAmount = total - penalty;
        return step(store, PostTicketingStepTypeForTicketRefund.UserConfirm, confirm, TrainRefundProcessConfirmStepData.class, desc);
    }

    private static String describe(Rules.Rule rule) {
        return rule == null ? null : rule.percent + "% penalty";
    }

    /** "24 to 72 hours before departure", from the rule and the next longer one. */
    private static String describe(Rules.Rule rule, List<Rules.Rule> rules) {
        int index = rules.indexOf(rule);
        if (index == 0)
            return rule.hoursBefore + " hours or more before departure";
        return (rule.hoursBefore == 0 ? "Less than " : rule.hoursBefore + " to ") + rules.get(index - 1).hoursBefore + " hours before departure";
    }

    private static <T> PostTicketingStepsModel step(Store store, PostTicketingStepTypeForTicketRefund type, T data, Class<T> dataType, String desc) {
        PostTicketingStepsModel step = new PostTicketingStepsModel();
        step.StepType = type;
        step.TicketDetailId = store.nextDetailId++;
        step.CreateDate = new Date();
        step.CanProceed = type == PostTicketingStepTypeForTicketRefund.Info || type == PostTicketingStepTypeForTicketRefund.UserConfirm
                || type == PostTicketingStepTypeForTicketRefund.PaymentMethod;
        step.IsFinalStep = !step.CanProceed;
        step.Desc = desc;
        step.StepData = JsonUtil.toJson(data, dataType);
        return step;
    }

    private static FlightRefundDetailsPassengerInfo refundedPassenger(FlightBook book, String id, Refund refund) {
        int index = Integer.parseInt(id.substring(id.lastIndexOf('-') + 1)) - 1;
        Passengers source = book.detail.Passengers[index];
        FlightRefundDetailsPassengerInfo passenger = new FlightRefundDetailsPassengerInfo();
        passenger.Psg_Id = id;
        passenger.Psg_Index = index + 1;
        passenger.Psg_Title = source.Psg_Title;
        passenger.Psg_GivenName = source.Psg_GivenName;
        passenger.Psg_SurName = source.Psg_SurName;
        passenger.Psg_GivenNameFA = source.Psg_GivenNameFa;
        passenger.Psg_SurNameFA = source.Psg_SurNameFa;
        passenger.Psg_Foreigner = Boolean.TRUE.equals(source.Psg_Foreigner);
        passenger.Psg_BirthDate = source.Psg_BirthDate;
        passenger.Psg_PassengerType = source.Psg_PassengerType;
        passenger.Psg_NationalCode = source.Psg_NationalCode;
        passenger.Psg_PassportCode = source.Psg_PassportCode;
        passenger.Psg_PassportCountry = source.Psg_PassportCountry;
        passenger.Psg_PassportExprity = source.Psg_PassportExprity;
        passenger.psg_ETicketNumber = source.psg_ETicketNumber;
        passenger.Psg_IsTicketRefund = true;
        passenger.RefundType = false;
        passenger.RefundDate = refund.applied;
        passenger.TotalChargeable = (int) Math.round(refund.fares.get(id));
        passenger.RefundPenalty = refund.penalties.get(id);
        passenger.RefundCRCN = refund.fares.get(id) - refund.penalties.get(id);
        return passenger;
    }

    // endregion

    // region Payments, rewards, travellers

    private static void registerAccountLists(ApiServer server, final Store store) {
        server.register("PaymentGetList", call -> {
            sync(store);
            UserPaymentListRequest request = call.read(UserPaymentListRequest.class);
            AccountApi.own(call, request.Usr_Id);
            List<PaymentItems> rows = new ArrayList<>();
            for (Owned<PaymentItems> payment : store.payments)
                if (payment.userId == request.Usr_Id && (request.Filter == null
                        || ((request.Filter.SuccessPayment == null || request.Filter.SuccessPayment == payment.item.Status)
                        && contains(payment.item.TraceNumber, request.Filter.TraceNumber))))
                    rows.add(payment.item);
            UserPaymentResponseModel response = new UserPaymentResponseModel();
            response.Status = ResponseStatus.Success;
            response.Result = page(rows, request.PagingModel);
            return response;
        });

        server.register("UserRewardGetList", call -> {
            sync(store);
            UserRewardListRequestModel request = call.read(UserRewardListRequestModel.class);
            int userId = request.Filter != null ? request.Filter.UserId : call.user().id;
            AccountApi.own(call, userId);
            List<UserRewardItemModel> rows = new ArrayList<>();
            for (Owned<UserRewardItemModel> reward : store.rewards)
                if (reward.userId == userId)
                    rows.add(reward.item);
            PagedList<UserRewardItemModel> page = page(rows, request.PagingModel);
            UserRewardListResponseModel response = new UserRewardListResponseModel();
            response.Status = ResponseStatus.Success;
            response.Items = new UserRewardListItemModel();
            response.Items.ItemList = page.ItemList.toArray(new UserRewardItemModel[0]);
            response.Items.TotalItemSize = page.TotalItemSize;
            response.Items.PageIndex = page.PageIndex;
            response.Items.PageSize = page.PageSize;
            return response;
        });

        server.register("TravelerGetList", call -> {
            BaseGetListRequest<TravelerInfoListFilterModel> request = call.read(new TypeToken<BaseGetListRequest<TravelerInfoListFilterModel>>() {
            }.getType());
            int userId = request.Filter != null ? request.Filter.UserId : call.user().id;
            AccountApi.own(call, userId);
            GenericListResponse<TravelerItemModel> response = new GenericListResponse<>();
            response.Status = ResponseStatus.Success;
            response.Items = page(travelers(store, userId), request.PagingModel);
            return response;
        });

        server.register("TravelerAddEdit", call -> {
            TravelerItemModel traveler = call.read(TravelerItemModel.class);
            AccountApi.own(call, traveler.UserId);
            BaseResponse response = new BaseResponse();
            if (empty(traveler.GivenName) && empty(traveler.GivenNameFa) || empty(traveler.SurName) && empty(traveler.SurNameFa)
                    || empty(traveler.NationalCode) && empty(traveler.PassportNumber)) {
                response.Status = ResponseStatus.ModelIsNotValid;
                response.EndUserMessage = "A traveller needs a given name, a surname and a national code or passport number";
                return response;
            }
            if (empty(traveler.TravelerId)) {
                traveler.TravelerId = UUID.randomUUID().toString();
                traveler.TravelerIndex = travelers(store, traveler.UserId).size() + 1;
            } else {
                TravelerItemModel kept = store.travelers.get(traveler.TravelerId);
                if (kept == null || kept.UserId != traveler.UserId) {
                    response.Status = ResponseStatus.ObjectNotFound;
                    return response;
                }
                traveler.TravelerIndex = kept.TravelerIndex;
            }
            traveler.Status = null;
            traveler.DisplayName = (empty(traveler.GivenName) ? traveler.GivenNameFa + " " + traveler.SurNameFa : traveler.GivenName + " " + traveler.SurName).trim();
            store.travelers.put(traveler.TravelerId, traveler);
            response.Status = ResponseStatus.Success;
            return response;
        });

        server.register("TravelerDelete", call -> {
            TravelerItemModel traveler = store.travelers.get(call.<String>read(String.class));
            BaseResponse response = new BaseResponse();
            if (traveler == null || traveler.UserId != call.user().id) {
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            store.travelers.remove(traveler.TravelerId);
            response.Status = ResponseStatus.Success;
            return response;
        });

        server.register("TravelerGetForBook", call -> {
            TravelersForBookRequestModel request = call.read(TravelersForBookRequestModel.class);
            AccountApi.own(call, request.UserId);
            GenericResponse<List<TravelerItemModel>> response = new GenericResponse<>();
            response.Data = new ArrayList<>();
            for (TravelerItemModel traveler : travelers(store, request.UserId))
                if (request.PassengerType == null || request.PassengerType == passengerType(traveler.BirthDate, request.TravelDate))
                    response.Data.add(traveler);
            response.Status = ResponseStatus.Success;
            return response;
        });

        server.register("TravelerGetSingleInfo", call -> {
            TravelerItemModel traveler = store.travelers.get(call.<String>read(String.class));
            GenericResponse<TravelerItemModel> response = new GenericResponse<>();
            if (traveler == null || traveler.UserId != call.user().id) {
                response.Status = ResponseStatus.ObjectNotFound;
                return response;
            }
            response.Status = ResponseStatus.Success;
            response.Data = traveler;
            return response;
        });
    }

    private static List<TravelerItemModel> travelers(Store store, int userId) {
        List<TravelerItemModel> travelers = new ArrayList<>();
        for (TravelerItemModel traveler : store.travelers.values())
            if (traveler.UserId == userId)
                travelers.add(traveler);
        return travelers;
    }

    /** Adult from 12 years on the travel date, child from 2, infant under 2; no birth date: adult. */
    static PassengerType passengerType(Date birthDate, Date travelDate) {
        if (birthDate == null)
            return PassengerType.ADT;
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar on = Calendar.getInstance();
        on.setTime(travelDate != null ? travelDate : new Date());
        int age = on.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (on.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR))
            age--;
        return age >= 12 ? PassengerType.ADT : age >= 2 ? PassengerType.CHD : PassengerType.INF;
    }

    // endregion

    // region Lists

    /**
     * One page of the rows, sorted by the paging model's columns (each a field of the row; a column
     * named with a table prefix such as EPy_CreateDate falls back to the field after the prefix).
     */
    static <T> PagedList<T> page(List<T> rows, GridPagingModel paging) {
        List<T> sorted = new ArrayList<>(rows);
        if (paging != null) {
            String[] columns = paging.SortColumns != null && paging.SortColumns.length > 0 ? paging.SortColumns
                    : paging.SortColumn != null ? new String[]{paging.SortColumn} : new String[0];
            Comparator<T> order = null;
            for (int i = 0; i < columns.length; i++) {
                SortDirection direction = paging.SortDirections != null && i < paging.SortDirections.length ? paging.SortDirections[i] : paging.SortDirection;
                Comparator<T> byColumn = byColumn(columns[i], direction == SortDirection.Descending);
                order = order == null ? byColumn : order.thenComparing(byColumn);
            }
            if (order != null)
                sorted.sort(order);
        }
        int size = paging != null && paging.Size > 0 ? paging.Size : Math.max(sorted.size(), 1);
        int index = paging != null && paging.Page > 0 ? paging.Page : 1;
        PagedList<T> page = new PagedList<>();
        page.TotalItemSize = sorted.size();
        page.PageSize = size;
        page.PageIndex = index;
        int from = Math.min((index - 1) * size, sorted.size());
        page.ItemList = new ArrayList<>(sorted.subList(from, Math.min(from + size, sorted.size())));
        return page;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Comparator<T> byColumn(final String column, final boolean descending) {
        return (a, b) -> {
            Comparable x = (Comparable) value(a, column), y = (Comparable) value(b, column);
            if (x == null || y == null)
                return x == y ? 0 : x == null ? 1 : -1;
            return descending ? y.compareTo(x) : x.compareTo(y);
        };
    }

    private static Object value(Object row, String column) {
        for (String name : new String[]{column, column.substring(column.indexOf('_') + 1)}) {
            try {
                Field field = row.getClass().getField(name);
                Object value = field.get(row);
                return value instanceof Enum ? ((Enum<?>) value).ordinal() : value;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // try the name without its prefix
            }
        }
        return null;
    }

    private static boolean contains(String value, String part) {
        return part == null || part.trim().isEmpty() || (value != null && value.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT)));
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A day given as yyyy/MM/dd or yyyy-MM-dd, moved by the days given; null when there is none. */
    private static Date day(String text, int plusDays) {
        if (empty(text))
            return null;
        for (String pattern : new String[]{"yyyy/MM/dd", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
                format.setLenient(false);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(text.trim()));
                calendar.add(Calendar.DAY_OF_MONTH, plusDays);
                return calendar.getTime();
            } catch (ParseException e) {
                // try the other pattern
            }
        }
        return null;
    }

    private static String destination(UserFlightBookDetailResponse book) {
        if (book.SelectedFlight == null || book.SelectedFlight.Items == null || book.SelectedFlight.Items.length == 0)
            return null;
        FlightSegmentViewModel[] segments = book.SelectedFlight.Items[0].Segments;
        return segments[segments.length - 1].DestnationCityName;
    }

    private static String trainDestination(UserTrainBookDetailResponse book) {
        if (book.SearchDetailsTrain != null)
            return book.SearchDetailsTrain.TCS_Name_Destination;
        return book.SelectedTrain != null && !book.SelectedTrain.isEmpty() ? book.SelectedTrain.get(0).TCS_Name_Destination : null;
    }

    // endregion
}
