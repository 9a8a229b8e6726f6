/*
 * Checks the hotel API through the app's request layer against a StandInServer that each test gets
 * afresh. A Tehran search posts the city, two nights and the rooms' guests, and returns an id,
 * handed back as HSL_Id or HSL_ID. Later calls page, filter and map the results, show a hotel's
 * details, rooms and cancel policy, book guests and issue a voucher. The booking must match the
 * searched guests, and the voucher is issued only once the user's credit, added through
 * server.api.accounts, covers the total. The tests also read replies cached by ContentCacheManager
 * under the search id.
 */
package com.garvevio.apiserver;

import static com.garvevio.apiserver.StandInServer.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.BookHotelRequestModel;
import com.garvevio.model.service.Hotel.CancelPolicyResultModel;
import com.garvevio.model.service.Hotel.CreateVoucherRequestModel;
import com.garvevio.model.service.Hotel.CreateVoucherResponseModel;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Hotel.HotelBookResultInfoModel;
import com.garvevio.model.service.Hotel.HotelDetailLogResponseModel;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelLocationsResponse;
import com.garvevio.model.service.Hotel.HotelRoomAvailabilityResponseModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectResponseModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.Hotel.HotelSearchLogRequest;
import com.garvevio.model.service.Hotel.HotelSearchPostRequest;
import com.garvevio.model.service.Hotel.HotelSelectModel;
import com.garvevio.model.service.Hotel.RoomGuest;
import com.garvevio.model.service.Hotel.SearchHotelResponseModel;
import com.garvevio.model.service.enums.GuestType;
import com.garvevio.model.service.enums.HotelBookStatus;
import com.garvevio.model.service.enums.HotelInfoHotelRating;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The hotel requests, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelApiTest {

    /**
     * JUnit builds a new test instance for each test, so each test has its own server with its own
     * users, bookings and balances.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Tehran, two nights, a room of two adults and a child of 5 and a room of one adult. */
    private String searchTehran(HotelType type, RoomGuest... rooms) {
        // Checks in 10 days ahead and out 12 days ahead, which is two nights.
        HotelSearchPostRequest request = new HotelSearchPostRequest();
        request.CityId = "THR";
        request.HotelType = type;
        request.CheckInDate = inDays(10);
        request.CheckOutDate = inDays(12);
        // With no rooms passed, it falls back to two rooms: two adults with one child aged 5, and
        // one adult alone.
        request.RoomGuests = rooms.length > 0 ? rooms : new RoomGuest[]{new RoomGuest(2, 1, new int[]{5}), new RoomGuest(1, 0, null)};
        request.NoOfRooms = request.RoomGuests.length;
        GenericResponse<String> response = (GenericResponse<String>) server.call(RequestType.SearchHotelPost, request).result;
        // Returns the search id on success and the status name otherwise, so a refusal can be
        // compared as a string such as "ModelIsNotValid".
        return response.Status == ResponseStatus.Success ? response.Data : response.Status.name();
    }

    /**
     * Fixes the page size at 2 and fills the paging fields into the given request before sending
     * it.
     */
    private List<HotelInfoResult> page(HotelSearchGetRequest request, int page, String column, SortDirection direction) {
        request.PagingModel = new GridPagingModel();
        request.PagingModel.Page = page;
        request.PagingModel.Size = 2;
        request.PagingModel.SortColumn = column;
        request.PagingModel.SortDirection = direction;
        return ((SearchHotelResponseModel) server.call(RequestType.SearchHotelGet, request).result).HotelResultPagedList.ItemList;
    }

    /**
     * Each check builds a new request from this helper, so the criteria of one filter never carry
     * over to the next.
     */
    private static HotelSearchGetRequest filter(String searchId) {
        HotelSearchGetRequest request = new HotelSearchGetRequest();
        request.HSL_Id = searchId;
        return request;
    }

    /**
     * GuestInRoom uses room numbers 1 and 2 for the two searched rooms, as the booking test passes
     * them.
     */
    private static GuestInformation guest(String first, GuestType type, int room) {
        GuestInformation guest = new GuestInformation();
        guest.FirstName = first;
        guest.LastName = "Karimi";
        guest.Title = "Mr";
        guest.GuestType = type;
        guest.GuestInRoom = room;
        return guest;
    }

    @Test
    public void searchMatchesCityDatesAndGuestsThenPagesSortsAndFilters() throws Exception {
        // A Tehran search typed International is refused as invalid.
        assertEquals("ModelIsNotValid", searchTehran(HotelType.International));
        // A room that declares a child but gives no child ages is refused as well.
        assertEquals("ModelIsNotValid", searchTehran(HotelType.Domestic, new RoomGuest(2, 1, null)));
        // A room of three adults matches two hotels, counted from a request sent without paging
        // fields.
        String bigRoom = searchTehran(HotelType.Domestic, new RoomGuest(3, 0, null));
        assertEquals(2, ((SearchHotelResponseModel) server.call(RequestType.SearchHotelGet, filter(bigRoom)).result).HotelResultPagedList.TotalItemSize);

        String id = searchTehran(HotelType.Domestic);
        List<HotelInfoResult> first = page(filter(id), 1, "TotalChargeable", SortDirection.Ascending);
        List<HotelInfoResult> second = page(filter(id), 2, "TotalChargeable", SortDirection.Ascending);
        assertEquals(2, first.size());
        // Three hotels match the default rooms, so page 1 of size 2 is full and page 2 holds the
        // last one.
        assertEquals(1, second.size());
        assertTrue(first.get(0).TotalChargeable <= first.get(1).TotalChargeable && first.get(1).TotalChargeable <= second.get(0).TotalChargeable);
        // Two nights of the cheapest offer: a double with room only for the family, a single for the other.
        assertEquals("Ferdowsi Inn", first.get(0).HotelName);
        assertEquals(2 * (18000000 + 12000000), first.get(0).TotalChargeable, 0);
        // Sorting by rating descending puts a five-star hotel first.
        assertEquals(HotelInfoHotelRating.FiveStar, page(filter(id), 1, "Rating", SortDirection.Descending).get(0).Rating);

        HotelSearchGetRequest byName = filter(id);
        // The lowercase "tochal" still finds "Tochal Tower Hotel".
        byName.HotelName = "tochal";
        assertEquals("Tochal Tower Hotel", page(byName, 1, null, null).get(0).HotelName);
        HotelSearchGetRequest byStars = filter(id);
        byStars.SelectedHoteRating = new HotelInfoHotelRating[]{HotelInfoHotelRating.FourStar, HotelInfoHotelRating.FiveStar};
        // Asking for four and five stars keeps two hotels.
        assertEquals(2, page(byStars, 1, null, null).size());
        HotelSearchGetRequest byPrice = filter(id);
        // The cap is a tenth of the second-cheapest total, and two hotels pass it.
        byPrice.MaxPrice = first.get(1).TotalChargeable / 10;
        assertEquals(2, page(byPrice, 1, null, null).size());
        HotelSearchGetRequest byArea = filter(id);
        // Area 102 narrows the map to one hotel, whose latitude is checked to six decimals.
        byArea.SelectedAreaIds = Arrays.asList(102);
        HotelLocationsResponse map = (HotelLocationsResponse) server.call(RequestType.SearchHotelMap, byArea).result;
        assertEquals(1, map.Hotels.size());
        assertEquals(35.6961, map.Hotels.get(0).Latitude, 1e-6);

        // SearchHotelFilter takes the search id itself, and its lowest price equals the cheapest
        // hotel's total.
        HotelFilterModel facets = ((GenericResponse<HotelFilterModel>) server.call(RequestType.SearchHotelFilter, id).result).Data;
        assertEquals(first.get(0).TotalChargeable, facets.MinPrice, 0);
        // There are three ratings, each with its own lowest price.
        assertEquals(3, facets.MinPriceForHotelRating.size());
        // The filter screen reads the areas from the cached reply itself.
        JSONObject cached = new JSONObject(ContentCacheManager.getCache(ContentType.HotelSearchFilter, id).Content);
        // The cached filter reply is raw JSON, and its second area, at index 1, is titled
        // Downtown.
        assertEquals("Downtown", cached.getJSONObject("Data").getJSONArray("Areas").getJSONObject(1).getString("Title"));
    }

    @Test
    public void detailsRoomOffersAndCancelPolicy() {
        String id = searchTehran(HotelType.Domestic);
        HotelSelectModel hotel = new HotelSelectModel();
        hotel.HSL_ID = id;
        hotel.HotelSelectKey = "THR-ALB";
        HotelDetailLogResponseModel details = (HotelDetailLogResponseModel) server.call(RequestType.GetSelectHotelDetails, hotel).result;
        // The map is given as latitude and longitude joined by a bar.
        assertEquals("35.7796|51.417", details.HotelDetail.Map);
        // The details echo the two rooms searched.
        assertEquals(2, details.HotelSearchLogModel.NoOfRooms);

        HotelRoomAvailabilityResponseModel rooms = (HotelRoomAvailabilityResponseModel) server.call(RequestType.HotelRoomAvailability, hotel).result;
        // Fetching room availability leaves a cache entry under the search id.
        assertTrue(ContentCacheManager.isCached(id));
        // Each offer holds one room per asked room; the family needs at least a double.
        assertEquals(2, rooms.OptionsForBooking.RoomCombination[0].RoomIndex.length);
        assertEquals("Double room", rooms.HotelRooms[0].RoomTypeName);
        // There are two room entries per combination, one for each room asked for.
        assertEquals(rooms.OptionsForBooking.RoomCombination.length * 2, rooms.HotelRooms.length);

        HotelRoomSelectModel select = new HotelRoomSelectModel();
        select.Hotel = hotel;
        // No combination index is set here, and 99 is set further down to show an index that does
        // not exist.
        CancelPolicyResultModel policy = ((GenericResponse<CancelPolicyResultModel>) server.call(RequestType.HotelCancelPolicy, select).result).Data;
        Calendar deadline = Calendar.getInstance();
        deadline.setTime(policy.CancelPolicies.LastCancellationDeadline);
        Calendar checkIn = Calendar.getInstance();
        checkIn.setTime(inDays(10));
        checkIn.add(Calendar.DAY_OF_MONTH, -3);
        // The last cancellation day is three days before check-in, compared by day of the year.
        assertEquals(checkIn.get(Calendar.DAY_OF_YEAR), deadline.get(Calendar.DAY_OF_YEAR));
        // The second tier of the policy charges 50.
        assertEquals(50, policy.CancelPolicies.CancelPolicy[1].CancellationCharge, 0);
        select.SelectedCombinationIndex = 99;
        // Combination 99 does not exist, so the answer is ObjectNotFound.
        assertEquals(ResponseStatus.ObjectNotFound, ((BaseResponse) server.call(RequestType.HotelCancelPolicy, select).result).Status);
    }

    @Test
    public void bookingNeedsLoginAndTheSearchedGuestsAndItsVoucherChargesTheCredit() {
        String id = searchTehran(HotelType.Domestic);
        HotelRoomSelectModel select = new HotelRoomSelectModel();
        select.Hotel = new HotelSelectModel();
        select.Hotel.HSL_ID = id;
        select.Hotel.HotelSelectKey = "THR-FRD";
        // Before any login, the passenger form is refused with 401.
        assertEquals(401, ((ApiError) server.call(RequestType.GetHotelPassengerInfo, select).result).statusCode);

        int userId = server.logIn("reza@example.org");
        // The same user is set as both UserId and CreatorUserId.
        select.UserId = select.CreatorUserId = userId;
        HotelRoomSelectResponseModel form = (HotelRoomSelectResponseModel) server.call(RequestType.GetHotelPassengerInfo, select).result;
        assertEquals("reza@example.org", form.HotelContactEmail);
        // The form offers one room entry for each of the two rooms searched.
        assertEquals(2, form.HotelRooms.length);

        BookHotelRequestModel book = new BookHotelRequestModel();
        book.HotelRoomSelect = select;
        book.UserId = userId;
        book.HotelContactEmail = form.HotelContactEmail;
        book.HotelContactTel = form.HotelContactTel;
        book.GuestInformations = new GuestInformation[]{guest("Reza", GuestType.Adult, 1), guest("Mina", GuestType.Adult, 1), guest("Ali", GuestType.Adult, 2)};
        // Three adults without the child searched for room 1 do not match the search, so the
        // booking is refused.
        assertEquals(ResponseStatus.ModelIsNotValid, ((BaseResponse) server.call(RequestType.BookHotel, book).result).Status);
        book.GuestInformations = new GuestInformation[]{guest("Reza", GuestType.Adult, 1), guest("Mina", GuestType.Adult, 1),
                guest("Sara", GuestType.Child, 1), guest("Ali", GuestType.Adult, 2)};
        // Two adults and the child in room 1 and one adult in room 2 match the search, and the
        // booking succeeds.
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.BookHotel, book).result).Status);

        HotelBookResultInfoModel booked = ((GenericResponse<HotelBookResultInfoModel>) server.call(RequestType.GetHotelBookResult, new HotelSearchLogRequest(id)).result).Data;
        double total = booked.HotelBookSummery.SumTotalChargeable;
        // The booked total is two nights of the cheapest offer: 2 × (18,000,000 + 12,000,000) =
        // 60,000,000.
        assertEquals(2 * (18000000 + 12000000), total, 0);
        assertEquals(HotelBookStatus.ReadyForVoucher, booked.HotelBookSummery.Status);
        // A voucher deadline lies ahead until the voucher is issued, and after that it reads null.
        assertTrue(booked.HotelBookSummery.LastVoucherTime.after(new Date()));

        CreateVoucherRequestModel voucher = new CreateVoucherRequestModel();
        voucher.HSL_Id = id;
        voucher.UserId = userId;
        // Without credit, the voucher asks for payment, and no voucher can be read yet.
        assertEquals(ResponseStatus.PriceChargeRequired, ((CreateVoucherResponseModel) server.call(RequestType.PostHotelVoucher, voucher).result).Status);
        assertEquals(ResponseStatus.ObjectNotFound, ((BaseResponse) server.call(RequestType.GetHotelVoucherBySLID, id).result).Status);

        // The credit equals the total exactly, so issuing the voucher leaves a balance of 0.
        server.api.accounts.addCredit(userId, total);
        assertEquals(ResponseStatus.Success, ((CreateVoucherResponseModel) server.call(RequestType.PostHotelVoucher, voucher).result).Status);
        assertEquals(0.0, (Double) server.call(RequestType.GetUserBalance, userId).result, 0);
        // An issued voucher is not charged twice.
        assertEquals(ResponseStatus.Success, ((CreateVoucherResponseModel) server.call(RequestType.PostHotelVoucher, voucher).result).Status);
        String html = ((GenericResponse<String>) server.call(RequestType.GetHotelVoucherBySLID, id).result).Data;
        // The voucher HTML names the hotel and the child and carries the reference HB000001.
        assertTrue(html.contains("Ferdowsi Inn") && html.contains("Sara Karimi") && html.contains("HB000001"));
        assertNull(((GenericResponse<HotelBookResultInfoModel>) server.call(RequestType.GetHotelBookResult, new HotelSearchLogRequest(id)).result).Data.HotelBookSummery.LastVoucherTime);
    }
}
