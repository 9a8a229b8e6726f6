/*
 * Opens the booking page for one product. When the Mode extra is 1 it shows PriceChangedFragment
 * with the price update message. Otherwise it picks the hotel, train, bus or flight booking
 * fragment by the FlightType extra. The intent extras are passed on as fragment arguments.
 */
package com.garvevio.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvevio.app.bus.types.ProductType;

import com.garvevio.app.R;
import com.garvevio.app.pl.bus.BusBookFragment;
import com.garvevio.app.pl.flight.FBookFragment;
import com.garvevio.app.pl.flight.PriceChangedFragment;
import com.garvevio.app.pl.hotel.HotelBookFragment;
import com.garvevio.app.pl.train.TrainBookFragment;

public class BookingActivity extends MasterActivity {
    public ProductType flightType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        initToolbar();
        setMenuArrowState(true);


        // Without a FlightType extra the value defaults to DomesticFlight, which reaches the
        // flight booking page below.
        int type = getIntent().getIntExtra("FlightType", ProductType.DomesticFlight.getValue());
        flightType = ProductType.fromValue(type);


        if (getIntent().getIntExtra("Mode", 0) == 1) {
            Fragment fragment = null;
            Class fragmentClass = null;
            fragmentClass = PriceChangedFragment.class;
            fragment = Fragment.instantiate(this, fragmentClass.getName(), getIntent().getExtras());
            pushFragmentWithOptions(fragment, false, getString(R.string.UpdatePriceMessage), true);
        } else {

            Fragment fragment = null;
            Class fragmentClass = null;
            switch (flightType) {
                case Hotel:
                    fragmentClass = HotelBookFragment.class;
                    break;
                case Train:
                    fragmentClass = TrainBookFragment.class;
                    break;
                case Bus:
                    fragmentClass = BusBookFragment.class;
                    break;
                // Any product other than hotel, train or bus opens FBookFragment.
                default:
                    fragmentClass = FBookFragment.class;
                    break;
            }
            fragment = Fragment.instantiate(this, fragmentClass.getName(), getIntent().getExtras());
            pushFragment(fragment);
        }
    }

    /**
     * Replaces the back stack with a flight booking page built from the original intent extras,
     * whatever FlightType holds.
     */
    public void openFlightBook() {
        Fragment fragment = Fragment.instantiate(this, FBookFragment.class.getName(), getIntent().getExtras());
        pushFragmentClearStack(fragment, true);
    }
}
