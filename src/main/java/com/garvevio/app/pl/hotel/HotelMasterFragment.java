/*
 * Base fragment for hotel screens: it loads the current `HotelSearch` from the SQLite cache using
 * the `SearchCID` argument and builds title text from it. `initViews` binds the result container
 * and the optional no-result views, and `onClick` passes every click on to the parent class.
 * `getTitleText` combines the formatted search dates with the room and guest summary that
 * `updateTitle` shows as the activity subtitle.
 */
package com.garvevio.app.pl.hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.HotelSearch;
import com.garvevio.model.service.Hotel.RoomGuest;

public class HotelMasterFragment extends TrackedFragment {
	public long searchCid;
	public HotelSearch search;

	public LinearLayout container;
	public MyButton actionButton;
	public View emptyView, retryView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, `search` stays null, and `getGuestSummary` returns an empty string
		// for that case.
		if (getArguments() != null) {
			searchCid = getArguments().getLong("SearchCID");
			search = (HotelSearch) GeneralPLS.loadFromSQLiteCache(searchCid);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		super.onClick(v);
	}

	public void initViews(View v) {
		container = (LinearLayout) v.findViewById(R.id.ll_container);
		emptyView = v.findViewById(R.id.ll_no_result);
		// The action and retry buttons are wired only when the layout has the no-result view.
		if (emptyView != null) {
			actionButton = (MyButton) v.findViewById(R.id.btn_no_result_action);
			actionButton.setOnClickListener(this);
			retryView = v.findViewById(R.id.btn_retry);
			retryView.setOnClickListener(this);
		}
	}

	public void reset() {

	}

	public String getGuestSummary() {
		if (search == null)
			return "";
		// Starts with the room count, for example 2 rooms gives "2" followed by the room string
		// and a space.
		String guestTitle = search.RoomGuests.length + getResources().getString(R.string.room) + " ";

		int guestCount = 0, childCount = 0;
		// Adults and children are summed across rooms. Adults 2 and 1 with children 0 and 1 give 3
		// adults and 1 child.
		for (RoomGuest rg : search.RoomGuests) {
			guestCount += rg.AdultCount;
			childCount += rg.ChildCount;
		}
		guestTitle += " " + guestCount + getResources().getString(R.string.adult);

		// The child part is added only when at least one child is counted.
		if (childCount > 0)
			guestTitle += " " + childCount + getResources().getString(R.string.child);

		return guestTitle;
	}

	public void updateTitle(HotelSearch search) {
		// The title comes from the `search` passed in, while the subtitle from `getTitleText` uses
		// the field. The activity must be a `HotelActivity`.
		getActivity().setTitle(search.getPathDisplay(getContext()));
		((HotelActivity) getActivity()).setSubtitle(getTitleText());
	}

	public String getTitleText() {
		return String.format("%s (%s)", DateFormatter.formatSearchDates(search), getGuestSummary());
	}

	public void resetContainer() {
		// Removes all views from the container, so `initViews` must have set `container` before
		// this is called.
		container.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		Animation animShow = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		Animation animHide = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
	}
}
