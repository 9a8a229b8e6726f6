/*
 * Builds the list of filter pages up front, in the constructor that matches the screen, and serves
 * it by position through getItem and getCount. Each page comes from addPage: a CheckFilterFragment
 * created with a Bundle that holds the FilterCode's int value and the resolved title. Only the
 * train constructor fills pages with items, through item(). The page order is the order of the
 * addPage calls.
 */
package com.garvevio.app.bus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvevio.app.R;
import com.garvevio.app.bus.types.FilterCode;
import com.garvevio.app.bus.types.FilterItem;
import com.garvevio.app.pl.bus.BusFilterFragment;
import com.garvevio.app.pl.flight.CheckFilterFragment;
import com.garvevio.app.pl.flight.FlightFilterFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.garvevio.model.service.Train.SalonType;
import com.garvevio.model.service.Train.TrainFilterModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSupplier;
import com.garvevio.model.service.Train.WagonType;
import com.garvevio.model.service.enums.FlightType;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter pages of a result list, one CheckFilterFragment each, chosen by the filter screen
 * that asks: flights (airlines, stops, and the charter/system kind and class of domestic flights
 * or the cabin of international ones), buses (companies) or trains (companies, wagon and salon
 * types, built from the train filter model and checked as the current request has them). The
 * pages are made once, so the screen that placed them reads the same pages back when it applies
 * them.
 */
public class FilterPagerAdapter extends FragmentPagerAdapter {

    /**
     * Assigned before any addPage call in both constructors, because addPage resolves titles and
     * creates fragments through it.
     */
    public final Context context;
    /**
     * Insertion order is pager position; getItem returns these same instances, so a caller reading
     * pages sees the fragments the pager shows.
     */
    public final List<Fragment> pages = new ArrayList<>();

    public FilterPagerAdapter(FragmentManager fragmentManager, Context context, Object filterScreen) {
        super(fragmentManager);
        this.context = context;
        // A screen of any other type adds no pages, so getCount returns 0.
        if (filterScreen instanceof FlightFilterFragment) {
            // A static filter held by FlightFilterFragment. When it is null or not domestic, the
            // flight pages are airlines, stops and cabin (3 pages); a domestic filter gives
            // airlines, stops, flight kind and class (4 pages).
            FlightFilterModel filter = FlightFilterFragment.cachedFilter;
            addPage(FilterCode.Airlines, R.string.filter_airlines, null);
            addPage(FilterCode.FlightType, R.string.filter_stops, null);
            if (filter != null && filter.FlightType == FlightType.DomesticFlight) {
                addPage(FilterCode.DomesticFlightType, R.string.filter_flight_kind, null);
                addPage(FilterCode.FlightClassType, R.string.filter_cabin, null);
            } else
                addPage(FilterCode.CabinType, R.string.filter_cabin, null);
        } else if (filterScreen instanceof BusFilterFragment) {
            // The bus page is added without items, like the flight pages, so setFilterItems is not
            // called for it.
            addPage(FilterCode.BusCompany, R.string.filter_bus_companies, null);
        }
    }

    public FilterPagerAdapter(FragmentManager fragmentManager, Context context, Object filterScreen, TrainFilterModel filter, TrainSearchGetRequest request) {
        super(fragmentManager);
        this.context = context;
        // A null request gives empty chosen lists, so no item starts checked.
        List<String> suppliers = request != null ? request.getSupplierList() : new ArrayList<String>();
        List<String> wagons = request != null ? request.getWagonTypeList() : new ArrayList<String>();
        List<String> salons = request != null ? request.getSlonTypeList() : new ArrayList<String>();

        ArrayList<FilterItem> items = new ArrayList<>();
        // filter and its three lists are used without null checks. Item ids are positions within
        // each page, 0, 1, 2 and so on.
        for (TrainSupplier supplier : filter.TrainSupplier)
            items.add(item(items.size(), supplier.SupplierName, supplier.MinPrice, supplier.SupplierId, suppliers));
        addPage(FilterCode.TrainSupplier, R.string.filter_train_companies, items);

        items = new ArrayList<>();
        for (WagonType wagon : filter.WagonType)
            items.add(item(items.size(), wagon.Wagontype_Name, wagon.MinPrice, String.valueOf(wagon.Wagontype_Code), wagons));
        addPage(FilterCode.WagonType, R.string.filter_wagon_types, items);

        items = new ArrayList<>();
        for (SalonType salon : filter.SalonType)
            items.add(item(items.size(), salon.Title, salon.MinPrice, salon.Title, salons));
        addPage(FilterCode.SalonType, R.string.filter_salon_types, items);
    }

    /**
     * Prices come already divided by ten, as the filter screens show them.
     */
    private static FilterItem item(int id, String title, double price, String value, List<String> chosen) {
        FilterItem item = new FilterItem(id, title, GeneralPLS.formatCurrency(price), value);
        // The item is checked when the request's list contains this value by equals.
        item.setSelected(chosen.contains(value));
        return item;
    }

    private void addPage(FilterCode code, int titleId, ArrayList<FilterItem> items) {
        Bundle args = new Bundle();
        args.putInt("Code", code.getValue());
        args.putString("Title", context.getString(titleId));
        CheckFilterFragment page = (CheckFilterFragment) Fragment.instantiate(context, CheckFilterFragment.class.getName(), args);
        // Flight and bus pages pass null here, so their fragments get no items from this adapter.
        if (items != null)
            page.setFilterItems(items);
        pages.add(page);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt fragment for a position on every call.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
