/*
 * Builds the home screen: a swipeable pager of five search pages (domestic flight, international
 * flight, hotel, train and bus), each with a tab showing an icon and a title. setupPages fills
 * three parallel lists, fragments, titleIds and iconIds. The pager adapter and the tab loop both
 * read these lists by the same position, so entries must be added together and in matching order.
 * The pages are built once the activity exists, and rebuilt on resume whenever the static
 * reloadPending flag is set.
 */
package com.garvevio.app.pl.general;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvevio.app.bus.types.ProductType;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.bus.BusSearchFragment;
import com.garvevio.app.pl.flight.FlightSearchFragment;
import com.garvevio.app.pl.hotel.HotelSearchFragment;
import com.garvevio.app.pl.train.TrainSearchFragment;
import com.garvevio.model.service.Hotel.RoomGuest;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends TrackedFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance. When it is true, the next onResume of a
     * home screen with a view rebuilds its pages. onCreateView clears it, because a fresh view
     * builds its pages anyway.
     */
    public static boolean reloadPending;
    public FragmentStatePagerAdapter pagerAdapter;
    public View rootView;
    public List<Fragment> fragments = new ArrayList<>();
    public List<Integer> titleIds = new ArrayList<>();
    public List<Integer> iconIds = new ArrayList<>();
    public ProductType flightType = ProductType.DomesticFlight;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public HomeFragment() {
        RoomGuest[] x = new RoomGuest[1];
        x[0] = new RoomGuest(2, 0, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupPages();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments, or without a FlightType key, the DomesticFlight default is kept.
        if (getArguments() != null)
            flightType = ProductType.fromValue(getArguments().getInt("FlightType", flightType.getValue()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.main_fragment, container, false);

        reloadPending = false;

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("", "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("", "");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("", "");
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // viewPager is non-null only once onCreateView has run, so setupPages always has views to
        // work on.
        if (viewPager != null && reloadPending) {
            reloadPending = false;
            setupPages();
        }
    }

    public final void setupPages() {
        // Clearing first keeps each list at five entries when the pages are rebuilt, instead of
        // growing to ten.
        fragments.clear();
        titleIds.clear();
        iconIds.clear();
        viewPager.clearOnPageChangeListeners();

        // A new adapter is created on each setup using the child fragment manager, so the pages
        // belong to this fragment. The adapter reads the lists live, so they must be filled before
        // setAdapter.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are stored as resource ids and turned into text only when asked for,
                // which needs the fragment to be attached.
                return getString(titleIds.get(position));
            }
        };

        Bundle b = new Bundle();
        // Both flight pages use the same class and differ only in the FlightType argument. The bus
        // page passes Bus under the same key.
        b.putInt("FlightType", ProductType.DomesticFlight.getValue());
        fragments.add(Fragment.instantiate(getContext(), FlightSearchFragment.class.getName(), b));
        titleIds.add(R.string.domestic_flight);
        iconIds.add(R.drawable.ic_domestic_flight);

        Bundle b2 = new Bundle();
        b2.putInt("FlightType", ProductType.InternationalFlight.getValue());
        fragments.add(Fragment.instantiate(getContext(), FlightSearchFragment.class.getName(), b2));
        titleIds.add(R.string.foreign_flight);
        iconIds.add(R.drawable.ic_international_flight);

        // The hotel and train pages are created without arguments.
        fragments.add(Fragment.instantiate(getContext(), HotelSearchFragment.class.getName()));
        titleIds.add(R.string.hotel);
        iconIds.add(R.drawable.ic_hotel);

        fragments.add(Fragment.instantiate(getContext(), TrainSearchFragment.class.getName()));
        titleIds.add(R.string.trains);
        iconIds.add(R.drawable.ic_train);

        Bundle b5 = new Bundle();
        b5.putInt("FlightType", ProductType.Bus.getValue());
        fragments.add(Fragment.instantiate(getContext(), BusSearchFragment.class.getName(), b5));
        titleIds.add(R.string.bus);
        iconIds.add(R.drawable.ic_bus_tab);

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) below exists for
        // every i below the list size.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < fragments.size(); i++) {
            // Each custom tab view replaces the default tab look with the icon and title stored at
            // the same position.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            MyTextView tabText = (MyTextView) child.findViewById(R.id.tabImageText);
            tabText.setText(titleIds.get(i));
            AppCompatImageView tabImage = (AppCompatImageView) child.findViewById(R.id.tabImage);
            tabImage.setImageResource(iconIds.get(i));
            tabLayout.getTabAt(i).setCustomView(child);
        }

        // A limit of five pages on each side keeps every page alive, because there are only five
        // pages, so none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(5);
        // Selecting page 1 and then page 0 moves the pager and the selected tab away and back, so
        // the first page ends up shown.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }
}
