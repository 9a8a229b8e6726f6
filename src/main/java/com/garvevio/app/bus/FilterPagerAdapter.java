package com.garvevio.app.bus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvevio.app.R;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.types.FilterCode;
import com.garvevio.app.bus.types.FlightType2;
import com.garvevio.app.bus.types.TimeFilterMode;
import com.garvevio.app.pl.bus.BusFilterFragment;
import com.garvevio.app.pl.flight.CheckFilterFragment;
import com.garvevio.app.pl.flight.SingleTimeFilterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a result filter screen. They are made once, so the screen can place them and later
 * ask the same pages to write their choices into the search request. The bus filter
 * (BusFilterFragment) has two: the bus companies and the departure time.
 */
public class FilterPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> pages = new ArrayList<>();

    public FilterPagerAdapter(FragmentManager fragmentManager, Context context, ItemActionListener filterScreen) {
        super(fragmentManager);
        if (filterScreen instanceof BusFilterFragment) {
            Bundle companies = new Bundle();
            companies.putInt("Code", FilterCode.BusCompany.getValue());
            companies.putString("Title", context.getString(R.string.filter_title_company));
            pages.add(Fragment.instantiate(context, CheckFilterFragment.class.getName(), companies));

            Bundle time = new Bundle();
            time.putInt(ExtraKey.Mode.name(), TimeFilterMode.DepartTakeOff.getValue());
            time.putInt(ExtraKey.SearchType.name(), FlightType2.Bus.getValue());
            time.putString(ExtraKey.Title.name(), context.getString(R.string.filter_title_depart_time));
            pages.add(Fragment.instantiate(context, SingleTimeFilterFragment.class.getName(), time));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
