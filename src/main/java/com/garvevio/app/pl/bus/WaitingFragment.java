/*
 * Runs a bus search in two requests while a waiting screen shows the route. onCreate clears the
 * shared selections and loads the search; onCreateView fills the summary and posts a BusSearchPost
 * with the user id, departure date and the first leg's city codes. When that succeeds, onResponse
 * stores the returned search id and requestBusResults asks for the first page of results. A
 * successful reply pushes BusesFragment with this fragment's arguments, and any failure goes back.
 */
package com.garvevio.app.pl.bus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ItineraryFormatter;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.BusActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.BusSearch;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.Bus.SearchBusPostRequest;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;

public class WaitingFragment extends TrackedFragment implements ResponseListener {


    /**
     * Loaded from the SQLite cache in onCreate; null when nothing is stored for the id.
     */
    public BusSearch search;

    public MyTextView originText;
    public MyTextView destinationText;
    public MyTextView cabinText;
    public MyTextView routeText;

    /**
     * Both request types first toast the outcome through showResultToast, then either move forward
     * or leave the screen with onBackPressed.
     */
    @Override
    public void onResponse(RequestType requestType, ResultStatus result, Object value) {
        // A reply that arrives after a turned screen dropped this one is not used.
        if (getView() == null)
            return;
        switch (requestType) {
            case SearchBusGet:
                GeneralPLS.showResultToast(getActivity(), result, value, false);
                // Passing this fragment's arguments on gives BusesFragment the same SearchCID to
                // load the search from.
                if (result == ResultStatus.Success) {
                    ((BusActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getActivity(), BusesFragment.class.getName(), getArguments()), true, search.getHeaderTitle(getContext()), true);
                }
                else {
                    getActivity().onBackPressed();
                }

                break;
            case BusSearchPost:
                GeneralPLS.showResultToast(getActivity(), result, value, false);
                if (result == ResultStatus.Success) {
                    GenericResponse response = (GenericResponse) value;
                    if (response.Data != null) {
                        // A non-success status or a Data that starts with "00000000" ends the flow,
                        // so neither is ever stored as busSearchId.
                        if (response.Status != ResponseStatus.Success || ((String) response.Data).startsWith("00000000")) {
                            GeneralPLS.showToast(R.string.system_uninhabited, Toast.LENGTH_LONG);
                            GeneralPLS.showStatusToast(response.Status, response.EndUserMessage);
                            getActivity().onBackPressed();
                            return;
                        }
                        // The id is kept for requestBusResults and also handed to IdGenerator,
                        // which the results screen reads back through currentSearchId.
                        busSearchId = (String) response.Data;


                        IdGenerator.setId(busSearchId);

                        //when finish search process, go to results
                        requestBusResults();
                    }

                }
                else {

                    // On failure value is cast to ApiError; status 403 gets its own
                    // invalid-station toast before going back, and every other failure only goes
                    // back.
                    ApiError error = (ApiError) value;

                    if (error.getStatusCode() == 403) {
                        GeneralPLS.showToast(R.string.not_valid_station, Toast.LENGTH_LONG);
                        getActivity().onBackPressed();
                        return;
                    }

                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (search == null)
            return;
        getActivity().setTitle(search.getHeaderTitle(getContext()));
        ((MasterActivity) getActivity()).setSubtitle(ItineraryFormatter.format(search, getContext()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Clearing the shared selections here means each new search starts BusesFragment with no
        // bus chosen.
        AppState.selectedItems = null;

        long searchCid = getArguments().getLong("SearchCID");
        search = (BusSearch) GeneralPLS.loadFromSQLiteCache(searchCid);
        // finish() does not stop the remaining lifecycle calls at once, so onCreateView and
        // onActivityCreated check search for null again.
        if (search == null)
            getActivity().finish();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searching, container, false);
        if (search == null)
            return view;

        ((BusActivity) getActivity()).setToolbarViewVisible(R.id.my_toolbar, true);


        routeText = (MyTextView) view.findViewById(R.id.route_text);
        cabinText = (MyTextView) view.findViewById(R.id.cabin_text);
        destinationText = (MyTextView) view.findViewById(R.id.destination_text);
        originText = (MyTextView) view.findViewById(R.id.origin_text);

        ((MyTextView) view.findViewById(R.id.busStatus)).setText(R.string.waiting_bus);


        ImageView iconImage = (ImageView) view.findViewById(R.id.flightIcon);

        com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.ic_bus)).into(iconImage);

        bindSummary();
        // The search is sent as soon as the view exists; it needs at least one entry in
        // destinationInformation, and only the first is used.
        SearchBusPostRequest request = new SearchBusPostRequest();
        request.CreateUserID =  UserSession.userId;
        request.DepartureDate = search.departDate;
        request.UserId =  UserSession.userId;
        request.SourceCode = search.destinationInformation.get(0).OriginLocationCityCode;
        request.DestinationCode = search.destinationInformation.get(0).DestinationLocationCityCode;

        new ApiRequest(this, RequestType.BusSearchPost).send(request);

        return view;
    }

    public String busSearchId;

    /**
     * busSearchId must be set first; onResponse sets it just before calling here.
     */
    public final void requestBusResults() {
        // Asks for page 1 with ten rows, cheapest per-passenger price first, with filter data
        // included.
        SearchBusGetRequest request = new SearchBusGetRequest();
        request.BSL_Id = busSearchId;

        GridPagingModel paging = new GridPagingModel();
        paging.Page = 1;
        paging.Size = 10;
        paging.SortColumn = "Financial.PerPassengerTotalPrice";
        paging.SortDirection = SortDirection.Ascending;

        request.PagingModel = paging;
        request.IncludeFilterData = true;
        // a new search starts the results list's shared request afresh
        BusesFragment.searchRequest = request;

        new ApiRequest(this, RequestType.SearchBusGet).send(request);
    }


    /**
     * Fills the route, cabin and city labels from the search; it must run after onCreateView has
     * found the text views.
     */
    public final void bindSummary() {
        routeText.setText(DateFormatter.formatSearchDates(search));
        // When busType equals FlightType.DomesticFlight's value, the whole cabin row, the label's
        // parent, is hidden instead of showing a class.
        if (search.busType != FlightType.DomesticFlight.getValue()) {
            cabinText.setText(GeneralPLS.getCabinLabel(getActivity(), CabinType.fromValue(search.busClass)));
        }
        else {
            ((View) cabinText.getParent()).setVisibility(View.GONE);
        }


        OriginDestInformation originDestInformation = search.destinationInformation.get(0);
        destinationText.setText(originDestInformation.DestinationCity);
        originText.setText(originDestInformation.OriginCity);

    }

}
