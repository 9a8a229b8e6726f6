/*
 * Performs one HTTP call per instance on AsyncTask's thread pool. The URL is the base URL plus
 * "api/" plus the RequestType's enum name; a payload is serialized to JSON and POSTed, and without
 * a payload a GET is sent. doInBackground sets resultStatus and returns either the reply parsed
 * into the type given by responseType or an ApiError, and onPostExecute passes requestType, that
 * status and the result to the listener on the UI thread. For the request types that cacheType
 * maps, the raw reply text is also written to ContentCacheManager under a tag derived from the
 * payload by cacheTag. An AsyncTask runs only once, so each call needs a new instance.
 */
package com.garvevio.app.bus;

import android.os.AsyncTask;

import com.garvevio.app.R;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Account.FlightRefundDetailsResponseModel;
import com.garvevio.model.service.Account.GetUserEditResponse;
import com.garvevio.model.service.Account.PasswordForgattenResponse;
import com.garvevio.model.service.Account.ServiceTokenInfo;
import com.garvevio.model.service.Account.SignupResponse;
import com.garvevio.model.service.Account.TrainRefundDetailsResponseModel;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.Account.UserFlightBookDetailResponse;
import com.garvevio.model.service.Account.UserFlightBookResponse;
import com.garvevio.model.service.Account.UserLoginResponse;
import com.garvevio.model.service.Account.UserPaymentResponseModel;
import com.garvevio.model.service.Account.UserRewardListResponseModel;
import com.garvevio.model.service.Account.UserTrainBookDetailResponse;
import com.garvevio.model.service.Account.UserTrainBookResponse;
import com.garvevio.model.service.BaseInfo.AirlineModel;
import com.garvevio.model.service.BaseInfo.AirportFullIncludeModel;
import com.garvevio.model.service.BaseInfo.CityModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketListRequestModel;
import com.garvevio.model.service.BaseInfo.EndUserTicketingListResponseModel;
import com.garvevio.model.service.BaseInfo.PageViewModel;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.BookFlight.BookFlightResponse;
import com.garvevio.model.service.BookFlight.ChangePriceModel;
import com.garvevio.model.service.BookFlight.FBookResultResponse;
import com.garvevio.model.service.Bus.BookBusResponse;
import com.garvevio.model.service.Bus.BusBookListResponse;
import com.garvevio.model.service.Bus.BusBookResultResponse;
import com.garvevio.model.service.Bus.BusCityModel;
import com.garvevio.model.service.Bus.BusRulesResponseModel;
import com.garvevio.model.service.Bus.BusSearchResponseModel;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.Bus.SelectedBusResponseModel;
import com.garvevio.model.service.BusTicket.BusETicketGetResponseModel;
import com.garvevio.model.service.BusTicket.BusETicketResponseModel;
import com.garvevio.model.service.DiscountCode.PromotionCodeRegisterResponse;
import com.garvevio.model.service.GenericListResponse;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.CancelPolicyResultModel;
import com.garvevio.model.service.Hotel.CreateVoucherResponseModel;
import com.garvevio.model.service.Hotel.HotelBookResultInfoModel;
import com.garvevio.model.service.Hotel.HotelCityModel;
import com.garvevio.model.service.Hotel.HotelDetailLogResponseModel;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelLocationsResponse;
import com.garvevio.model.service.Hotel.HotelRoomAvailabilityResponseModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectResponseModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.Hotel.HotelSelectModel;
import com.garvevio.model.service.Hotel.SearchHotelResponseModel;
import com.garvevio.model.service.Hotel.UserHotelBookGetListResponse;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoResponse;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRestartProcessPostResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostResponseModel;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.garvevio.model.service.SearchFlight.FlightSearchResultModel;
import com.garvevio.model.service.SearchFlight.PreciousResponseModel;
import com.garvevio.model.service.SearchFlight.RefundPolicyRuleItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.TicketFlight.CreateETicketResponseModel;
import com.garvevio.model.service.TicketFlight.EticketModelResponse;
import com.garvevio.model.service.Train.BookTrainResponse;
import com.garvevio.model.service.Train.CreateTrainETicketResponse;
import com.garvevio.model.service.Train.GetTrainEticketViewResponse;
import com.garvevio.model.service.Train.TrainBookResultResponse;
import com.garvevio.model.service.Train.TrainCityModel;
import com.garvevio.model.service.Train.TrainFilterModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSearchResultModel;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoGetListResponse;
import com.garvevio.model.service.enums.ResponseStatus;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's web client. One instance makes one call: send(payload) posts the payload as JSON (or,
 * without a payload, gets) at the base URL plus "api/" and the request type's name, on a
 * background thread. The reply is parsed into the type's response class, and the listener hears
 * (type, status, result) on the UI thread; a failed call hands it an ApiError. Replies that
 * screens read back from the content cache instead (tickets, filters, result pages, support
 * tickets, room availability) are also stored there, tagged with their search or ticket id.
 */
