/*
 * Hosts a flight search screen whose view embeds a newly created FlightSearchFragment and a
 * last-search row. loadLastSearch reads a cached search log for a product type and then fills or
 * hides that row, so onCreateView must run first to bind the views. Tapping the row makes the
 * embedded search fragment prepare and then run a search.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvevio.app.R;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.model.bus.LocalSearchLog;

public class FlightHomeFragment extends TrackedFragment implements View.OnClickListener
{
	private FlightSearchFragment searchFragment;
	private MyTextView lastSearchLocationView;
	private MyTextView lastSearchDateView;
	private LinearLayout lastSearchLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_flight_home, container, false);

		lastSearchLayout = (LinearLayout)rootView.findViewById(R.id.llyt_last_search);
		lastSearchLayout.setOnClickListener(this);

		lastSearchLocationView = (MyTextView)rootView.findViewById(R.id.txt_lastsearch_location);
		lastSearchDateView = (MyTextView)rootView.findViewById(R.id.txt_last_search_date);

		// A new search fragment is created each time the view is created, and it is kept so that
		// the row's click handler can drive it.
		searchFragment = (FlightSearchFragment)FlightSearchFragment.instantiate(getContext(), FlightSearchFragment.class.getName());
		replaceFragment(searchFragment, R.id.frag_container);

		return rootView;
	}

	// Returns null when there is no last search with a displayable path or loading fails
	public <T extends LocalSearchLog> T loadLastSearch(ProductType searchQuery)
	{
		LocalSearchLog localSearchLog = null;

		try
		{
			LocalSearchLog loadedLog = GeneralPLS.loadFromSQLiteCache(searchQuery);

			if (loadedLog != null)
			{
				String pathCode = loadedLog.getPathDisplay(getContext());
				if(pathCode == null || pathCode.isEmpty())
				{
					// INVISIBLE hides the row but keeps its space in the layout, and
					// localSearchLog is still null at this point.
					lastSearchLayout.setVisibility(View.INVISIBLE);
					return (T) localSearchLog;
				}
				final String searchLocation = pathCode;
				final String searchDate = DateFormatter.formatSearchDates(loadedLog);
				lastSearchDateView.setText(searchDate);
				lastSearchLocationView.setText(searchLocation);
				lastSearchLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				lastSearchLayout.setVisibility(View.INVISIBLE);
			}
			// This is reached only when the row was filled or the cache returned nothing, so a
			// null cache result also yields null.
			localSearchLog = loadedLog;
		}
		catch (Exception ex)
		{
			// Any failure, including views that are not yet bound, is logged and leaves the result
			// null, while the row keeps whatever visibility it last had.
			AppLogger.log("load last search failed", ex.getMessage(), LogLevel.Error);
		}

		return (T) localSearchLog;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.llyt_last_search:
					searchFragment.prepareSearch();
					searchFragment.executeSearch();
				break;
		}
	}
}
