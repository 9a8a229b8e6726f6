/*
 * Exercises the train flow the app walks through. A search post returns a search id, and the paged
 * gets, filters and facet request all refer to that id. Reserving, passenger info, meals, booking,
 * the summary, ticketing and the ticket view then follow on the same id. Dates are built from
 * LocalDate relative to today, so the expectations hold whatever day the tests run. The booking
 * test also logs in and tops up credit directly on server.api so that ticketing can succeed.
 */
package com.garvevio.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Train.BookTrainRequest;
import com.garvevio.model.service.Train.BookTrainResponse;
import com.garvevio.model.service.Train.CreateTrainETicketResponse;
import com.garvevio.model.service.Train.GetTrainEticketViewResponse;
import com.garvevio.model.service.Train.TrainBookResultResponse;
import com.garvevio.model.service.Train.TrainFilterModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainReserveRequestModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSearchRequest;
import com.garvevio.model.service.Train.TrainSearchResultModel;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoRequest;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListRequest;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The train request types, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrainApiTest {

    static final int TEHRAN = 1, MASHHAD = 2, TABRIZ = 4;

    @Rule
    public StandInServer server = new StandInServer();

    /** A Monday at least two days ahead (the Tehran-Tabriz train runs Monday, Wednesday, Friday). */
    final LocalDate monday = LocalDate.now().plusDays(2).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));

    /**
     * Posts a search and returns the id the server hands back in Data, failing at once if the
     * status is not Success. A null return date makes the trip one-way; otherwise both legs are
     * searched. With compartment true, the passenger count asks for a whole coupe.
     */
    private String search(int from, int to, LocalDate depart, LocalDate back, int passengers, boolean compartment) {
        TrainSearchRequest request = new TrainSearchRequest();
        request.TRN_SourceCityCode = from;
        request.TRN_DestinationCityCode = to;
        request.TRN_TripMode = back == null ? TripMode.Oneway : TripMode.RoundTrip;
        // sent as the app sends them, in the Persian calendar
        request.TRN_DepartDate_Str = DateFormatter.format(date(depart), AppLocale.Persian);
        if (back != null)
            request.TRN_ReturnDate_Str = DateFormatter.format(date(back), AppLocale.Persian);
        request.TRN_PassengerCount = passengers;
        request.TrainPassengerType = TrainCoupeType.Normal;
        request.IsCompartment = compartment;
        GenericResponse<?> response = (GenericResponse<?>) server.call(RequestType.SearchTrainPost, request).result;
        assertEquals(ResponseStatus.Success, response.Status);
        return (String) response.Data;
    }

    /**
     * Writes the paging model onto the passed request, so any filters already set on it are kept.
     * Page numbers start at 1, and the sort column is named as a string such as Cost or ExitTime.
     */
    private TrainSearchResultModel page(TrainSearchGetRequest request, int page, int size, String column, SortDirection direction) {
        request.PagingModel = new GridPagingModel();
        request.PagingModel.Page = page;
        request.PagingModel.Size = size;
        request.PagingModel.SortColumn = column;
        request.PagingModel.SortDirection = direction;
        return (TrainSearchResultModel) server.call(RequestType.SearchTrainGet, request).result;
    }

    /**
     * Reduces a page to its train numbers in the order returned, which is what most sort and
     * filter assertions compare.
     */
    private List<Integer> trainNumbers(TrainSearchResultModel result) {
        List<Integer> numbers = new ArrayList<>();
        for (TrainItemModel item : result.ResultModel.ItemList)
            numbers.add(item.TrainNumber);
        return numbers;
    }

    private TrainSearchGetRequest get(String searchId) {
        TrainSearchGetRequest request = new TrainSearchGetRequest();
        request.TSL_Id = searchId;
        return request;
    }

    /**
     * Builds one passenger with a fixed surname. meal is the id of the outbound food choice, and
     * null books no meal, which keeps the booking test's food total at a single meal.
     */
    private static TrainPassengerInfoModel passenger(String name, String nationalCode, LocalDate born, Integer meal) {
        TrainPassengerInfoModel passenger = new TrainPassengerInfoModel();
        passenger.TPsg_GivenName = name;
        passenger.TPsg_SurName = "Karimi";
        passenger.TPsg_NationalCode = nationalCode;
        passenger.TPsg_BirthDateAsDate = date(born);
        passenger.TPsg_DepartFood = meal;
        return passenger;
    }

    /**
     * Gives midnight of the day in the default time zone, so DateFormatter formats the same
     * calendar day.
     */
    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    public void searchMatchesRouteAndDateAndPagesSortsAndFilters() {
        // Tehran to Mashhad on the Monday gives three trains. By Cost ascending with two per page,
        // page 1 holds 303 then 377 and page 2 holds only 371, while TotalItemSize stays 3.
        // ExitTime descending gives 371, 377, 303.
        String id = search(TEHRAN, MASHHAD, monday, null, 1, false);
        TrainSearchResultModel first = page(get(id), 1, 2, "Cost", SortDirection.Ascending);
        assertEquals(3, first.ResultModel.TotalItemSize);
        assertEquals(Arrays.asList(303, 377), trainNumbers(first));
        assertEquals(Arrays.asList(371), trainNumbers(page(get(id), 2, 2, "Cost", SortDirection.Ascending)));
        assertEquals(Arrays.asList(371, 377, 303), trainNumbers(page(get(id), 1, 10, "ExitTime", SortDirection.Descending)));

        // Supplier takes comma-separated codes and SourceDepartTimeFrom takes an hour of the day;
        // together they leave only 371.
        TrainSearchGetRequest filtered = get(id);
        filtered.Supplier = "RJ,SF";
        filtered.SourceDepartTimeFrom = 18;
        assertEquals(Arrays.asList(371), trainNumbers(page(filtered, 1, 10, "ExitTime", SortDirection.Ascending)));
        // prices as the filter page shows them, a tenth of the fare
        TrainSearchGetRequest cheap = get(id);
        // A cap of 200000 stands for a fare of 2000000. Only 303, the cheapest train, whose fare
        // the facets below report as 1900000, stays under it.
        cheap.MaxPrice = 200000f;
        assertEquals(Arrays.asList(303), trainNumbers(page(cheap, 1, 10, "ExitTime", SortDirection.Ascending)));

        // The facet request takes the bare search id, not a request model. Its prices are full
        // fares, from 1900000 to 3500000.
        TrainFilterModel facets = (TrainFilterModel) server.call(RequestType.SearchTrainFilter, id).result;
        assertEquals(3, facets.TrainSupplier.size());
        assertEquals(1900000, facets.MinPrice, 0);
        assertEquals(3500000, facets.MaxPrice, 0);
        assertFalse(facets.isEmpty());

        // Tehran-Tabriz runs on Mondays, not on Tuesdays; a round trip lists both legs
        assertEquals(1, page(get(search(TEHRAN, TABRIZ, monday, null, 1, false)), 1, 10, "ExitTime", SortDirection.Ascending).ResultModel.TotalItemSize);
        // The same route on the following Tuesday yields no trains, so the search matches the
        // weekday as well as the route.
        assertEquals(0, page(get(search(TEHRAN, TABRIZ, monday.plusDays(1), null, 1, false)), 1, 10, "ExitTime", SortDirection.Ascending).ResultModel.TotalItemSize);
        // In a round trip sorted by ExitTime, the first item carries the tag DE for the outbound
        // leg and the last carries RE for the return. The meal request below names a leg by these
        // tags.
        TrainSearchResultModel both = page(get(search(TEHRAN, MASHHAD, monday, monday.plusDays(3), 1, false)), 1, 10, "ExitTime", SortDirection.Ascending);
        assertEquals("DE", both.ResultModel.ItemList.get(0).Tag);
        assertEquals("RE", both.ResultModel.ItemList.get(both.ResultModel.ItemList.size() - 1).Tag);

        // a whole coupe for three: coupe wagons only
        assertEquals(Arrays.asList(371, 377), trainNumbers(page(get(search(TEHRAN, MASHHAD, monday, null, 3, true)), 1, 10, "ExitTime", SortDirection.Descending)));
    }

    @Test
    public void compartmentBookingIsTicketedOnCreditOnly() {
        // A session is needed, because reserving reads UserSession.userId; the last test shows a
        // 401 without one.
        server.logIn("reza@example.org");
        String id = search(TEHRAN, MASHHAD, monday, null, 2, true);
        // By Cost descending, the first item is the dearest train, 371. Its adult fare of 3500000
        // drives the summary totals below.
        TrainItemModel r371 = page(get(id), 1, 10, "Cost", SortDirection.Descending).ResultModel.ItemList.get(0);
        assertEquals(371, (int) r371.TrainNumber);

        TrainReserveRequestModel reserve = new TrainReserveRequestModel();
        reserve.TSL_Id = id;
        reserve.DepartID = r371.Id;
        reserve.User_Id = UserSession.userId;
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.ReserveTrain, reserve).result).Status);

        GetTrainPassengerInfoRequest info = new GetTrainPassengerInfoRequest();
        info.TSL_Id = id;
        info.User_Id = info.CreatorUserId = UserSession.userId;
        GetTrainPassengerInfoResponse contact = (GetTrainPassengerInfoResponse) server.call(RequestType.GetTrainPassengerInfo, info).result;
        assertEquals("reza@example.org", contact.ContactEmail);
        assertEquals(1, contact.MessageList.size());
        TrainPassengerFoodListRequest foodRequest = new TrainPassengerFoodListRequest();
        foodRequest.TSL_Id = id;
        foodRequest.Type = "DE";
        TrainPassengerFoodListResponse meals = (TrainPassengerFoodListResponse) server.call(RequestType.GetTrainPassengerFoodList, foodRequest).result;
        assertEquals(3, meals.ItemList.size());

        BookTrainRequest book = new BookTrainRequest();
        book.TSL_Id = id;
        book.UserId = UserSession.userId;
        book.ContactEmail = "reza@example.org";
        book.ContactTell = "09120000002";
        // The second passenger first has a five-digit national code, so the whole booking is
        // refused with ModelIsNotValid. Replacing just that entry with a ten-digit code lets the
        // same request pass. Born six years before travel, that passenger is priced as a child.
        book.PassengerList = new ArrayList<>(Arrays.asList(
                passenger("Reza", "0012345678", LocalDate.of(1990, 5, 1), 11),
                passenger("Sara", "12345", monday.minusYears(6), null)));
        assertEquals(ResponseStatus.ModelIsNotValid, ((BookTrainResponse) server.call(RequestType.BookTrain, book).result).Status);
        book.PassengerList.set(1, passenger("Sara", "0012345679", monday.minusYears(6), null));
        assertEquals(ResponseStatus.Success, ((BookTrainResponse) server.call(RequestType.BookTrain, book).result).Status);

        // an adult and a child fare, two empty beds of the four-bed coupe at the adult fare, one meal
        TrainBookResultResponse summary = (TrainBookResultResponse) server.call(RequestType.GetTrainBookResult, id).result;
        // Two travellers in a four-bed coupe: 3500000 for the adult, plus 2450000 for the child
        // (70% of the adult fare), plus 2 × 3500000 for the empty beds, makes 12950000. The one
        // meal costs 450000.
        assertEquals(3500000 + 2450000 + 2 * 3500000, summary.TrainBooksResult.get(0).TotalTicketAmount, 0);
        assertEquals(450000, summary.TrainBooksResult.get(0).TotalFoodAmount, 0);
        assertEquals("Child", summary.PassengersInfo.get(1).Psg_TypeDescr);
        double total = summary.TrainBooksResult.get(0).TotalChargeable;

        // Without credit, ticketing answers PriceChargeRequired and no ticket view exists. After
        // total + 1000 is added, ticketing succeeds and 1000 is left, so the whole TotalChargeable
        // is taken from credit.
        assertEquals(ResponseStatus.PriceChargeRequired, ((CreateTrainETicketResponse) server.call(RequestType.CreateTrainTicket, id).result).Status);
        assertEquals(ResponseStatus.ObjectNotFound, ((GetTrainEticketViewResponse) server.call(RequestType.GetTrainTicketView, id).result).Status);
        server.api.accounts.addCredit(UserSession.userId, total + 1000);
        assertEquals(ResponseStatus.Success, ((CreateTrainETicketResponse) server.call(RequestType.CreateTrainTicket, id).result).Status);
        assertEquals(1000.0, (Double) server.call(RequestType.GetUserBalance, UserSession.userId).result, 0);
        GetTrainEticketViewResponse ticket = (GetTrainEticketViewResponse) server.call(RequestType.GetTrainTicketView, id).result;
        // The ticket text must name the child passenger and the adult's meal, so both passengers
        // and food reach it.
        assertTrue(ticket.Value.contains("Sara Karimi") && ticket.Value.contains("Chicken kebab"));

        // the coupe's four beds are sold on that day
        TrainItemModel after = page(get(search(TEHRAN, MASHHAD, monday, null, 1, false)), 1, 10, "Cost", SortDirection.Descending).ResultModel.ItemList.get(0);
        // A new one-seat search that day lists 371 with 36 places left, counted after the whole
        // coupe was sold.
        assertEquals(36, after.Counting, 0);

        // A second login replaces the session, and that user gets HTTP 403 for this booking's
        // summary.
        server.logIn("other@example.org");
        assertEquals(403, ((ApiError) server.call(RequestType.GetTrainBookResult, id).result).statusCode);
    }

    @Test
    public void reservingNeedsALogInAndTheTrainsOfTheSearch() {
        // No one is logged in yet, so the first reserve comes back as an ApiError with 401 rather
        // than a response model.
        String id = search(TEHRAN, MASHHAD, monday, monday.plusDays(2), 1, false);
        TrainReserveRequestModel reserve = new TrainReserveRequestModel();
        reserve.TSL_Id = id;
        reserve.DepartID = page(get(id), 1, 1, "ExitTime", SortDirection.Ascending).ResultModel.ItemList.get(0).Id;
        assertEquals(401, ((ApiError) server.call(RequestType.ReserveTrain, reserve).result).statusCode);

        server.logIn("ali@example.org");
        reserve.User_Id = UserSession.userId;
        // A round trip needs both legs. Outbound alone gives ObjectNotFound, and so does reusing
        // the outbound id as the return. Only the last item by ExitTime, a return leg, succeeds.
        assertEquals(ResponseStatus.ObjectNotFound, ((BaseResponse) server.call(RequestType.ReserveTrain, reserve).result).Status);
        reserve.ReturnID = reserve.DepartID;
        assertEquals(ResponseStatus.ObjectNotFound, ((BaseResponse) server.call(RequestType.ReserveTrain, reserve).result).Status);
        TrainSearchResultModel all = page(get(id), 1, 10, "ExitTime", SortDirection.Ascending);
        reserve.ReturnID = all.ResultModel.ItemList.get(all.ResultModel.ItemList.size() - 1).Id;
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.ReserveTrain, reserve).result).Status);
    }
}
