/*
 * Builds the hotel filter screen for one search result list, read from the `FSLId` argument, and
 * writes the chosen values back into `HotelsFragment.searchRequest`. `loadFilters` first tries the
 * cached filter response. When there is none it sends a request, and `onResponse` calls it again
 * in offline mode so it cannot loop. With a usable model it sets up the price range bar and the
 * area and hotel check-filter fragments. `onClick` either applies every part to the shared search
 * request and finishes the activity, or clears the request and goes back.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.types.FilterCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.appyvet.rangebar.RangeBar;
import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.flight.CheckFilterFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.HotelAreaModel;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.enums.ResponseStatus;

import java.util.List;

import org.json.JSONObject;

public class HotelFilterFragment extends TrackedFragment implements ResponseListener, RangeBar.OnRangeBarChangeListener {
	public String fslId;
	public CardView areaCard, hotelCard;
	public ProgressDialog progressDialog;
	public RangeBar priceBar;
	public MyTextView minPriceText, maxPriceText;
	public CheckFilterFragment areaFilter, hotelFilter;
	public MyEditText hotelNameEdit;
	public ApiRequest filterRequest;
	/**
	 * Static, so it is shared by all instances; `loadFilters` resets it to null at the start of
	 * each call.
	 */
	public static HotelFilterModel filterModel;
	/**
	 * Static list of areas, parsed from the cache separately from the rest of the model and then
	 * attached to it.
	 */
	public static List<HotelAreaModel> areas;
	public float tickInterval;
	/**
	 * Boxed so that null means no pin value has been taken from the search request yet;
	 * `setupPriceRange` then falls back to the model's price bounds.
	 */
	public Float minPin, maxPin;
	public GenericResponse<HotelFilterModel> filterResponse;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotel_filter, container, false);

		view.findViewById(R.id.btn_filter_accept).setOnClickListener(this);
		view.findViewById(R.id.btn_filter_cancel).setOnClickListener(this);
		priceBar = (RangeBar) view.findViewById(R.id.ph_range_bar);
		minPriceText = (MyTextView) view.findViewById(R.id.tv_price_min_range);
		maxPriceText = (MyTextView) view.findViewById(R.id.tv_price_max_range);
		hotelNameEdit = (MyEditText) view.findViewById(R.id.enf_hotel_name);
		areaCard = (CardView) view.findViewById(R.id.csv_area);
		hotelCard = (CardView) view.findViewById(R.id.csv_hotel_rate);

		((MasterActivity) getActivity()).setMenuArrowState(true);
		// Runs after the view lookups above, because the success path writes to `priceBar`,
		// `areaCard` and `hotelNameEdit`.
		loadFilters(true);

		return view;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// `getArguments()` is dereferenced directly, so the fragment must be created with a bundle
		// holding `FSLId`.
		fslId = getArguments().getString("FSLId");
	}

	/**
	 * With `fetchOnline` false, a missing cache entry is treated as no filters at all, not as a
	 * reason to request again.
	 */
	public final void loadFilters(boolean fetchOnline) {
		filterModel = null;
		ContentCache cached = ContentCacheManager.getCache(ContentType.HotelSearchFilter, fslId);
		if (cached != null && cached.Content != null) {
			try {
				// Areas are pulled from the raw `Data` object with Gson on their own. A parse
				// failure only prints the trace and leaves `areas` as it was before.
				JSONObject jObj = (JSONObject) new JSONObject(cached.Content).get("Data");
				Object AreaJSON = jObj.get("Areas");
				areas = new Gson().fromJson(AreaJSON.toString(), new TypeToken<List<HotelAreaModel>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			filterResponse = (GenericResponse<HotelFilterModel>) JsonUtil.fromJson(cached.Content, new TypeToken<GenericResponse<HotelFilterModel>>() {
			}.getType());
			if (filterResponse != null && filterResponse.Status == ResponseStatus.Success) {
				filterModel = filterResponse.Data;
				// Overwrites whatever `Areas` the generic parse produced with the separately
				// parsed list.
				if (filterModel != null)
					filterModel.Areas = areas;
			}
		}

		// filterModel is reset on every call, so a model left by an earlier instance is not reused.
		if (filterModel == null && fetchOnline) {
			filterRequest = new ApiRequest(this, RequestType.SearchHotelFilter);
			filterRequest.send(fslId);

			// The dialog is dismissed in onResponse.
			progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.hotel_filter_loading));
		} else if (filterModel == null || filterModel.isEmpty()) {
			GeneralPLS.showToast(R.string.hotel_filter_none, Toast.LENGTH_SHORT);
			getActivity().onBackPressed();
		} else {
			// Both bounds are divided by 10 on the freshly parsed model. A second call works on a
			// new parse, so the division is not compounded.
			filterModel.MaxPrice = filterModel.MaxPrice / 10;
			filterModel.MinPrice = filterModel.MinPrice / 10;
			setupPriceRange();

			// With no areas the area card is hidden and `areaFilter` stays null, which `onClick`
			// checks before applying it.
			if (filterModel.Areas == null || filterModel.Areas.size() == 0)
				areaCard.setVisibility(View.GONE);
			else {
				Bundle areaBundle = new Bundle();
				areaBundle.putInt("Code", FilterCode.HotelArea.getValue());
				areaFilter = (CheckFilterFragment) Fragment.instantiate(getContext(), CheckFilterFragment.class.getName(), areaBundle);
				replaceFragment(areaFilter, R.id.fff_area);
			}

			Bundle hotelRatingBundle = new Bundle();
			hotelRatingBundle.putInt("Code", FilterCode.Hotel.getValue());
			hotelFilter = (CheckFilterFragment) Fragment.instantiate(getContext(), CheckFilterFragment.class.getName(), hotelRatingBundle);
			replaceFragment(hotelFilter, R.id.fff_hotel);

			// Pre-fills the name field from the current search, if one exists.
			HotelSearchGetRequest requestData = HotelsFragment.searchRequest;
			if (requestData != null)
				hotelNameEdit.setText(requestData.HotelName);
		}
	}

	@Override
	public void onResponse(RequestType reqType, ResultStatus resultStatus, Object object) {
		switch (reqType) {
			case SearchHotelFilter:
				// Dismisses the dialog shown in `loadFilters` before handling the result, whether
				// or not it succeeded.
				progressDialog.dismiss();
				GeneralPLS.handleResponse(resultStatus, object, false);
				if (resultStatus == ResultStatus.Success)
					loadFilters(false);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_filter_accept:
				// `hotelFilter` is only set on the success path of `loadFilters`, so accepting
				// before filters load does nothing.
				if (hotelFilter == null)
					return;
				hotelFilter.applyHotelFilter(HotelsFragment.searchRequest);

				if (priceBar == null)
					return;
				// `setupPriceRange` hides `hotelCard` when setting up the bar fails, so in that
				// case the price bounds in the request are left untouched.
				if (hotelCard.getVisibility() == View.VISIBLE) {
					HotelsFragment.searchRequest.MinPrice = Double.valueOf(priceBar.getLeftPinValue());
					HotelsFragment.searchRequest.MaxPrice = Double.valueOf(priceBar.getRightPinValue());
				}

				HotelsFragment.searchRequest.HotelName = hotelNameEdit.getText().toString();

				if (areaFilter != null)
					areaFilter.applyHotelFilter(HotelsFragment.searchRequest);

				// clear cache for new filter options
				ContentCacheManager.clear(ContentType.HotelsLocations);

				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				break;
			case R.id.btn_filter_cancel:
				// Fields are nulled before the static reference itself is dropped.
				HotelsFragment.searchRequest.MinPrice = null;
				HotelsFragment.searchRequest.MaxPrice = null;
				HotelsFragment.searchRequest.HotelName = null;
				HotelsFragment.searchRequest.SelectedHoteRating = null;
				HotelsFragment.searchRequest = null;

				// clear cache for old filter options
				ContentCacheManager.clear(ContentType.HotelsLocations);

				getActivity().setResult(Activity.RESULT_OK);
				getActivity().onBackPressed();
				break;
		}
	}

	@Override
	public void onRangeChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex, String leftValue, String rightValue) {
		// Labels show the raw pin values, formatted by `GeneralPLS.formatNumber`.
		minPriceText.setText(GeneralPLS.formatNumber(Double.valueOf(leftValue)));
		maxPriceText.setText(GeneralPLS.formatNumber(Double.valueOf(rightValue)));
	}

	/**
	 * Requires `filterModel` to be non-null with its prices already scaled by `loadFilters`.
	 */
	public final void setupPriceRange() {
		priceBar.setOnRangeBarChangeListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			priceBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		priceBar.setPinTextFormatter(new RangeBar.PinTextFormatter() {
			@Override
			public String getText(String value) {
				// Pins show the integer part only, so "1234.7" is shown as "1234".
				return "" + Float.valueOf(value).intValue();
			}
		});

		// one hundred ticks across the price range
		tickInterval = (float) ((filterModel.MaxPrice - filterModel.MinPrice) / 100);
		// A MaxPrice of 0 or below skips the bar setup entirely, leaving its default ticks.
		if (filterModel.MaxPrice > 0) {
			try {
				priceBar.setTickEnd((float) filterModel.MaxPrice);
				priceBar.setTickStart((float) filterModel.MinPrice);
				priceBar.setTickInterval(tickInterval);

				// Pin values are taken from the search request only once; later calls reuse the
				// stored pins.
				if (minPin == null || maxPin == null) {
					HotelSearchGetRequest requestData = HotelsFragment.searchRequest;
					if (requestData != null) {
						minPin = requestData.MinPrice == null ? null : Float.valueOf(requestData.MinPrice.floatValue());
						maxPin = requestData.MaxPrice != null ? Float.valueOf(requestData.MaxPrice.floatValue()) : null;
					}
				}

				// Each pin falls back to its model bound when no saved value exists.
				priceBar.setRangePinsByValue(minPin == null ? (float) filterModel.MinPrice : minPin.floatValue(),
						maxPin == null ? (float) filterModel.MaxPrice : maxPin.floatValue());
			} catch (Exception e) {
				// Any failure from the range bar calls, such as values outside the tick range,
				// hides the price UI and logs the message.
				priceBar.setVisibility(View.INVISIBLE);
				hotelCard.setVisibility(View.GONE);
				AppLogger.log("Set Hotel RangeBar Value Failed", e.getMessage(), LogLevel.Error);
			}
		}
	}
}
