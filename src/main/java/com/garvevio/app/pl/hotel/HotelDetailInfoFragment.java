/*
 * Shows one block of hotel information, read as HTML from the "HotelDetailInfo" argument and
 * rendered into a single text view.
 */
package com.garvevio.app.pl.hotel;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;

public class HotelDetailInfoFragment extends TrackedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_info, container, false);
        MyTextView title = (MyTextView) view.findViewById(R.id.hotelInfo);
        String hotelInfo = getArguments().getString("HotelDetailInfo");
        // joinWithBreaks returns null for an empty list, and then the text view keeps its layout
        // text.
        if (hotelInfo != null)
            title.setText(Html.fromHtml(hotelInfo));
        return view;
    }

}
