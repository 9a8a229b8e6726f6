/*
 * Shows a progress screen while a train search runs on the server, then hands over to
 * TrainsFragment. onCreateView posts the search built from the cached TrainSearch, and onResponse
 * chains three requests: the post, which returns a search-log id, a get for the first page of
 * results with that id, and a filter request. On the filter reply it replaces itself with
 * TrainsFragment using the same arguments, while a failed post or get backs out of the screen.
 * onCreate loads the search and also clears the shared selections so the results screen starts
 * with none.
 */
package com.garvevio.app.pl.train;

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
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ItineraryFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.activities.TrainActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.TrainSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSearchRequest;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;

public class WaitingFragment extends TrackedFragment implements
		ResponseListener {

	/**
	 * Null when the cache holds no search for SearchCID; onCreateView and onActivityCreated then
	 * do nothing.
	 */
	public TrainSearch search;
	public MyTextView dateText, passengersText, coupeText, originText,
			destinationText;
	/**
	 * Search-log id from the post reply; the get and filter requests both send it.
	 */
	public String requestId;

	@Override
	public void onResponse(RequestType responseType,
                         ResultStatus status, Object data) {
		// A reply that arrives after a turned screen dropped this one is not used.
		if (getView() == null)
			return;
		switch (responseType) {
		case SearchTrainPost:
			GeneralPLS.showResultToast(getActivity(), status, data,
					false);
			if (status == ResultStatus.Success) {
				GenericResponse resp = ((GenericResponse) data);
				// an all-zero id means the search log was not created
				if (resp.Status == ResponseStatus.Success
						&& !String.valueOf(resp.Data).startsWith("00000000")) {
					// Kept here and handed to IdGenerator, whose currentSearchId TrainsFragment
					// later uses for its list and filter screen.
					requestId = (String) resp.Data;
					IdGenerator.setId(requestId);
					requestResults();
				} else {
					// A reply without success status, or with an all-zero id, ends the wait with
					// an error toast and a back press.
					GeneralPLS.showToast(R.string.error_saving_data, Toast.LENGTH_LONG);
					getActivity().onBackPressed();
				}
			} else {
				// A failed post carries an ApiError; 403 gets its own unauthenticated message
				// before backing out, and any other code backs out directly.
				ApiError resp = (ApiError) data;
				if(resp.getStatusCode() == 403){
					GeneralPLS.showToast(R.string.unauthenticated, Toast.LENGTH_LONG);
					getActivity().onBackPressed();
					return;
				}
				getActivity().onBackPressed();
			}

			break;

		case SearchTrainGet:
			GeneralPLS.showResultToast(getActivity(), status, data,
					false);
			if (status == ResultStatus.Success) {
				// After a successful get, the filter request for the same id follows, and its
				// reply moves the flow on.
				ApiRequest gservice = new ApiRequest(this,
                        RequestType.SearchTrainFilter);

				gservice
						.send(
								requestId);
			} else {
				getActivity().onBackPressed();
			}

			break;
		// The filter reply is acted on whatever its status: TrainsFragment replaces the stack and
		// receives these same arguments, so it reads the same SearchCID from the cache.
		case SearchTrainFilter:
			((TrainActivity) getActivity()).pushFragmentClearStack(Fragment
					.instantiate(getActivity(), TrainsFragment.class.getName(),
							getArguments()), true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (search == null) {
			return;
		}
		getActivity().setTitle(search.getPathDisplay(getContext()));

		((MasterActivity) getActivity())
				.setSubtitle(ItineraryFormatter.format(search,
						getContext()));
	}

	/**
	 * Clearing AppState.selectedItems makes TrainsFragment create a fresh array sized for this
	 * search. If nothing is cached under SearchCID, the activity is finished.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppState.selectedItems = null;

		search = (TrainSearch) GeneralPLS
				.loadFromSQLiteCache(getArguments().getLong("SearchCID"));

		if (search == null) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (search == null) {
			return null;
		}
		View result = inflater.inflate(R.layout.fragment_wait, container,
				false);

		((TrainActivity) getActivity()).setMenuArrowState(true);

		dateText = (MyTextView) result.findViewById(R.id.date);
		passengersText = (MyTextView) result.findViewById(R.id.passengers);
		coupeText = (MyTextView) result.findViewById(R.id.btnCoupeType);

		destinationText = (MyTextView) result.findViewById(R.id.text_departure);
		originText = (MyTextView) result.findViewById(R.id.text_arrival);

		MyTextView activityTitle = (MyTextView) result
				.findViewById(R.id.tv_title);
		activityTitle.setText(R.string.lbl_search_in_progress);

		ImageView gifView = (ImageView) result.findViewById(R.id.gifview);

		// Glide loads the search animation drawable into the image view, tied to this fragment's
		// lifecycle.
		com.bumptech.glide.Glide.with(this)
				.load(Integer.valueOf(R.drawable.search_gif))
				.into(gifView);

		bindSummary();

		// City codes come from the first itinerary entry and are parsed as ints, so a non-numeric
		// code throws NumberFormatException. Dates are formatted for the Persian locale, and the
		// return date is sent only for a round trip.
		TrainSearchRequest tsr = new TrainSearchRequest();
		tsr.TRN_PassengerCount = search.passengerCount;
		tsr.TrainPassengerType = TrainCoupeType
				.fromValue(search.coupeType);
		tsr.IsCompartment = search.isCompartment;

		tsr.TRN_SourceCityCode = Integer
				.parseInt(search.destinationInformation
						.get(0).OriginLocationCityCode);
		tsr.TRN_DestinationCityCode = Integer
				.parseInt(search.destinationInformation
						.get(0).DestinationLocationCityCode);

		tsr.TRN_TripMode = search.tripMode;
		tsr.TRN_DepartDate_Str = DateFormatter.format(search.departDate,
				AppLocale.Persian);
		if (search.tripMode == TripMode.RoundTrip) {
			tsr.TRN_ReturnDate_Str = DateFormatter.format(search.returnDate,
					AppLocale.Persian);
		}

		// The session user is set both as the searching user and as the creator.
		tsr.Usr_Id = tsr.CreateUserID = UserSession.userId;

		ApiRequest tservice = new ApiRequest(this,
                RequestType.SearchTrainPost);

		tservice.send(tsr);

		return result;
	}

	/**
	 * Asks for page 1 of 30 results for requestId, sorted by ExitTime ascending, and stores the
	 * request in TrainsFragment.lastRequest before sending; the reply arrives in onResponse as
	 * SearchTrainGet.
	 */
	public final void requestResults() {


		TrainSearchGetRequest tsgr = new TrainSearchGetRequest();
		tsgr.TSL_Id = requestId;
		GridPagingModel gpm = new GridPagingModel();
		gpm.Page = 1;
		gpm.Size = 30;
		gpm.SortColumn = "ExitTime";
		gpm.SortDirection = SortDirection.Ascending;
		tsgr.PagingModel = gpm;
		TrainsFragment.lastRequest = tsgr;
		ApiRequest gservice = new ApiRequest(this,
                RequestType.SearchTrainGet);

		gservice.send(tsgr);
	}

	/**
	 * Fills the summary from search; the city names come from the first itinerary entry, which
	 * must exist.
	 */
	public final void bindSummary() {
		dateText.setText(DateFormatter.formatSearchDates(search));
		passengersText.setText(search.passengerCount + " "
				+ getResources().getString(R.string.pls_search_passengers_header));
		coupeText.setText(GeneralPLS.getCoupeLabel(getActivity(),
				TrainCoupeType.fromValue(search.coupeType)));
		OriginDestInformation flightInfo = search.destinationInformation.get(0);
		destinationText.setText(flightInfo.DestinationCity);
		originText.setText(flightInfo.OriginCity);
	}
}
