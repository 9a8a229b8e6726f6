/*
 * Lists the web API operations as plain constants with no fields or codes. Each constant's name
 * becomes its path, so AccountLogin is sent to "api/AccountLogin". Renaming a constant or changing
 * its spelling or case changes the path the request goes to, so every name has to match the
 * server's route exactly.
 */
package com.garvevio.app.bus.types;

/**
 * One operation of the app's web API. ApiRequest sends each to its own path, "api/" followed by
 * the constant's name, under the base URL (R.string.api_base_url).
 */
public enum RequestType {
    /**
     * The constants appear sorted by name. A new operation needs only its name added where it
     * sorts, because there is no value to assign.
     */
    AccountLogin, AccountLoginById, AccountSignUp, AirlineList, AirportList, ApplyDiscountCode,
    BookHotel, BookTrain, BookingBus, BookingFlight, BusPassengerGet, BusSearchPost,
    BusStations, CityList, CreateBusTicket, CreateFlightTicket, CreateTrainTicket,
    FlightRefundGet, GetBookPriceChange, GetBusBookList, GetBusBookResult, GetBusETicket,
    GetBusRules, GetEndUserTicketing, GetFlightBookResult, GetFlightRules, GetFlightTicket,
    GetHotelBookResult, GetHotelPassengerInfo, GetHotelVoucherBySLID, GetPageView,
    GetSelectHotelDetails, GetTrainBookResult, GetTrainPassengerFoodList, GetTrainPassengerInfo,
    GetTrainTicketView, GetUserBalance, GetUserEdit, GetUserFlightBooks,
    GetUserFlightBooksDetail, GetUserHotelBooks, GetUserTrainBooks, GetUserTrainBooksDetail,
    GetUserTrainRefundDetails, HotelCancelPolicy, HotelCity, HotelDomesticCity,
    HotelRoomAvailability, PassengerInfo, PassengerInfoList, PasswordForgotten, PaymentGetList,
    PostBookPriceChange, PostEndUserTicketing, PostHotelVoucher, PostTicketingGet,
    PostTicketingPost, PostTicketingRestartProcess, RefreshToken, RemoveDiscountCode,
    ReserveFlight, ReserveTrain, SaveUserChange, SearchBusGet, SearchFlightCalendar,
    SearchFlightFilter, SearchFlightGet, SearchFlightPost, SearchHotelFilter, SearchHotelGet,
    SearchHotelMap, SearchHotelPost, SearchTrainFilter, SearchTrainGet, SearchTrainPost,
    SetTicketSeen, SinglePassengerInfo, TrainCityList, TrainPassengerInfoGetList,
    TravelerAddEdit, TravelerDelete, TravelerGetForBook, TravelerGetList, TravelerGetSingleInfo,
    UserRefundGetList, UserRewardGetList, Wait;
}
