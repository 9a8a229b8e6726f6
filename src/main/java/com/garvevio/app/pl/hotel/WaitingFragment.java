/*
 * Runs a hotel search behind a waiting screen, then hands over to the results list. onCreate
 * clears the shared hotel result and loads the saved search from the SQLite cache, and
 * onCreateView builds the screen and posts the search. Replies arrive in onResponse as a chain:
 * the post returns a search id, loadSearchResults fetches the first page with it, the filter
 * request follows, and only after that is the results fragment pushed with the stack cleared. A
 * failed step shows a toast and goes back. The search id and the shared get request carry the
 * state from step to step.
 */
package com.garvevio.app.pl.hotel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.bumptech.glide.Glide;

import com.garvevio.app.R;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.HotelSearch;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.Hotel.HotelSearchPostRequest;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;

public class WaitingFragment extends HotelMasterFragment implements ResponseListener {
    /**
     * Null when the cache lookup fails; onCreateView and onActivityCreated check it and skip their
     * work.
     */
    public HotelSearch hotelSearch;
    public HotelType hotelType;
    /**
     * The id returned by the post step, reused by the get and filter steps.
     */
    public String searchId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //flushing old results
        AppState.hotelResult = null;

        // The hotel type arrives as its int value and is turned back into the enum. The saved
        // search arrives as a long cache id.
        hotelType = HotelType.fromValue(getArguments().getInt("HotelType"));
        long hotel_searchCID = getArguments().getLong("SearchCID");

        hotelSearch = (HotelSearch) GeneralPLS.loadFromSQLiteCache(hotel_searchCID);
        // finish only schedules the activity's end, so onCreateView and onActivityCreated can
        // still run; they return early on a null search.
        if (hotelSearch == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting, container, false);
        if (hotelSearch == null) {
            return view;
        }

        ((HotelActivity) getActivity()).setMenuArrowState(true);

        MyTextView searchLabel = (MyTextView) view.findViewById(R.id.searchLabel);
        MyTextView searchingLabel = (MyTextView) view.findViewById(R.id.searchingLabel);
        searchingLabel.setText(R.string.please_wait_for_searching_results);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // Glide ties this image load to the fragment's lifecycle.
        Glide.with(this).load(R.drawable.fly).into(imageView);

        initViews(view);

        reset();

        HotelSearchPostRequest request = new HotelSearchPostRequest();
        request.CheckInDate = hotelSearch.departDate;
        request.CheckOutDate = hotelSearch.returnDate;
        request.CityId = hotelSearch.DestinationCity;
        request.CreateUserID = UserSession.userId;
        request.GuestNationality = "IR";
        // The room count comes from the guest array; for example, two RoomGuests entries send
        // NoOfRooms = 2.
        request.NoOfRooms = hotelSearch.RoomGuests.length;
        request.RoomGuests = hotelSearch.RoomGuests;
        request.HotelType = hotelType;

        // This fragment is the listener, so the reply comes back to onResponse as SearchHotelPost.
        new ApiRequest(this, RequestType.SearchHotelPost).send(request);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hotelSearch == null) {
            return;
        }
        updateTitle(search);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object response) {
        // A reply that arrives after a turned screen dropped this one is not used.
        if (getView() == null)
            return;
        switch (requestType) {
            case SearchHotelPost:
                GeneralPLS.showResultToast(getActivity(), status, response, false);
                // A transport-level success still needs the response's own Status checked before
                // the returned id is used.
                if (status == ResultStatus.Success) {
                    GenericResponse resp = (GenericResponse) response;
                    // A non-success status and a returned id that starts with "00000000" are both
                    // treated as a failed search.
                    if (resp.Status != ResponseStatus.Success || String.valueOf(resp.Data).startsWith("00000000")) {
                        GeneralPLS.showToast(R.string.error_in_search, Toast.LENGTH_LONG);
                        getActivity().onBackPressed();
                    } else {
                        // Cached hotel locations from an earlier search are cleared before the new
                        // search id is stored and the first page is requested.
                        ContentCacheManager.clear(ContentType.HotelsLocations);
                        searchId = (String) resp.Data;
                        IdGenerator.setId(searchId);

                        loadSearchResults();
                    }
                } else {
                    // On failure the response is an ApiError. A 403 gets its own toast, any other
                    // code only the generic result toast, and both go back.
                    ApiError responseException = (ApiError) response;
                    if (responseException.getStatusCode() == 403) {
                        GeneralPLS.showToast(R.string.error_forbidden, Toast.LENGTH_LONG);
                    }
                    getActivity().onBackPressed();
                }
                break;

            case SearchHotelGet:
                GeneralPLS.showResultToast(getActivity(), status, response, false);
                if (status == ResultStatus.Success) {
                    // Filter data is requested only after the first page succeeds, keyed by the
                    // same search id.
                    new ApiRequest(this, RequestType.SearchHotelFilter).send(searchId);
                } else {
                    getActivity().onBackPressed();
                }
                break;

            case SearchHotelFilter:
                // The fragment's own arguments, with HotelType written back, are what the results
                // fragment receives, so it gets the same SearchCID and type.
                Bundle bundle = new Bundle();
                bundle = getArguments();
                bundle.putInt("HotelType", hotelType.getValue());
                ((HotelActivity) getActivity()).pushFragmentClearStack(Fragment.instantiate(getActivity(), HotelsFragment.class.getName(), bundle), true);
                break;
        }
    }

    /**
     * Builds the first-page request: page 1, 10 rows, sorted ascending by TotalChargeable, keyed
     * by the id from the post step.
     */
    public final void loadSearchResults() {
        HotelSearchGetRequest request = new HotelSearchGetRequest();
        request.HSL_Id = searchId;
        GridPagingModel pagingModel = new GridPagingModel();
        pagingModel.Page = 1;
        pagingModel.Size = 10;
        pagingModel.SortColumn = "TotalChargeable";
        pagingModel.SortDirection = SortDirection.Ascending;
        request.PagingModel = pagingModel;
        // the results list pages, sorts and filters through this same request
        HotelsFragment.searchRequest = request;
        // The reply returns as SearchHotelGet, which triggers the filter request.
        new ApiRequest(this, RequestType.SearchHotelGet).send(request);
    }
}
