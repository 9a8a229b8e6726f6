/*
 * Checks the flight API through the app's request layer against a StandInServer that each test
 * gets afresh. A posted search returns an id, given back as FSL_Id to page, filter and sort
 * results, read facets and read the date-pair price calendar. Booking runs in order: reserve a
 * chosen combination and recommendation, book passengers, optionally apply a discount code or
 * accept a changed fare, then create the ticket. Ticketing succeeds only once the logged-in user's
 * credit, added through server.api.accounts, covers the amount due.
 */
package com.garvevio.apiserver;

import static com.garvevio.apiserver.StandInServer.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.model.service.BookFlight.BookFlightRequest;
import com.garvevio.model.service.BookFlight.BookFlightResponse;
import com.garvevio.model.service.BookFlight.ChangePriceModel;
import com.garvevio.model.service.BookFlight.FBookResultResponse;
import com.garvevio.model.service.BookFlight.FlightReserveRequestModel;
import com.garvevio.model.service.DiscountCode.PromotionCodeCheckRequest;
import com.garvevio.model.service.DiscountCode.PromotionCodeRegisterResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.Passenger.PassengerModel;
import com.garvevio.model.service.SearchFlight.DestinationInformation;
import com.garvevio.model.service.SearchFlight.FlightFareBreakdown;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightSearchResultModel;
import com.garvevio.model.service.SearchFlight.PreciousRequestModel;
import com.garvevio.model.service.SearchFlight.PreciousResponseModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.TicketFlight.CreateETicketResponseModel;
import com.garvevio.model.service.TicketFlight.EticketModelResponse;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.PromotionCodeUsageReferenceType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TripMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The flight requests, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlightApiTest {

    /**
     * JUnit builds a new test instance for each test, so each test has its own server with its own
     * users, bookings and balances.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Uses each code both as the airport code and as the city code, so a leg names an airport and
     * its city with one string.
     */
    private static DestinationInformation leg(String from, String to, Date date) {
        DestinationInformation leg = new DestinationInformation();
        leg.OriginLocationAirPortCode = from;
        leg.OriginLocationCityCode = from;
        leg.DestinationLocationAirPortCode = to;
        leg.DestinationLocationCityCode = to;
        leg.DepartureDate = date;
        return leg;
    }

    /**
     * A return date makes the search RoundTrip and adds the reversed leg. A null return makes it
     * Oneway with one leg. The search must succeed, and its id is returned.
     */
    private String search(FlightType type, String from, String to, Date depart, Date back, int adults, int children, int infants) {
        SearchFlightRequest request = new SearchFlightRequest();
        request.ADT = adults;
        request.CHD = children;
        request.INF = infants;
        request.CabinType = CabinType.Economy;
        request.flightType = type;
        request.tripMode = back == null ? TripMode.Oneway : TripMode.RoundTrip;
        request.DestinationInformationList = new ArrayList<>();
        request.DestinationInformationList.add(leg(from, to, depart));
        if (back != null)
            request.DestinationInformationList.add(leg(to, from, back));
        @SuppressWarnings("unchecked")
        GenericResponse<String> response = (GenericResponse<String>) server.call(RequestType.SearchFlightPost, request).result;
        assertEquals(ResponseStatus.Success, response.Status);
        return response.Data;
    }

    /**
     * Airline and kind filters are passed as strings and may be null. Pages count from 1, as the
     * tests read page 1 and then page 2.
     */
    private FlightSearchResultModel page(String searchId, int page, int size, String column, SortDirection direction, String airlines, String kinds) {
        SearchFlightGetRequest request = new SearchFlightGetRequest();
        request.FSL_Id = searchId;
        request.SelectedAirLine = airlines;
        request.DomesticFlightType = kinds;
        request.PagingModel = new GridPagingModel();
        request.PagingModel.Page = page;
        request.PagingModel.Size = size;
        request.PagingModel.SortColumn = column;
        request.PagingModel.SortDirection = direction;
        return (FlightSearchResultModel) server.call(RequestType.SearchFlightGet, request).result;
    }

    /**
     * Every passenger shares the surname Karimi and one national code. For an infant, ParentIndex
     * points at the adult's position in the passenger list.
     */
    private static PassengerInfoModel passenger(PassengerType type, String name, int ageYears, Integer parent) {
        PassengerInfoModel passenger = new PassengerInfoModel();
        passenger.PassengerType = type;
        passenger.Psg_Title = NamePrefix.Mr;
        passenger.GivenName = name;
        passenger.SurName = "Karimi";
        passenger.NationalCode = "0012345678";
        // The birth date is ageYears years plus 30 days back. For 30 years that is 365 × 30 + 30 =
        // 10,980 days ago.
        passenger.BirthDateAsDate = inDays(-365 * ageYears - 30);
        passenger.ParentIndex = parent;
        return passenger;
    }

    /** Reserves the cheapest flight of a one-way search and books it for the passengers. */
    private BookFlightResponse reserveAndBook(String searchId, FlightItemModel flight, PassengerInfoModel... passengers) {
        FlightReserveRequestModel reserve = new FlightReserveRequestModel();
        reserve.FSL_Id = searchId;
        reserve.CombinationID = flight.CombinationID;
        reserve.RecommendationID = flight.RecommendationID;
        // A reserve reply's result is the ResponseStatus itself rather than a response object, so
        // it is compared directly.
        assertEquals(ResponseStatus.Success, server.call(RequestType.ReserveFlight, reserve).result);
        BookFlightRequest book = new BookFlightRequest();
        book.FSL_Id = searchId;
        book.PassengerModel = new PassengerModel();
        book.PassengerModel.PassengerInfo = new ArrayList<>(Arrays.asList(passengers));
        book.PassengerModel.ContactInfoModel = new ContactInfoModel();
        book.PassengerModel.ContactInfoModel.Email = "neda@example.org";
        book.PassengerModel.ContactInfoModel.PhoneNumber = "09120000002";
        return (BookFlightResponse) server.call(RequestType.BookingFlight, book).result;
    }

    @Test
    public void searchMatchesRouteAndDateAndPricesEveryPassenger() {
        // Searches 2 adults, 1 child and 1 infant, so each fare breakdown is priced for one
        // passenger of its type.
        String id = search(FlightType.DomesticFlight, "THR", "MHD", inDays(3), null, 2, 1, 1);

        FlightSearchResultModel first = page(id, 1, 2, "TotalChargeable", SortDirection.Ascending, null, null);
        // The route has four results, and a page size of 2 returns two of them.
        assertEquals(4, first.ResultModel.TotalItemSize);
        assertEquals(2, first.ResultModel.ItemList.size());
        FlightItemModel cheapest = first.ResultModel.ItemList.get(0);
        assertTrue(cheapest.TotalChargeable <= first.ResultModel.ItemList.get(1).TotalChargeable);
        double sum = 0;
        // Only the adult fare is counted twice because two adults were searched, while the child
        // and infant fares are counted once each.
        for (FlightFareBreakdown fare : cheapest.FareBreakdowns)
            sum += fare.TotalChargeable * (fare.PassengerType == PassengerType.ADT ? 2 : 1);
        // The allowed difference of 0.5 absorbs rounding between the per-type fares and the total.
        assertEquals(sum, cheapest.TotalChargeable, 0.5);
        assertEquals(2, page(id, 2, 2, "TotalChargeable", SortDirection.Ascending, null, null).ResultModel.ItemList.size());

        List<FlightItemModel> latestFirst = page(id, 1, 10, "SourceDepartTimeAsInt", SortDirection.Descending, null, null).ResultModel.ItemList;
        // Sorting by the integer form of the departure time, descending, puts the 18:40 flight
        // first.
        assertEquals("18:40", latestFirst.get(0).SourceDepartTime);
        // The airline filter keeps two of the four results, and the kind filter "1" keeps one.
        assertEquals(2, page(id, 1, 10, "TotalChargeable", SortDirection.Ascending, "W5", null).ResultModel.TotalItemSize);
        assertEquals(1, page(id, 1, 10, "TotalChargeable", SortDirection.Ascending, null, "1").ResultModel.TotalItemSize);
        SearchFlightGetRequest badColumn = new SearchFlightGetRequest();
        badColumn.FSL_Id = id;
        badColumn.PagingModel = new GridPagingModel();
        badColumn.PagingModel.SortColumn = "NoSuchColumn";
        // No page or size is set here, and the unknown sort column alone is enough for an ApiError
        // with status 400.
        assertEquals(400, ((ApiError) server.call(RequestType.SearchFlightGet, badColumn).result).statusCode);

        // SearchFlightFilter takes the search id itself. Its facets list three airlines and a
        // positive lowest charter and business price.
        FlightFilterModel facets = (FlightFilterModel) server.call(RequestType.SearchFlightFilter, id).result;
        assertEquals(3, facets.Airlines.size());
        assertTrue(facets.CharterMinPrice > 0 && facets.BusinessMinPrice > 0);

        String none = search(FlightType.DomesticFlight, "THR", "IFN", inDays(3), null, 1, 0, 0);
        // The THR to IFN search itself succeeds, as the search helper asserts, but it finds
        // nothing.
        assertEquals(0, page(none, 1, 30, "TotalChargeable", SortDirection.Ascending, null, null).ResultModel.TotalItemSize);
    }

    @Test
    public void roundTripsPairFlightsAndTheCalendarPricesEachDatePair() {
        String abroad = search(FlightType.InternationalFlight, "IKA", "IST", inDays(5), inDays(12), 1, 0, 0);
        List<FlightItemModel> pairs = page(abroad, 1, 30, "TotalChargeable", SortDirection.Ascending, null, null).ResultModel.ItemList;
        // An international round trip returns combined results, each with two Items, one per leg.
        assertEquals(4, pairs.size());
        assertEquals(2, pairs.get(0).Items.length);
        // The second leg starts at IST, the reverse of the outbound leg.
        assertEquals("IST", pairs.get(0).Items[1].Segments[0].OriginAirportCode);

        // A domestic round trip instead lists each direction separately, told apart by the Tag DE
        // or RE.
        String home = search(FlightType.DomesticFlight, "THR", "MHD", inDays(5), inDays(7), 1, 0, 0);
        int out = 0, back = 0;
        for (FlightItemModel item : page(home, 1, 30, "TotalChargeable", SortDirection.Ascending, null, null).ResultModel.ItemList)
            if ("DE".equals(item.Tag)) out++;
            else if ("RE".equals(item.Tag)) back++;
        assertEquals(4, out);
        assertEquals(4, back);

        PreciousRequestModel ask = new PreciousRequestModel();
        ask.FSL_Id = home;
        PreciousResponseModel calendar = (PreciousResponseModel) server.call(RequestType.SearchFlightCalendar, ask).result;
        // The calendar is a 7 × 7 grid of date pairs.
        assertEquals(7, calendar.flightMatrix.size());
        assertEquals(7, calendar.flightMatrix.get(0).size());
        // The centre cell, index 3 on both axes, is the searched pair, so each axis runs from
        // three days before to three days after it.
        assertTrue(calendar.flightMatrix.get(3).get(3).isUserSelectDate);
        assertTrue(calendar.flightMatrix.get(3).get(3).totalChargeable > 0);
        // a return three days before a departure three days later can't be flown
        assertEquals(0, calendar.flightMatrix.get(0).get(6).totalChargeable, 0);
    }

    @Test
    public void aTicketNeedsCreditForItsPriceLessTheDiscount() {
        // logIn returns the user id, which is later used for credit and balance.
        int userId = server.logIn("neda@example.org");
        String id = search(FlightType.DomesticFlight, "THR", "MHD", inDays(4), null, 1, 0, 1);
        // A page of size 1 under airline IR sorted by price gives the cheapest IR flight.
        FlightItemModel flight = page(id, 1, 1, "TotalChargeable", SortDirection.Ascending, "IR", null).ResultModel.ItemList.get(0);

        // Booking only the adult is refused as invalid, since the search asked for an infant as
        // well.
        assertEquals(ResponseStatus.ModelIsNotValid, reserveAndBook(id, flight, passenger(PassengerType.ADT, "Reza", 30, null)).Status);
        // The infant's ParentIndex 0 points at the adult listed first.
        BookFlightResponse booked = reserveAndBook(id, flight, passenger(PassengerType.ADT, "Reza", 30, null), passenger(PassengerType.INF, "Sara", 1, 0));
        assertEquals(ResponseStatus.Success, booked.Status);

        // The book result is read by search id, and its total matches the price from the search
        // page.
        FBookResultResponse summary = (FBookResultResponse) server.call(RequestType.GetFlightBookResult, booked.FSL_Id).result;
        assertEquals(FlightBookStatus.ProviderRegistrationSuccess, summary.FlightBooks.get(0).FB_FlightBookStatus);
        assertEquals(flight.TotalChargeable, summary.FlightBooks.get(0).FB_TotalChargeable, 0);

        PromotionCodeCheckRequest code = new PromotionCodeCheckRequest();
        code.RefrenceId = booked.FSL_Id;
        code.RefrenceType = PromotionCodeUsageReferenceType.Flight;
        code.Code = "NOPE";
        // An unknown code is answered with IsValid false rather than an error.
        assertTrue(!((PromotionCodeRegisterResponse) server.call(RequestType.ApplyDiscountCode, code).result).CheckResult.IsValid);
        code.Code = "WELCOME10";
        PromotionCodeRegisterResponse discount = (PromotionCodeRegisterResponse) server.call(RequestType.ApplyDiscountCode, code).result;
        // The code takes a tenth of the total, rounded. For example, 3,000,000 gives a discount of
        // 300,000.
        assertEquals(Math.round(flight.TotalChargeable / 10), discount.CheckResult.AmountPrice);
        // The amount due after the discount is what the credit must cover.
        double payable = discount.CheckResult.TotalChargeable;

        CreateETicketResponseModel unpaid = (CreateETicketResponseModel) server.call(RequestType.CreateFlightTicket, booked.FSL_Id).result;
        assertEquals(ResponseStatus.PriceChargeRequired, unpaid.Status);
        // Until a ticket exists, reading it reports ObjectNotFound rather than an ApiError.
        assertEquals(ResponseStatus.ObjectNotFound, ((EticketModelResponse) server.call(RequestType.GetFlightTicket, booked.FSL_Id).result).Status);

        // The credit is the discounted amount plus 1,000, so the balance after ticketing shows
        // exactly what was charged.
        server.api.accounts.addCredit(userId, payable + 1000);
        CreateETicketResponseModel ticket = (CreateETicketResponseModel) server.call(RequestType.CreateFlightTicket, booked.FSL_Id).result;
        assertEquals(ResponseStatus.Success, ticket.Status);
        // Only the 1,000 surplus remains, so the ticket charged the discounted price and not the
        // full fare.
        assertEquals(1000.0, (Double) server.call(RequestType.GetUserBalance, userId).result, 0);
        EticketModelResponse view = (EticketModelResponse) server.call(RequestType.GetFlightTicket, booked.FSL_Id).result;
        // The ticket text carries the booking's PNR and the infant's name.
        assertTrue(view.Value.contains(summary.FlightBooks.get(0).FB_PNR));
        assertTrue(view.Value.contains("Sara Karimi"));

        // Clearing the session token makes the next call fail as a service error instead of
        // returning a ticket.
        UserSession.token = null;
        assertEquals(ResultStatus.ServiceError, server.call(RequestType.GetFlightTicket, booked.FSL_Id).status);
    }

    @Test
    public void aChangedFareIsAcceptedBeforeTheTicket() {
        int userId = server.logIn("omid@example.org");
        String id = search(FlightType.DomesticFlight, "THR", "MHD", inDays(6), null, 1, 0, 0);
        // The cheapest EP flight is picked, which this test books as a charter whose fare changes
        // at booking.
        FlightItemModel charter = page(id, 1, 5, "TotalChargeable", SortDirection.Ascending, "EP", null).ResultModel.ItemList.get(0);

        BookFlightResponse booked = reserveAndBook(id, charter, passenger(PassengerType.ADT, "Omid", 40, null));
        // The booking succeeds but reports BookWithPriceChange.
        assertEquals(ResponseStatus.BookWithPriceChange, booked.Status);
        // Until the new fare is accepted, creating the ticket keeps reporting BookWithPriceChange.
        assertEquals(ResponseStatus.BookWithPriceChange, ((CreateETicketResponseModel) server.call(RequestType.CreateFlightTicket, booked.FSL_Id).result).Status);

        ChangePriceModel change = (ChangePriceModel) server.call(RequestType.GetBookPriceChange, booked.FSL_Id).result;
        assertEquals(FlightBookStatus.BookPriceChange, change.FlightBookStatus);
        // The first price is the one searched and the second is the changed one.
        float before = change.BookList.get(0).PriceList.get(0).TotalChargable, after = change.BookList.get(0).PriceList.get(1).TotalChargable;
        assertEquals(charter.TotalChargeable, before, 1);
        // The new fare is 15% higher. For example, 4,000,000 becomes 4,600,000, checked within 1.
        assertEquals(Math.round(before * 1.15), after, 1);

        // Accepting the change through PostBookPriceChange is what lets the ticket go ahead.
        assertEquals(ResponseStatus.Success, ((BookFlightResponse) server.call(RequestType.PostBookPriceChange, booked.FSL_Id).result).Status);
        // The credit equals the new fare exactly, so a charge at the new fare leaves nothing.
        server.api.accounts.addCredit(userId, after);
        assertEquals(ResponseStatus.Success, ((CreateETicketResponseModel) server.call(RequestType.CreateFlightTicket, booked.FSL_Id).result).Status);
        // The balance is checked within 1 because the changed prices are floats.
        assertEquals(0.0, (Double) server.call(RequestType.GetUserBalance, userId).result, 1);
    }
}
