/*
 * Checks the bus API through the app's request layer against a StandInServer that each test gets
 * afresh. A search is posted for a route and day, and the reply's Data is a search id. Every later
 * call hands that id back as BSL_Id or BSL_ID to page, filter, read seats, book and ticket. The
 * tests log users in on the server and add credit through server.api.accounts, and each outcome is
 * read from the Reply's result or status.
 */
package com.garvevio.apiserver;

import static com.garvevio.apiserver.StandInServer.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.model.service.Bus.BookBusRequest;
import com.garvevio.model.service.Bus.BookBusResponse;
import com.garvevio.model.service.Bus.BusBookResultResponse;
import com.garvevio.model.service.Bus.BusFilterDataRequest;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusRulesResponseModel;
import com.garvevio.model.service.Bus.BusSearchResponseModel;
import com.garvevio.model.service.Bus.BusSeatsModel;
import com.garvevio.model.service.Bus.BusSelectedSeatsModel;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.Bus.SearchBusPostRequest;
import com.garvevio.model.service.Bus.SelectedBusRequestModel;
import com.garvevio.model.service.Bus.SelectedBusResponseModel;
import com.garvevio.model.service.BusTicket.BusETicketGetResponseModel;
import com.garvevio.model.service.BusTicket.BusETicketRequestModel;
import com.garvevio.model.service.BusTicket.BusETicketResponseModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.enums.BusSeatStatus;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The bus requests, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusApiTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server. Logins,
     * bookings and credit made in one test do not carry into the next.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Posts a search for one route and day. The unchecked cast holds for the replies used here; a
     * refused route is read from the Reply itself, as the unknown-terminal case does.
     */
    @SuppressWarnings("unchecked")
    private GenericResponse<String> post(String from, String to, Date date) {
        SearchBusPostRequest request = new SearchBusPostRequest();
        request.SourceCode = from;
        request.DestinationCode = to;
        request.DepartureDate = date;
        return (GenericResponse<String>) server.call(RequestType.BusSearchPost, request).result;
    }

    /**
     * Reads one page of a search and always asks for filter data. Pages count from 1, so the tests
     * read page 1 and then page 2. A null filter lists every result.
     */
    private BusSearchResponseModel page(String searchId, int page, int size, String column, SortDirection direction, BusFilterDataRequest filter) {
        SearchBusGetRequest request = new SearchBusGetRequest();
        request.BSL_Id = searchId;
        request.IncludeFilterData = true;
        request.Filter = filter;
        request.PagingModel = new GridPagingModel();
        request.PagingModel.Page = page;
        request.PagingModel.Size = size;
        request.PagingModel.SortColumn = column;
        request.PagingModel.SortDirection = direction;
        return (BusSearchResponseModel) server.call(RequestType.SearchBusGet, request).result;
    }

    /**
     * Renders each item as its company name and its rounded per-passenger total, for example "Peyk
     * Safar 4200000", so a whole page can be compared as a list of strings.
     */
    private static List<String> companies(BusSearchResponseModel reply) {
        List<String> names = new ArrayList<>();
        for (BusItemModel item : reply.items.itemList)
            names.add(item.busCompany.name + " " + Math.round(item.busFinancial.perPassengerTotalPrice));
        return names;
    }

    /**
     * Books with the same user as creator and owner and a fixed contact, and books every seat as
     * Mr. A seat taken here therefore later reads BookedForMale. Passing no seat numbers sends an
     * empty list.
     */
    private BookBusResponse book(String searchId, String serviceId, int userId, Integer... seats) {
        BookBusRequest request = new BookBusRequest();
        request.BSL_ID = searchId;
        request.ServiceID = serviceId;
        request.CreatorUserId = userId;
        request.OwnerUserId = userId;
        request.FirstName = "Reza";
        request.LastName = "Karimi";
        request.ContactEmail = "reza@example.org";
        request.ContactMobile = "09120000002";
        request.Seats = new ArrayList<>();
        for (int number : seats) {
            BusSelectedSeatsModel seat = new BusSelectedSeatsModel();
            seat.Number = number;
            seat.Gender = NamePrefix.Mr;
            request.Seats.add(seat);
        }
        return (BookBusResponse) server.call(RequestType.BookingBus, request).result;
    }

    /**
     * Gets one seat by fetching the service's rules and scanning its seat list, and returns null
     * when no seat has that number.
     */
    private BusSeatsModel seat(String searchId, String serviceId, int number) {
        SelectedBusRequestModel request = new SelectedBusRequestModel();
        request.BSL_ID = searchId;
        request.ServiceID = serviceId;
        BusRulesResponseModel rules = (BusRulesResponseModel) server.call(RequestType.GetBusRules, request).result;
        for (BusSeatsModel seat : rules.data.busServiceDetail.seats)
            if (seat.number == number)
                return seat;
        return null;
    }

    @Test
    public void searchMatchesRouteAndDayWithPagingSortAndFilters() {
        GenericResponse<String> search = post("THR", "MHD", inDays(40));
        assertEquals(ResponseStatus.Success, search.Status);

        // Sorted by price ascending, the four results are 4,200,000, 5,800,000, 6,100,000 and
        // 6,500,000. Page 1 of size 2 holds the first two and page 2 the rest.
        BusSearchResponseModel first = page(search.Data, 1, 2, "Financial.PerPassengerTotalPrice", SortDirection.Ascending, null);
        assertEquals(4, (int) first.items.totalItemSize);
        assertEquals(Arrays.asList("Peyk Safar 4200000", "Karvan Lines 5800000"), companies(first));
        // The facets span the whole search: all three companies by name, and the lowest and
        // highest of the four prices.
        assertEquals(Arrays.asList("Hamsafar", "Karvan Lines", "Peyk Safar"), first.filterData.companies);
        assertEquals(4200000, first.filterData.minPrice, 0);
        assertEquals(6500000, first.filterData.maxPrice, 0);
        assertEquals(Arrays.asList("Peyk Safar 6100000", "Hamsafar 6500000"), companies(page(search.Data, 2, 2, "Financial.PerPassengerTotalPrice", SortDirection.Ascending, null)));

        BusSearchResponseModel latest = page(search.Data, 1, 10, "DepartureDate", SortDirection.Descending, null);
        // Sorting by departure descending puts a different Peyk Safar service, the one at
        // 6,100,000, first.
        assertEquals("Peyk Safar 6100000", companies(latest).get(0));

        BusFilterDataRequest filter = new BusFilterDataRequest();
        filter.CompanyNames = Arrays.asList("Peyk Safar");
        // Peyk Safar offers 4,200,000 and 6,100,000, and only the first is within the 5,000,000
        // cap.
        filter.MaxPrice = 5000000.0;
        BusSearchResponseModel filtered = page(search.Data, 1, 10, "Financial.PerPassengerTotalPrice", SortDirection.Ascending, filter);
        assertEquals(Arrays.asList("Peyk Safar 4200000"), companies(filtered));
        // The company facet still counts three companies, so the filter narrows the items but not
        // the facets.
        assertEquals(3, filtered.filterData.companies.size());

        // the other way round is another route; a terminal or a city names its end
        GenericResponse<String> back = post("MHD-C", "THR", inDays(41));
        // A null sort column is accepted, and only the count of the return route is checked.
        assertEquals(2, (int) page(back.Data, 1, 10, null, SortDirection.Ascending, null).items.totalItemSize);
    }

    @Test
    public void searchRefusesUnknownTerminalsPastDaysAndOneTerminal() {
        SearchBusPostRequest request = new SearchBusPostRequest();
        request.SourceCode = "XXX";
        request.DestinationCode = "MHD-C";
        request.DepartureDate = inDays(3);
        // An unknown code fails as a service error whose result is an ApiError with status 403,
        // not a GenericResponse carrying a status.
        StandInServer.Reply unknown = server.call(RequestType.BusSearchPost, request);
        assertEquals(ResultStatus.ServiceError, unknown.status);
        assertEquals(403, ((ApiError) unknown.result).statusCode);

        // A past day still yields a search id, marked OutOfDate, and that id starts with the zero
        // prefix checked below.
        GenericResponse<String> past = post("THR", "MHD", inDays(-1));
        assertEquals(ResponseStatus.OutOfDate, past.Status);
        assertTrue(past.Data.startsWith("00000000"));
        assertEquals(ResponseStatus.ModelIsNotValid, post("THR", "THR", inDays(3)).Status);
    }

    @Test
    public void bookingHoldsSeatsAndATakenSeatAnswersTheSeatTakenCode() {
        String searchId = post("THR", "MHD", inDays(30)).Data;
        // Sorted by company name, Hamsafar comes first, and its single service costs 6,500,000 per
        // passenger.
        String serviceId = page(searchId, 1, 10, "Company.Name", SortDirection.Ascending, null).items.itemList.get(0).iD;
        // Seat 1 is taken before anything is booked in this test, while seat 3 starts free.
        assertEquals(BusSeatStatus.BookedForMale, seat(searchId, serviceId, 1).status);
        assertEquals(BusSeatStatus.Free, seat(searchId, serviceId, 3).status);

        int sara = server.logIn("sara.bus@example.org");
        SelectedBusRequestModel select = new SelectedBusRequestModel();
        select.BSL_ID = searchId;
        select.ServiceID = serviceId;
        select.UserId = sara;
        // The passenger form fills its default contact from the logged-in user's email.
        assertEquals("sara.bus@example.org", ((SelectedBusResponseModel) server.call(RequestType.BusPassengerGet, select).result).DefaultContact.Email);

        BookBusResponse booked = book(searchId, serviceId, sara, 3, 4);
        assertEquals(ResponseStatus.Success, booked.Status);
        // Two Hamsafar seats at 6,500,000 each come to 2 × 6,500,000 = 13,000,000.
        assertEquals(13000000, booked.TotalChargeable, 0);
        assertEquals(BusSeatStatus.BookedForMale, seat(searchId, serviceId, 3).status);

        int omid = server.logIn("omid.bus@example.org");
        BookBusResponse lost = book(searchId, serviceId, omid, 4, 5);
        // Seat 4 is now Sara's, so the pair is refused with this message code, and seat 1, taken
        // from the start, gets the same code.
        assertEquals("20460104", lost.MessageCode);
        assertEquals("20460104", book(searchId, serviceId, omid, 1).MessageCode);
        BookBusResponse refused = book(searchId, serviceId, omid);
        assertEquals(ResponseStatus.ModelIsNotValid, refused.Status);
        // Seat 5 books on its own afterwards, which shows the refused request for seats 4 and 5
        // held neither seat.
        assertEquals(ResponseStatus.Success, book(searchId, serviceId, omid, 5).Status);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ticketChargesTheCreditOrAsksForPayment() {
        String searchId = post("IFN", "SYZ", inDays(20)).Data;
        String serviceId = page(searchId, 1, 10, null, SortDirection.Ascending, null).items.itemList.get(0).iD;
        int nima = server.logIn("nima.bus@example.org");
        String bookId = book(searchId, serviceId, nima, 7, 8).BookId;

        // GetBusBookResult takes the book id string itself as its request.
        BusBookResultResponse result = ((GenericResponse<BusBookResultResponse>) server.call(RequestType.GetBusBookResult, bookId).result).Data;
        assertEquals(2, (int) result.PassengerCount);
        // Two seats charge 4,600,000, which is 2,300,000 each.
        assertEquals(4600000, result.TotalChargeable, 0);
        // The check relies on the seat list running from seat 1, so that index 6 is seat 7, one of
        // the two seats booked.
        assertTrue(result.ServiceDetail.seats.get(6).currentReserve);
        // A ticketing deadline lies ahead while the booking is unticketed, and it reads null once
        // the ticket is issued.
        assertTrue(result.LastTicketingDate.after(new Date()));

        BusETicketRequestModel ticket = new BusETicketRequestModel();
        ticket.BookId = bookId;
        // Without credit the ticket asks for payment, and no e-ticket exists yet, so reading it
        // fails with 404.
        assertEquals(ResponseStatus.PriceChargeRequired, ((BusETicketResponseModel) server.call(RequestType.CreateBusTicket, ticket).result).Status);
        assertEquals(404, ((ApiError) server.call(RequestType.GetBusETicket, bookId).result).statusCode);

        server.api.accounts.addCredit(nima, 5000000);
        assertEquals(ResponseStatus.Success, ((BusETicketResponseModel) server.call(RequestType.CreateBusTicket, ticket).result).Status);
        // The 5,000,000 credit less the 4,600,000 charge leaves 400,000.
        assertEquals(400000, (Double) server.call(RequestType.GetUserBalance, nima).result, 0);
        BusETicketGetResponseModel view = (BusETicketGetResponseModel) server.call(RequestType.GetBusETicket, bookId).result;
        // The ticket shows the passenger named by the book helper, not the logged-in user.
        assertTrue(view.TicketView.contains("Reza Karimi"));
        assertNull(((GenericResponse<BusBookResultResponse>) server.call(RequestType.GetBusBookResult, bookId).result).Data.LastTicketingDate);

        server.logIn("other.bus@example.org");
        // Once a different user logs in, reading the same ticket is refused with 403.
        assertEquals(403, ((ApiError) server.call(RequestType.GetBusETicket, bookId).result).statusCode);
    }
}