public class ApiRequest extends AsyncTask<Object, Void, Object> {

    /**
     * Milliseconds allowed to open the connection. A timeout throws an IOException, which
     * doInBackground reports as ConnectionError.
     */
    public static final int CONNECT_TIMEOUT = 30000;
    /**
     * Milliseconds allowed for each wait on reply data once connected; it bounds each blocking
     * read, not the whole transfer.
     */
    public static final int READ_TIMEOUT = 60000;

    /**
     * Overrides the R.string.api_base_url setting when set; ends with a slash.
     */
    public static String baseUrl;

    /**
     * May be null: onPostExecute then skips delivery, but a mapped reply is still cached because
     * caching happens in doInBackground.
     */
    public final ResponseListener listener;
    public final RequestType requestType;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns, so the listener sees the status that matches the returned object.
     */
    public ResultStatus resultStatus;

    /**
     * Fixes both the endpoint and the parse type for the one call this instance will make.
     */
    public ApiRequest(ResponseListener listener, RequestType requestType) {
        this.listener = listener;
        this.requestType = requestType;
    }

    /**
     * The static field takes precedence over the api_base_url resource read through
     * UserSession.current. Either value is used directly as a prefix, so it must end with a slash,
     * which gives a base followed by "api/AccountLogin" for a login call.
     */
    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : UserSession.current.getString(R.string.api_base_url);
    }

    /**
     * Starts the call with its one payload: a request model, an id or nothing.
     */
    public void send(Object... payload) {
        // The thread pool executor is used instead of execute(), so several requests run in
        // parallel rather than queueing on AsyncTask's serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payload);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Only the first argument counts. send() with no arguments gives a null payload and
        // therefore a GET.
        Object payload = params != null && params.length > 0 ? params[0] : null;
        // Fails before any connection is opened, with status NetworkNotAvailable and an ApiError
        // of code 0 and no message.
        if (!NetworkChecker.isConnected()) {
            resultStatus = ResultStatus.NetworkNotAvailable;
            return new ApiError(0, null);
        }
        HttpURLConnection connection = null;
        // Declared outside the try so the RuntimeException handler can still report the HTTP code
        // when parsing fails after a 2xx reply; it stays 0 when the failure comes earlier.
        int statusCode = 0;
        try {
            // Using name() makes the constant's exact spelling the endpoint path, so renaming a
            // RequestType constant changes the URL it calls.
            connection = (HttpURLConnection) new URL(getBaseUrl() + "api/" + requestType.name()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            // Every call carries the app language, and the bearer header is added only while
            // UserSession holds a token.
            connection.setRequestProperty("Accept-Language", UserSession.appLocale.getValue());
            if (UserSession.token != null)
                connection.setRequestProperty("Authorization", "Bearer " + UserSession.token);
            if (payload != null) {
                // The body is turned into UTF-8 bytes first so its exact length is known for
                // setFixedLengthStreamingMode, which lets the connection stream the body instead
                // of buffering it.
                byte[] body = JsonUtil.toJson(payload, payload.getClass()).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(body.length);
                // Closing the stream ends the request body before getResponseCode waits for the
                // answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            } else {
                connection.setRequestMethod("GET");
            }
            // getResponseCode sends the request if it is still pending and blocks until the status
            // line arrives, or throws on timeout.
            statusCode = connection.getResponseCode();
            // Any code outside 200 to 299 is a ServiceError. The ApiError carries the code and the
            // error body text, or the status line's reason phrase when that body is null or empty:
            // a 404 with no body gives the server's reason text.
            if (statusCode < 200 || statusCode > 299) {
                String message = read(connection.getErrorStream());
                resultStatus = ResultStatus.ServiceError;
                return new ApiError(statusCode, message == null || message.isEmpty() ? connection.getResponseMessage() : message);
            }
            String reply = read(connection.getInputStream());
            // Parsing comes before caching, so a reply whose parse throws is never stored, and the
            // call ends as Failure.
            Object result = JsonUtil.fromJson(reply, responseType(requestType));
            cacheReply(payload, reply);
            resultStatus = ResultStatus.Success;
            return result;
        } catch (IOException e) {
            resultStatus = ResultStatus.ConnectionError;
            return new ApiError(0, e.getMessage());
        } catch (RuntimeException e) {
            AppLogger.log("read reply failed: " + requestType, e.toString(), ApiRequest.class.getName(), LogLevel.Error);
            resultStatus = ResultStatus.Failure;
            return new ApiError(statusCode, e.getMessage());
        } finally {
            // Runs on every return path, including the error returns, so the connection is
            // released whatever the outcome.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null)
            listener.onResponse(requestType, resultStatus, result);
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks, decodes it as UTF-8 and closes it. A null
     * stream, which getErrorStream gives when there is no error body, returns null.
     */
    public static String read(InputStream in) throws IOException {
        if (in == null)
            return null;
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of stream; a zero-length read ends it as
            // well.
            while ((n = stream.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Stores the reply where the screens look for it: the content type for the request type,
     * tagged with the id the reply belongs to; an older reply under the same tag is replaced.
     */
    public void cacheReply(Object payload, String reply) {
        // Replies of request types that cacheType does not map are only returned, never stored.
        ContentType contentType = cacheType(requestType);
        if (contentType == null)
            return;
        String tag = cacheTag(payload);
        // The older record with the same type and tag is deleted first because save inserts a new
        // row with a fresh id, so repeated calls for one search do not pile up rows.
        ContentCache old = ContentCacheManager.getCache(contentType, tag);
        if (old != null)
            old.delete();
        // The record keeps the unparsed JSON text rather than the parsed object, and save stamps
        // its LastModified time.
        ContentCacheManager.save(new ContentCache(contentType, reply, tag));
    }

    /**
     * Maps a request type to the ContentType its raw reply is cached under, or null when it is not
     * cached. The four ticket-view requests share GetETicketView, so only their tags keep those
     * records apart.
     */
    public static ContentType cacheType(RequestType requestType) {
        switch (requestType) {
            case SearchFlightGet:
                return ContentType.FlightAvailability;
            case SearchFlightFilter:
                return ContentType.SearchFlightFilter;
            case SearchTrainGet:
                return ContentType.TrainAvailability;
            case SearchTrainFilter:
                return ContentType.SearchTrainFilter;
            case SearchHotelGet:
                return ContentType.HotelAvailability;
            case SearchHotelFilter:
                return ContentType.HotelSearchFilter;
            case SearchHotelMap:
                return ContentType.HotelsLocations;
            case HotelRoomAvailability:
                return ContentType.HotelRoomsRootModel;
            case SearchBusGet:
                return ContentType.BusAvailability;
            case CreateFlightTicket:
                return ContentType.ETicketResponse;
            case GetFlightTicket:
            case GetTrainTicketView:
            case GetHotelVoucherBySLID:
            case GetBusETicket:
                return ContentType.GetETicketView;
            case GetEndUserTicketing:
                return ContentType.SupportTickets;
            case GetUserFlightBooks:
                return ContentType.UserFlightBooks;
            case GetUserTrainBooks:
                return ContentType.UserTrainBooks;
            case GetUserHotelBooks:
                return ContentType.UserHotelBooks;
            case GetBusBookList:
                return ContentType.UserBusBooks;
            case PaymentGetList:
                return ContentType.PaymentList;
            case TravelerGetList:
                return ContentType.TravelerList;
            case UserRewardGetList:
                return ContentType.UserRewardList;
            case UserRefundGetList:
                return ContentType.UserRefundList;
            default:
                return null;
        }
    }

    /**
     * The id a cached reply is filed under: a plain id payload itself, a search page's search id,
     * or for support tickets user:booking:reference type:support type; a later page of the user's
     * lists its page number.
     */
    public static String cacheTag(Object payload) {
        // Checked in order: a String payload is used unchanged as the tag; each search request is
        // tagged with its own search-list id field.
        if (payload instanceof String)
            return (String) payload;
        if (payload instanceof SearchFlightGetRequest)
            return ((SearchFlightGetRequest) payload).FSL_Id;
        if (payload instanceof TrainSearchGetRequest)
            return ((TrainSearchGetRequest) payload).TSL_Id;
        if (payload instanceof HotelSearchGetRequest)
            return ((HotelSearchGetRequest) payload).HSL_Id;
        if (payload instanceof HotelSelectModel)
            return ((HotelSelectModel) payload).HSL_ID;
        if (payload instanceof SearchBusGetRequest)
            return ((SearchBusGetRequest) payload).BSL_Id;
        // Support-ticket lists are keyed by user, reference, reference type and support type
        // joined with colons, so lists that differ in any of these are stored apart.
        if (payload instanceof EndUserTicketListRequestModel) {
            EndUserTicketListRequestModel model = (EndUserTicketListRequestModel) payload;
            return model.Usr_Id + ":" + model.Refrence_Id + ":" + model.RefrenceType.getValue() + ":" + model.SupportType.getValue();
        }
        // a later page of the user's lists is kept beside the first, not over it
        try {
            // Reflection finds a public field named PagingModel on any request model, so paged
            // lists need no case of their own. Page 3 gives the tag "3", while page 1 falls
            // through to the same tag as an unpaged request.
            Object paging = payload == null ? null : payload.getClass().getField("PagingModel").get(payload);
            if (paging instanceof GridPagingModel && ((GridPagingModel) paging).Page > 1)
                return String.valueOf(((GridPagingModel) paging).Page);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no paging: the one reply of its type
        }
        return "";
    }

    /**
     * The class each reply is parsed into, the one its callers cast the result to.
     */
    public static Type responseType(RequestType requestType) {
        // The returned type decides what object the listener receives. TypeToken subclasses keep
        // generic type arguments at runtime, which a plain class literal cannot express, so each
        // generic wrapper reply needs one.
        switch (requestType) {
            case AccountLogin:
            case AccountLoginById:
                return UserLoginResponse.class;
            case AccountSignUp:
                return SignupResponse.class;
            case PasswordForgotten:
                return PasswordForgattenResponse.class;
            case RefreshToken:
                return ServiceTokenInfo.class;
            case GetUserEdit:
                return GetUserEditResponse.class;
            case GetUserBalance:
                // The balance reply is parsed as a bare number rather than a response model.
                return Double.class;
            case PaymentGetList:
                return UserPaymentResponseModel.class;
            case UserRewardGetList:
                return UserRewardListResponseModel.class;
            case TravelerGetList:
                // The traveller list and the for-booking call share one item model, but they use
                // different wrappers: a list response versus a GenericResponse over a List.
                return new TypeToken<GenericListResponse<TravelerItemModel>>() {}.getType();
            case TravelerGetForBook:
                return new TypeToken<GenericResponse<List<TravelerItemModel>>>() {}.getType();
            case TravelerGetSingleInfo:
                return new TypeToken<GenericResponse<TravelerItemModel>>() {}.getType();
            case SinglePassengerInfo:
                return PassengerInfoModel.class;
            case PassengerInfoList:
                return PassengerInfoResponse.class;
            case GetEndUserTicketing:
                return EndUserTicketingListResponseModel.class;
            case GetPageView:
                return PageViewModel.class;
            case GetUserFlightBooks:
                return UserFlightBookResponse.class;
            case GetUserTrainBooks:
                return UserTrainBookResponse.class;
            case GetUserHotelBooks:
                return UserHotelBookGetListResponse.class;
            case GetBusBookList:
                return BusBookListResponse.class;
            case GetUserFlightBooksDetail:
                return UserFlightBookDetailResponse.class;
            case GetUserTrainBooksDetail:
                return UserTrainBookDetailResponse.class;
            case FlightRefundGet:
                return new TypeToken<GenericResponse<FlightRefundDetailsResponseModel>>() {}.getType();
            case GetUserTrainRefundDetails:
                return TrainRefundDetailsResponseModel.class;
            case UserRefundGetList:
                return PostTicketingGetListResponseModel.class;
            case SearchFlightPost:
            case SearchHotelPost:
            case SearchTrainPost:
            case BusSearchPost:
                // All four search posts share one reply shape, a GenericResponse holding a String.
                return new TypeToken<GenericResponse<String>>() {}.getType();
            case SearchFlightGet:
                return FlightSearchResultModel.class;
            case SearchFlightFilter:
                return FlightFilterModel.class;
            case SearchFlightCalendar:
                return PreciousResponseModel.class;
            case GetFlightRules:
                return new TypeToken<GenericResponse<List<RefundPolicyRuleItemModel>>>() {}.getType();
            case ReserveFlight:
            case PostEndUserTicketing:
                // These two replies are parsed straight into the ResponseStatus enum rather than
                // into a wrapper model.
                return ResponseStatus.class;
            case PassengerInfo:
                // Written out in full because the Passenger package's PassengerInfoResponse is
                // already imported under the same simple name.
                return com.garvevio.model.service.BookFlight.PassengerInfoResponse.class;
            case BookingFlight:
            case PostBookPriceChange:
                return BookFlightResponse.class;
            case GetBookPriceChange:
                return ChangePriceModel.class;
            case GetFlightBookResult:
                return FBookResultResponse.class;
            case CreateFlightTicket:
                return CreateETicketResponseModel.class;
            case ApplyDiscountCode:
                return PromotionCodeRegisterResponse.class;
            case GetFlightTicket:
                return EticketModelResponse.class;
            case AirlineList:
                return new TypeToken<GenericListResponse<AirlineModel>>() {}.getType();
            case AirportList:
                return new TypeToken<GenericListResponse<AirportFullIncludeModel>>() {}.getType();
            case CityList:
                return new TypeToken<GenericListResponse<CityModel>>() {}.getType();
            case SearchHotelGet:
                return SearchHotelResponseModel.class;
            case SearchHotelFilter:
                return new TypeToken<GenericResponse<HotelFilterModel>>() {}.getType();
            case SearchHotelMap:
                return HotelLocationsResponse.class;
            case HotelCity:
            case HotelDomesticCity:
                return new TypeToken<GenericListResponse<HotelCityModel>>() {}.getType();
            case GetSelectHotelDetails:
                return HotelDetailLogResponseModel.class;
            case HotelRoomAvailability:
                return HotelRoomAvailabilityResponseModel.class;
            case HotelCancelPolicy:
                return new TypeToken<GenericResponse<CancelPolicyResultModel>>() {}.getType();
            case GetHotelPassengerInfo:
                return HotelRoomSelectResponseModel.class;
            case GetHotelBookResult:
                return new TypeToken<GenericResponse<HotelBookResultInfoModel>>() {}.getType();
            case PostHotelVoucher:
                return CreateVoucherResponseModel.class;
            case GetHotelVoucherBySLID:
                return new TypeToken<GenericResponse<String>>() {}.getType();
            case SearchTrainGet:
                return TrainSearchResultModel.class;
            case SearchTrainFilter:
                return TrainFilterModel.class;
            case TrainCityList:
                return new TypeToken<GenericListResponse<TrainCityModel>>() {}.getType();
            case GetTrainPassengerInfo:
                return GetTrainPassengerInfoResponse.class;
            case GetTrainPassengerFoodList:
                return TrainPassengerFoodListResponse.class;
            case TrainPassengerInfoGetList:
                return TrainPassengerInfoGetListResponse.class;
            case BookTrain:
                return BookTrainResponse.class;
            case GetTrainBookResult:
                return TrainBookResultResponse.class;
            case CreateTrainTicket:
                return CreateTrainETicketResponse.class;
            case GetTrainTicketView:
                return GetTrainEticketViewResponse.class;
            case SearchBusGet:
                return BusSearchResponseModel.class;
            case BusStations:
                return new TypeToken<GenericListResponse<BusCityModel>>() {}.getType();
            case GetBusRules:
                return BusRulesResponseModel.class;
            case BusPassengerGet:
                return SelectedBusResponseModel.class;
            case BookingBus:
                return BookBusResponse.class;
            case GetBusBookResult:
                return new TypeToken<GenericResponse<BusBookResultResponse>>() {}.getType();
            case CreateBusTicket:
                return BusETicketResponseModel.class;
            case GetBusETicket:
                return BusETicketGetResponseModel.class;
            case PostTicketingGet:
                return PostTicketingGetResponseModel.class;
            case PostTicketingPost:
                return PostTicketingPostResponseModel.class;
            case PostTicketingRestartProcess:
                return PostTicketingRestartProcessPostResponseModel.class;
            default:
                // Replies that carry only the server's status: saves, deletes, bookings, tickets
                // seen and the like.
                return BaseResponse.class;
        }
    }
}
