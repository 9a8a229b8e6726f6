package com.garvevio.app.bus;

import android.view.View;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

/**
 * The views of a hotel row: a row layout gives its name text the id hotel_row_name and its star
 * bar the id hotel_row_rating.
 */
public class HotelRowHolder {
    public final View rowView;
    public final MyTextView nameText;
    public final SimpleRatingBar ratingBar;

    public HotelRowHolder(View row) {
        rowView = row;
        nameText = (MyTextView) row.findViewById(R.id.hotel_row_name);
        ratingBar = (SimpleRatingBar) row.findViewById(R.id.hotel_row_rating);
    }
}
