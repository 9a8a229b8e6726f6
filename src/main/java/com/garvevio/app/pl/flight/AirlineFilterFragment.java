/*
 * Inflates the airline filter layout as this fragment's view, without attaching it to the
 * container, and adds no behaviour of its own.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.R;
import com.garvevio.app.pl.TrackedFragment;

public class AirlineFilterFragment extends TrackedFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_airline_filter, container, false);
		return rootView;
	}
}
