/*
 * Shows a loading screen while it runs a flight search as three chained requests, and then opens
 * the results list. onCreate loads the saved search from the SQLite cache by the "SearchCID"
 * argument. onCreateView fills in the summary and posts the search. onResponse reacts to each
 * reply: a successful post stores the returned search id and requests the first results page, a
 * successful page fetch requests the filters, and a successful filter fetch pushes FlightsFragment
 * with the same arguments. Along the way it clears AppState.selectedItems and replaces the static
 * FlightsFragment.searchRequest, and any failed step calls onBackPressed.
 */
package com.garvevio.app.pl.flight;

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

import com.bumptech.glide.Glide;
import com.garvevio.app.R;
import com.garvevio.app.activities.FlightsActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.SearchFlight.DestinationInformation;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitingFragment extends TrackedFragment implements ResponseListener
{
    public FlightSearch flightSearch;
    public String searchId;

    public MyTextView summaryText;
    public MyTextView passengerCountText;
    public MyTextView cabinClassText;
    public MyTextView destinationCityText;
    public MyTextView originCityText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A null search means the cache lookup in onCreate failed and the activity is already
        // finishing. No view is built and no request is sent.
        if (flightSearch == null)
            return null;

        View view = inflater.inflate(R.layout.fragment_waiting_flight, container, false);

        ((FlightsActivity) getActivity()).setMenuArrowState(true);

        summaryText = (MyTextView) view.findViewById(R.id.search_summary_text);
        passengerCountText = (MyTextView) view.findViewById(R.id.ps_count_text);
        cabinClassText = (MyTextView) view.findViewById(R.id.cabin_class_text);
        destinationCityText = (MyTextView) view.findViewById(R.id.dest_city);
        originCityText = (MyTextView) view.findViewById(R.id.origin_city);

        ImageView loadingImage = (ImageView) view.findViewById(R.id.plane_load_image);
        Glide.with(this).load(R.drawable.availability_loading).into(loadingImage);

        bindSearchSummary();

        // search request
        SearchFlightRequest request = new SearchFlightRequest();
        // The passenger counts, cabin, flight type and trip mode are copied from the cached
        // search. The user id comes from the static session.
        request.ADT = (flightSearch.adultCount);
        request.CHD = (flightSearch.childCount);
        request.INF = (flightSearch.infantCount);
        request.CabinType = CabinType.fromValue(flightSearch.flightClass);
        request.flightType = FlightType.fromValue(flightSearch.flightType);
        // The legs are built from the first cached leg plus the depart and return dates.
        request.DestinationInformationList = buildDestinationInformation(flightSearch.destinationInformation, flightSearch.departDate, flightSearch.returnDate);
        request.tripMode = flightSearch.tripMode;
        request.UserId = UserSession.userId;

        // The reply arrives in onResponse as SearchFlightPost.
        new ApiRequest(this, RequestType.SearchFlightPost).send(request);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Same guard as onCreateView, for a search that was not found in the cache.
        if (flightSearch == null)
            return;

        getActivity().setTitle(flightSearch.getHeaderTitle(getContext()));
        ((MasterActivity) getActivity()).setSubtitle(ItineraryFormatter.format(flightSearch, getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Clears any selection left over from an earlier search before the new one starts.
        AppState.selectedItems = null;
        // The arguments must be present and carry the cache id, since getLong is called on them
        // without a null check.
        flightSearch = (FlightSearch) GeneralPLS.loadFromSQLiteCache(getArguments().getLong("SearchCID"));
        if (flightSearch == null)
            getActivity().finish();
    }

    @Override
    public void onResponse(RequestType type, ResultStatus status, final Object result)
    {
        // A reply that arrives after a turned screen dropped this one is not used.
        if (getView() == null)
            return;
        // Each reply type triggers the next request in the chain: post, then page fetch, then
        // filters.
        switch (type)
        {
            case SearchFlightPost:
                GeneralPLS.showResultToast(getActivity(), status, result, false);

                if (status == ResultStatus.Success)
                {
                    GenericResponse response = (GenericResponse) result;

                    // A reply counts as a success only if both the transport and the response
                    // status succeed and Data does not start with that prefix. Anything else is
                    // handled like a failure.
                    if (response.Status == ResponseStatus.Success && !((String) response.Data).startsWith("00000000"))
                    {
                        searchId = (String) response.Data;
                        // The search id is also published through IdGenerator, besides being kept
                        // in this fragment for the later requests.
                        IdGenerator.setId(searchId);
                        requestFlightResults();
                    }
                    else
                    {
                        GeneralPLS.showToast(R.string.unexpected_error, Toast.LENGTH_LONG);
                        GeneralPLS.showStatusToast(response.Status, response.EndUserMessage);

                        getActivity().onBackPressed();
                    }
                }
                else if (((ApiError) result).getStatusCode() == 403)
                {
                    GeneralPLS.showToast(R.string.unauthorized_request, Toast.LENGTH_LONG);
                    getActivity().onBackPressed();
                }
                else
                {
                    getActivity().onBackPressed();
                }
                break;
            case SearchFlightGet:
                GeneralPLS.showResultToast(getActivity(), status, result, false);

                if (status == ResultStatus.Success)
                    new ApiRequest(this, RequestType.SearchFlightFilter).send(searchId);
                else
                    getActivity().onBackPressed();
                break;
            case SearchFlightFilter:
                if (status == ResultStatus.Success)
                    ((FlightsActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getActivity(), FlightsFragment.class.getName(), getArguments()),
                            true, flightSearch.getHeaderTitle(getContext()), true);
                else
                    getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Only the first input leg is used. It is changed in place (its date is set and Index becomes
     * 1) and added to the output as is, so the cached search's own entry is modified. An empty
     * input throws from get(0).
     */
    public final List<DestinationInformation> buildDestinationInformation(List<OriginDestInformation> input, Date sourceDate, Date returnDate)
    {
        List<DestinationInformation> output = new ArrayList<>();

        OriginDestInformation src = input.get(0);
        DestinationInformation dst = new DestinationInformation();

        src.DepartureDate = sourceDate;
        src.Index = 1;
        output.add(src);

        // A round trip adds a mirrored second leg: outbound A to B on the depart date gives return
        // B to A on the return date, with Index 2. Airport, city and all-airport fields are
        // swapped.
        if (flightSearch.tripMode == TripMode.RoundTrip)
        {
            dst.DepartureDate = returnDate;
            dst.DestinationLocationAirPortCode = src.OriginLocationAirPortCode;
            dst.DestinationLocationCityCode = src.OriginLocationCityCode;
            dst.DestinationLocationAllAirport = src.OriginLocationAllAirport;
            dst.OriginLocationAirPortCode = src.DestinationLocationAirPortCode;
            dst.OriginLocationCityCode = src.DestinationLocationCityCode;
            dst.OriginLocationAllAirport = src.DestinationLocationAllAirport;
            dst.Index = 2;

            output.add(dst);
        }

        return output;
    }

    public final void requestFlightResults()
    {
        // Requests the first page of 30 results, sorted by total chargeable price in ascending
        // order.
        SearchFlightGetRequest request = new SearchFlightGetRequest();
        request.FSL_Id = searchId;

        GridPagingModel pagingModel = new GridPagingModel();
        pagingModel.Page = 1;
        pagingModel.Size = 30;
        pagingModel.SortColumn = "TotalChargeable";
        pagingModel.SortDirection = SortDirection.Ascending;

        request.PagingModel = pagingModel;
        // a new search starts the results list's shared request afresh
        FlightsFragment.searchRequest = request;

        new ApiRequest(this, RequestType.SearchFlightGet).send(request);
    }

    public final void bindSearchSummary()
    {
        summaryText.setText(DateFormatter.formatSearchDates(flightSearch));
        // The three passenger counts are summed before the label is appended: for example, 2
        // adults, 1 child and 1 infant give "4" plus the passenger string.
        passengerCountText.setText(String.valueOf(flightSearch.adultCount + flightSearch.childCount + flightSearch.infantCount)
                + " " + getResources().getString(R.string.passenger));

        // The cabin label is shown only for non-domestic flights. For domestic flights the label's
        // whole parent row is hidden.
        if (flightSearch.flightType != FlightType.DomesticFlight.getValue())
            cabinClassText.setText(GeneralPLS.getCabinLabel(getActivity(), CabinType.fromValue(flightSearch.flightClass)));
        else
            ((View) cabinClassText.getParent()).setVisibility(View.GONE);

        // The city names in the summary come from the first leg only.
        OriginDestInformation odi = flightSearch.destinationInformation.get(0);
        destinationCityText.setText(odi.DestinationCity);
        originCityText.setText(odi.OriginCity);
    }
}
