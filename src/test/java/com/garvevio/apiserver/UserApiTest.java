/*
 * Drives the account pages and the refund process through StandInServer.call. Each test logs a
 * user in directly on server.api, stores bookings with UserApi.recordFlightBook or
 * recordTrainBook, and then reads or acts on them with the request types the app uses. A refund is
 * a chain of steps: get with ticket id 0 opens or resumes a request for a booking, post sends the
 * JSON action for the latest step, and the next get shows the step that follows. The money figures
 * checked here come from the flight helper's fares of 1000000 per adult and 600000 for the child,
 * so changing those fares moves every penalty and refund.
 */
package com.garvevio.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.model.service.Account.FlightRefundDetailsResponseModel;
import com.garvevio.model.service.Account.Passengers;
import com.garvevio.model.service.Account.TrainRefundDetailsResponseModel;
import com.garvevio.model.service.Account.TravelerInfoListFilterModel;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.Account.UserFlightBookDetailRequest;
import com.garvevio.model.service.Account.UserFlightBookDetailResponse;
import com.garvevio.model.service.Account.UserFlightBookFilterModel;
import com.garvevio.model.service.Account.UserFlightBookRequest;
import com.garvevio.model.service.Account.UserFlightBookResponse;
import com.garvevio.model.service.Account.UserPaymentListRequest;
import com.garvevio.model.service.Account.UserPaymentResponseModel;
import com.garvevio.model.service.Account.UserRewardFilterModel;
import com.garvevio.model.service.Account.UserRewardListRequestModel;
import com.garvevio.model.service.Account.UserRewardListResponseModel;
import com.garvevio.model.service.Account.UserTrainBookDetailResponse;
import com.garvevio.model.service.BaseGetListRequest;
import com.garvevio.model.service.BaseInfo.EndUserCreateRequestModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketListRequestModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListResponseModel;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.GenericListResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.TravelersForBookRequestModel;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListFilterModel;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListRequestModel;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRestartProcessPostRequestModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_FinishedStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoStepData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_PaymentMethodActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmActionData_Model;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmStepData_Model;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmActionData;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmStepData;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessInfoActionData;
import com.garvevio.model.service.SearchFlight.FlightFareBreakdown;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.Train.WagonAvaliableSeatCountModel;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightBookUserStatus;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.GarvevioTicketStatus;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.PostTicketingMoneyRefund;
import com.garvevio.model.service.enums.PostTicketingPaymentMethod;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The user's pages and the refund process, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /**
     * One hour in milliseconds, used to place flight departures relative to now.
     */
    private static final long HOUR = 3600000L;

    @Rule
    public StandInServer server = new StandInServer();

    private int userId;

    /**
     * Creates the account and token directly on the server rather than through sign-up requests.
     * Every test therefore starts logged in, with the id kept in userId for requests that must
     * name their owner.
     */
    @Before
    public void logIn() {
        Accounts.Account account = server.api.accounts.create("Sara", "sara@example.org", "09120000001", "98", "x");
        userId = account.id;
        UserSession.userId = userId;
        UserSession.token = server.api.accounts.logIn(account);
    }

    /** A flight booking THR-MHD leaving in the hours given: two adults at 1,000,000 and a child at 600,000. */
    public static UserFlightBookDetailResponse flight(String id, String pnr, FlightBookStatus status, boolean refundable, long hoursToGo) {
        // Departure is hoursToGo after the moment the booking is built, so rules keyed on time
        // before departure see slightly less than that. A negative value gives a flight already
        // gone.
        FlightSegmentViewModel segment = new FlightSegmentViewModel();
        segment.OriginCityName = "Tehran";
        segment.DestnationCityName = "Mashhad";
        segment.FlightNumber = "IR451";
        segment.DepartTime = new Date(System.currentTimeMillis() + hoursToGo * HOUR);
        segment.ArrivalTime = new Date(segment.DepartTime.getTime() + HOUR);
        FlightResultItem item = new FlightResultItem();
        item.Segments = new FlightSegmentViewModel[]{segment};
        FlightItemModel flight = new FlightItemModel();
        flight.Items = new FlightResultItem[]{item};
        flight.AirlinesAsList = Collections.singletonList("IR");
        flight.Refundable = refundable;
        flight.FlightType = FlightType.DomesticFlight;
        // One adult price and one child price; per-passenger refund totals are worked out from
        // these, for example 1600000 for one adult and the child.
        flight.FareBreakdowns = new FlightFareBreakdown[]{fare(PassengerType.ADT, 1000000), fare(PassengerType.CHD, 600000)};
        UserFlightBookDetailResponse book = new UserFlightBookDetailResponse();
        book.FB_Id = id;
        book.FSL_Id = "fsl-" + id;
        book.FB_PNR = pnr;
        book.FlightBookStatus = status;
        book.FlightType = FlightType.DomesticFlight;
        book.SelectedFlight = flight;
        // This total matches the passengers below: 2 × 1000000 + 600000 = 2600000, the amount the
        // payment list expects later.
        book.TotalChargeable = 2600000;
        // Passengers keep this order, two adults then the child, and the tests pick them by index
        // 0, 1 and 2.
        book.Passengers = new Passengers[]{passenger("Ali", PassengerType.ADT), passenger("Mina", PassengerType.ADT), passenger("Sam", PassengerType.CHD)};
        return book;
    }

    private static FlightFareBreakdown fare(PassengerType type, float amount) {
        FlightFareBreakdown fare = new FlightFareBreakdown();
        fare.PassengerType = type;
        fare.TotalChargeable = amount;
        return fare;
    }

    private static Passengers passenger(String name, PassengerType type) {
        Passengers passenger = new Passengers();
        passenger.Psg_GivenName = name;
        passenger.Psg_SurName = "Rezaei";
        passenger.Psg_PassengerType = type;
        return passenger;
    }

    /**
     * Reads a refund request's state. ticketId 0 asks for a new request or the one already open
     * for the booking; a real id reads that request's steps.
     */
    private PostTicketingGetResponseModel get(TicketType type, String bookId, int ticketId) {
        PostTicketingGetRequestModel request = new PostTicketingGetRequestModel();
        request.BookId = bookId;
        request.TicketType = type;
        request.TicketId = ticketId;
        return (PostTicketingGetResponseModel) server.call(RequestType.PostTicketingGet, request).result;
    }

    /**
     * Sends the action for one step. detailId must be the TicketDetailId of the latest step, as
     * read with lastDetail. The action is serialised to JSON with its own runtime class, so its
     * step-specific fields are included.
     */
    private PostTicketingPostResponseModel post(TicketType type, String bookId, int ticketId, int detailId, Object action) {
        PostTicketingPostRequestModel request = new PostTicketingPostRequestModel();
        request.BookId = bookId;
        request.TicketType = type;
        request.TicketId = ticketId;
        request.TicketDetailId = detailId;
        request.UserId = userId;
        request.ActionData = JsonUtil.toJson(action, action.getClass());
        return (PostTicketingPostResponseModel) server.call(RequestType.PostTicketingPost, request).result;
    }

    /**
     * Builds the payment-method action. The flight refund test expects IsConfirmed false to be
     * refused with ModelIsNotValid.
     */
    private static PostTicketing_PaymentMethodActionData_Model payBy(PostTicketingPaymentMethod method, boolean confirmed) {
        PostTicketing_PaymentMethodActionData_Model action = new PostTicketing_PaymentMethodActionData_Model();
        action.PaymentMethod = method;
        action.IsConfirmed = confirmed;
        return action;
    }

    /**
     * The last entry of Steps is the step the request waits on; its detail id is what post needs.
     */
    private static int lastDetail(PostTicketingGetResponseModel state) {
        return state.Steps[state.Steps.length - 1].TicketDetailId;
    }

    private static PostTicketingStepTypeForTicketRefund lastStep(PostTicketingGetResponseModel state) {
        return state.Steps[state.Steps.length - 1].StepType;
    }

    @Test
    public void bookingListsAreTheUsersOwnFilteredAndPaged() {
        // Three bookings belong to the user and F4 to the next user id, so lists must show three
        // and any access to F4 must fail.
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, true, 48));
        UserApi.recordFlightBook(server.api, userId, flight("F2", "PNRBBB", FlightBookStatus.ProviderRegistrationSuccess, true, 48));
        UserApi.recordFlightBook(server.api, userId, flight("F3", "PNRCCC", FlightBookStatus.TicketSuccess, true, 48));
        UserApi.recordFlightBook(server.api, userId + 1, flight("F4", "PNRDDD", FlightBookStatus.TicketSuccess, true, 48));

        UserFlightBookRequest request = new UserFlightBookRequest();
        request.Usr_Id = userId;
        request.PagingModel = new GridPagingModel();
        request.PagingModel.Page = 1;
        request.PagingModel.Size = 2;
        request.PagingModel.SortColumn = "FB_PNR";
        request.PagingModel.SortDirection = SortDirection.Descending;
        // Sorted by PNR descending with two per page, page 1 holds PNRCCC then PNRBBB, while
        // TotalItemSize counts all three of the user's bookings.
        UserFlightBookResponse page = (UserFlightBookResponse) server.call(RequestType.GetUserFlightBooks, request).result;
        assertEquals(3, page.Result.TotalItemSize);
        assertEquals(Arrays.asList("PNRCCC", "PNRBBB"), Arrays.asList(page.Result.ItemList.get(0).FB_PNR, page.Result.ItemList.get(1).FB_PNR));

        // The status filter drops F2, which is only registered with the provider. The PNR filter
        // matches lowercase aaa against PNRAAA, leaving F1 alone.
        request.Filter = new UserFlightBookFilterModel();
        request.Filter.Status = FlightBookUserStatus.Ticket;
        request.Filter.PNR = "aaa";
        page = (UserFlightBookResponse) server.call(RequestType.GetUserFlightBooks, request).result;
        assertEquals(1, page.Result.TotalItemSize);
        assertEquals("F1", page.Result.ItemList.get(0).FB_Id);

        // Asking for another user's list gives an ApiError with 403. A detail request for another
        // user's booking under one's own id gives ObjectNotFound instead.
        request.Usr_Id = userId + 1;
        assertEquals(403, ((ApiError) server.call(RequestType.GetUserFlightBooks, request).result).statusCode);
        UserFlightBookDetailRequest detail = new UserFlightBookDetailRequest();
        detail.Usr_Id = userId;
        detail.BookID = "F4";
        assertEquals(ResponseStatus.ObjectNotFound, ((UserFlightBookDetailResponse) server.call(RequestType.GetUserFlightBooksDetail, detail).result).Status);
    }

    @Test
    public void flightRefundGoesThroughEveryStepWithThePenaltyOfItsTimeRule() {
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, true, 48));

        // Ticket id 0 opens a new request, which starts at the Info step listing all three
        // passengers.
        PostTicketingGetResponseModel state = get(TicketType.Flight, "F1", 0);
        assertEquals(PostTicketingStepTypeForTicketRefund.Info, lastStep(state));
        PostTicketing_InfoStepData_Model info = JsonUtil.fromJson(state.Steps[0].StepData, PostTicketing_InfoStepData_Model.class);
        assertEquals(3, info.passengers.size());

        // An adult and the child: 48 hours before departure falls under the 24-72 hour rule, 30%.
        PostTicketing_InfoActionData_Model chosen = new PostTicketing_InfoActionData_Model();
        // Indexes 0 and 2 pick one adult and the child: 1000000 + 600000 = 1600000 before penalty.
        chosen.PassengerIdsToRefund = Arrays.asList(info.passengers.get(0).Psg_Id, info.passengers.get(2).Psg_Id);
        // The first post uses ticket id 0 and detail 0, and its Data is the id of the new request,
        // which every later call uses.
        PostTicketingPostResponseModel posted = post(TicketType.Flight, "F1", 0, 0, chosen);
        assertEquals(ResponseStatus.Success, posted.Status);
        int ticketId = posted.Data;
        state = get(TicketType.Flight, "F1", ticketId);
        assertEquals(PostTicketingStepTypeForTicketRefund.UserConfirm, lastStep(state));
        PostTicketing_UserConfirmStepData_Model offer = JsonUtil.fromJson(state.Steps[1].StepData, PostTicketing_UserConfirmStepData_Model.class);
        // At 30%, the penalty on 1600000 is 480000, leaving 1120000, and the offer expires at a
        // future time.
        assertEquals(1600000, offer.RefundFinancial.TotalPriceAmount, 0);
        assertEquals(480000, offer.RefundFinancial.PenaltyAmount, 0);
        assertEquals(1120000, offer.RefundFinancial.RefundAmount, 0);
        assertTrue(offer.ExpireDate.after(new Date()));
        // A new request for the booking takes up the open one.
        assertEquals(ResponseStatus.UserIsRepeat, get(TicketType.Flight, "F1", 0).Status);
        assertEquals(ticketId, get(TicketType.Flight, "F1", 0).TicketId);

        // A detail id other than the latest step's is refused with ModelIsNotValid. With the right
        // id the offer is accepted and the next step is PaymentMethod.
        assertEquals(ResponseStatus.ModelIsNotValid, post(TicketType.Flight, "F1", ticketId, lastDetail(state) + 99, new PostTicketing_UserConfirmActionData_Model()).Status);
        assertEquals(ResponseStatus.Success, post(TicketType.Flight, "F1", ticketId, lastDetail(state), new PostTicketing_UserConfirmActionData_Model()).Status);
        state = get(TicketType.Flight, "F1", ticketId);
        assertEquals(PostTicketingStepTypeForTicketRefund.PaymentMethod, lastStep(state));

        // The chosen method must be confirmed. Once it is, the process finishes and reports the
        // bank deposit as paid after 72 hours.
        assertEquals(ResponseStatus.ModelIsNotValid, post(TicketType.Flight, "F1", ticketId, lastDetail(state), payBy(PostTicketingPaymentMethod.DepositIntoBankAccount, false)).Status);
        assertEquals(ResponseStatus.Success, post(TicketType.Flight, "F1", ticketId, lastDetail(state), payBy(PostTicketingPaymentMethod.DepositIntoBankAccount, true)).Status);
        state = get(TicketType.Flight, "F1", ticketId);
        assertEquals(PostTicketingStepTypeForTicketRefund.Finished, lastStep(state));
        PostTicketing_FinishedStepData_Model finished = JsonUtil.fromJson(state.Steps[state.Steps.length - 1].StepData, PostTicketing_FinishedStepData_Model.class);
        assertEquals(PostTicketingMoneyRefund.DepositIntoBankAccountAfter72Hours, finished.MoneyRefunded);

        // The booking shows the partial refund, its details and the request in the refund list.
        UserFlightBookDetailRequest detail = new UserFlightBookDetailRequest();
        // Refunding two of three passengers leaves the booking PartialTicketRefund. Its refund
        // record holds the 1120000 and the two passengers.
        detail.Usr_Id = userId;
        detail.BookID = "F1";
        assertEquals(FlightBookStatus.PartialTicketRefund, ((UserFlightBookDetailResponse) server.call(RequestType.GetUserFlightBooksDetail, detail).result).FlightBookStatus);
        @SuppressWarnings("unchecked")
        FlightRefundDetailsResponseModel refund = ((GenericResponse<FlightRefundDetailsResponseModel>) server.call(RequestType.FlightRefundGet, "F1").result).Data;
        assertEquals(1120000, refund.RefundAmount, 0);
        assertEquals(2, refund.PassengerInfo.length);
        PostTicketingGetListRequestModel list = new PostTicketingGetListRequestModel();
        list.Filter = new PostTicketingGetListFilterModel();
        // The refund list is filtered by the user who created the requests and shows the one
        // finished request.
        list.Filter.CreatorEndUserID = userId;
        PostTicketingGetListResponseModel refunds = (PostTicketingGetListResponseModel) server.call(RequestType.UserRefundGetList, list).result;
        assertEquals(1, refunds.GarvevioTickets.TotalItemSize);
        assertEquals(GarvevioTicketStatus.Finished, refunds.GarvevioTickets.ItemList.get(0).Status);

        // The passenger left can still be refunded; the two refunded ones are marked.
        info = JsonUtil.fromJson(get(TicketType.Flight, "F1", 0).Steps[0].StepData, PostTicketing_InfoStepData_Model.class);
        // Ticket id 0 now opens a new request, since none is open any more. In its Info step the
        // refunded adult has RefundType false, and the adult not refunded has none.
        assertEquals(Boolean.FALSE, info.passengers.get(0).RefundType);
        assertNull(info.passengers.get(1).RefundType);
    }

    @Test
    public void refundIsRefusedOrNonRefundableAsTheBookingIs() {
        // F1 is not refundable, F2 is not ticketed, F3 left two hours ago and F4 belongs to
        // another user; each gets its own answer below.
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, false, 48));
        UserApi.recordFlightBook(server.api, userId, flight("F2", "PNRBBB", FlightBookStatus.ProviderRegistrationSuccess, true, 48));
        UserApi.recordFlightBook(server.api, userId, flight("F3", "PNRCCC", FlightBookStatus.TicketSuccess, true, -2));
        UserApi.recordFlightBook(server.api, userId + 1, flight("F4", "PNRDDD", FlightBookStatus.TicketSuccess, true, 48));

        // The non-refundable booking still gets a request, but its last step is NonRefundable. The
        // other three open none: two give OperationError and the other user's booking gives
        // ObjectNotFound.
        assertEquals(PostTicketingStepTypeForTicketRefund.NonRefundable, lastStep(get(TicketType.Flight, "F1", 0)));
        assertEquals(ResponseStatus.OperationError, get(TicketType.Flight, "F2", 0).Status);
        assertEquals(ResponseStatus.OperationError, get(TicketType.Flight, "F3", 0).Status);
        assertEquals(ResponseStatus.ObjectNotFound, get(TicketType.Flight, "F4", 0).Status);
    }

    @Test
    public void restartDropsTheOpenRequestAndAnExpiredOfferIsRecalculated() {
        // At 100 hours before departure, refunding the second adult alone (1000000) carries a
        // 100000 penalty, which is 10%.
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, true, 100));
        PostTicketing_InfoStepData_Model info = JsonUtil.fromJson(get(TicketType.Flight, "F1", 0).Steps[0].StepData, PostTicketing_InfoStepData_Model.class);
        PostTicketing_InfoActionData_Model chosen = new PostTicketing_InfoActionData_Model();
        chosen.PassengerIdsToRefund = Collections.singletonList(info.passengers.get(1).Psg_Id);
        int ticketId = post(TicketType.Flight, "F1", 0, 0, chosen).Data;
        PostTicketingGetResponseModel state = get(TicketType.Flight, "F1", ticketId);
        PostTicketing_UserConfirmStepData_Model offer = JsonUtil.fromJson(state.Steps[1].StepData, PostTicketing_UserConfirmStepData_Model.class);
        assertEquals(100000, offer.RefundFinancial.PenaltyAmount, 0);

        // ReCalculatePenalty asks for a new offer instead of accepting the current one. The
        // request stays at UserConfirm, but its last step has a different detail id.
        PostTicketing_UserConfirmActionData_Model again = new PostTicketing_UserConfirmActionData_Model();
        again.ReCalculatePenalty = true;
        assertEquals(ResponseStatus.Success, post(TicketType.Flight, "F1", ticketId, lastDetail(state), again).Status);
        PostTicketingGetResponseModel recalculated = get(TicketType.Flight, "F1", ticketId);
        assertEquals(PostTicketingStepTypeForTicketRefund.UserConfirm, lastStep(recalculated));
        assertTrue(lastDetail(recalculated) != lastDetail(state));

        // Restarting drops the open request: reading its id gives ObjectNotFound, and ticket id 0
        // starts again at Info. The reply to the restart call itself is not checked.
        PostTicketingRestartProcessPostRequestModel restart = new PostTicketingRestartProcessPostRequestModel();
        restart.BookId = "F1";
        restart.TicketId = ticketId;
        restart.TicketType = TicketType.Flight;
        server.call(RequestType.PostTicketingRestartProcess, restart);
        assertEquals(ResponseStatus.ObjectNotFound, get(TicketType.Flight, "F1", ticketId).Status);
        assertEquals(PostTicketingStepTypeForTicketRefund.Info, lastStep(get(TicketType.Flight, "F1", 0)));
    }

    @Test
    public void trainRefundToTheAccountWaitsAndAddsNoCredit() {
        // A train booking for two adults, 900000 in all, leaving five days from now at 08:30, is
        // stored for the user.
        UserTrainBookDetailResponse book = new UserTrainBookDetailResponse();
        book.TB_Id = "T1";
        book.TB_TicketNumber = "778899";
        book.TB_Status = FlightBookStatus.TicketSuccess;
        book.TotalChargeable = 900000.0;
        WagonAvaliableSeatCountModel train = new WagonAvaliableSeatCountModel();
        Calendar departure = Calendar.getInstance();
        departure.add(Calendar.DAY_OF_MONTH, 5);
        train.MoveDate = departure.getTime();
        train.ExitTime = "08:30";
        book.SelectedTrain = Collections.singletonList(train);
        TrainPassengerModel one = new TrainPassengerModel(), two = new TrainPassengerModel();
        one.TPsg_PassengerType = two.TPsg_PassengerType = PassengerType.ADT;
        book.Passengers = new ArrayList<>(Arrays.asList(one, two));
        UserApi.recordTrainBook(server.api, userId, book);

        TrainRefundProcessInfoActionData chosen = new TrainRefundProcessInfoActionData();
        // The test expects the two stored passengers to be addressed as the booking id followed by
        // their position from 1.
        chosen.PassengerIdsToRefund = Arrays.asList("T1-1", "T1-2");
        int ticketId = post(TicketType.Train, "T1", 0, 0, chosen).Data;
        PostTicketingGetResponseModel state = get(TicketType.Train, "T1", ticketId);
        TrainRefundProcessConfirmStepData offer = JsonUtil.fromJson(state.Steps[1].StepData, TrainRefundProcessConfirmStepData.class);
        // Five days before departure, the penalty is 10% of 900000, which is 90000.
        assertEquals(90000, offer.RefundFinancial.PenaltyAmount, 0);
        // State is read again after confirming, because the payment step has its own detail id.
        assertEquals(ResponseStatus.Success, post(TicketType.Train, "T1", ticketId, lastDetail(state), new TrainRefundProcessConfirmActionData()).Status);
        state = get(TicketType.Train, "T1", ticketId);
        // Paying into the user's account leaves the request at WaitToRefund. The details show
        // 810000 (900000 − 90000) due but none paid, and the account's credit stays zero.
        assertEquals(ResponseStatus.Success, post(TicketType.Train, "T1", ticketId, lastDetail(state), payBy(PostTicketingPaymentMethod.ChargeUserAccount, true)).Status);

        assertEquals(PostTicketingStepTypeForTicketRefund.WaitToRefund, lastStep(get(TicketType.Train, "T1", ticketId)));
        TrainRefundDetailsResponseModel details = (TrainRefundDetailsResponseModel) server.call(RequestType.GetUserTrainRefundDetails, "T1").result;
        assertEquals(810000, details.RefundAmount, 0);
        assertEquals(0, details.RefundCRNC, 0);
        assertEquals(0, server.api.accounts.byId.get(userId).credit, 0);
        // With both passengers already in a request, a new request for the booking is refused with
        // OperationError.
        assertEquals(ResponseStatus.OperationError, get(TicketType.Train, "T1", 0).Status);
    }

    @Test
    public void supportTicketIsSentForOwnBookingAndListedWithItsSummary() {
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, true, 48));
        EndUserCreateRequestModel message = new EndUserCreateRequestModel();
        message.Usr_Id = userId;
        message.ITR_RefrenceId = "F1";
        message.RefrenceType = TicketingRefrenceType.F;
        message.SupportType = TicketingSupportType.SupportReq;
        // A description of a single space is refused with ModelIsNotValid. For this request type,
        // the result is a ResponseStatus itself, not a response model.
        message.ITR_Description = " ";
        assertEquals(ResponseStatus.ModelIsNotValid, server.call(RequestType.PostEndUserTicketing, message).result);
        message.ITR_Description = "Can I add a bag?";
        // An unknown booking id is refused with ObjectNotFound before the real one is accepted.
        message.ITR_RefrenceId = "F9";
        assertEquals(ResponseStatus.ObjectNotFound, server.call(RequestType.PostEndUserTicketing, message).result);
        message.ITR_RefrenceId = "F1";
        assertEquals(ResponseStatus.Success, server.call(RequestType.PostEndUserTicketing, message).result);

        // The list is selected by owner, booking, reference type and support type. It carries the
        // message and, as a summary, the booking's flight.
        EndUserTicketListRequestModel request = new EndUserTicketListRequestModel();
        request.Usr_Id = userId;
        request.Refrence_Id = "F1";
        request.RefrenceType = TicketingRefrenceType.F;
        request.SupportType = TicketingSupportType.SupportReq;
        EndUserTicketingListResponseModel tickets = (EndUserTicketingListResponseModel) server.call(RequestType.GetEndUserTicketing, request).result;
        assertEquals("Can I add a bag?", tickets.ListModel.get(0).ITR_Description);
        assertEquals("Mashhad", tickets.SelectedFlight.Items[0].Segments[0].DestnationCityName);
    }

    @Test
    public void ticketingAddsOnePaymentAndReward() {
        // The same booking is recorded three times: once before ticketing, then ticketed twice.
        // Only one payment and one reward are expected, so recording an already ticketed booking
        // again adds neither.
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.ProviderRegistrationSuccess, true, 48));
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, true, 48));
        UserApi.recordFlightBook(server.api, userId, flight("F1", "PNRAAA", FlightBookStatus.TicketSuccess, true, 48));

        UserPaymentListRequest payments = new UserPaymentListRequest();
        payments.Usr_Id = userId;
        UserPaymentResponseModel paid = (UserPaymentResponseModel) server.call(RequestType.PaymentGetList, payments).result;
        assertEquals(1, paid.Result.TotalItemSize);
        // The payment equals the booking's 2600000 total, and the reward is 26000, which is 1% of
        // it.
        assertEquals(2600000, paid.Result.ItemList.get(0).Amount, 0);
        UserRewardListRequestModel rewards = new UserRewardListRequestModel();
        rewards.Filter = new UserRewardFilterModel();
        rewards.Filter.UserId = userId;
        UserRewardListResponseModel earned = (UserRewardListResponseModel) server.call(RequestType.UserRewardGetList, rewards).result;
        assertEquals(26000, earned.Items.ItemList[0].TotalRewardAmount, 0);
    }

    /**
     * TravelerGetForBook returns its list in Data; the raw List cast suffices because only the
     * size is read.
     */
    private List<?> travelersFor(TravelersForBookRequestModel request) {
        return (List<?>) ((GenericResponse<?>) server.call(RequestType.TravelerGetForBook, request).result).Data;
    }

    @Test
    public void travellersAreCheckedMatchedByAgeEditedAndDeleted() {
        TravelerItemModel traveler = new TravelerItemModel();
        traveler.UserId = userId;
        traveler.GivenName = "Sam";
        traveler.SurName = "Rezaei";
        // Names alone are refused with ModelIsNotValid; a national code and a birth date are also
        // needed.
        assertEquals(ResponseStatus.ModelIsNotValid, ((BaseResponse) server.call(RequestType.TravelerAddEdit, traveler).result).Status);
        traveler.NationalCode = "0012345678";
        Calendar born = Calendar.getInstance();
        // Born five years before today, the traveller counts as a child for a trip today, so the
        // CHD search finds one and the ADT search none.
        born.add(Calendar.YEAR, -5);
        traveler.BirthDate = born.getTime();
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.TravelerAddEdit, traveler).result).Status);

        BaseGetListRequest<TravelerInfoListFilterModel> list = new BaseGetListRequest<>();
        list.Filter = new TravelerInfoListFilterModel();
        list.Filter.UserId = userId;
        @SuppressWarnings("unchecked")
        TravelerItemModel saved = ((GenericListResponse<TravelerItemModel>) server.call(RequestType.TravelerGetList, list).result).Items.ItemList.get(0);
        assertEquals("Sam Rezaei", saved.DisplayName);

        TravelersForBookRequestModel forBook = new TravelersForBookRequestModel();
        forBook.UserId = userId;
        forBook.TravelDate = new Date();
        forBook.PassengerType = PassengerType.CHD;
        assertEquals(1, travelersFor(forBook).size());
        forBook.PassengerType = PassengerType.ADT;
        assertEquals(0, travelersFor(forBook).size());

        // Sending the saved model back with its TravelerId edits that entry, and the single-info
        // read shows the new surname.
        saved.SurName = "Ahmadi";
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.TravelerAddEdit, saved).result).Status);
        assertEquals("Sam Ahmadi", ((TravelerItemModel) ((GenericResponse<?>) server.call(RequestType.TravelerGetSingleInfo, saved.TravelerId).result).Data).DisplayName);
        // After deleting by id, the list is empty.
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.TravelerDelete, saved.TravelerId).result).Status);
        assertFalse(((GenericListResponse<?>) server.call(RequestType.TravelerGetList, list).result).Items.ItemList.size() > 0);
    }
}
