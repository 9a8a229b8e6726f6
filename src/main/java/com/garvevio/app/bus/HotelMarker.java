package com.garvevio.app.bus;

import com.garvevio.model.service.Hotel.HotelLocationsResultModel;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One hotel on the results map: its place and the hotel it stands for (location).
 */
public class HotelMarker implements ClusterItem {
    public final String title;
    public final LatLng position;
    public final HotelLocationsResultModel location;

    public HotelMarker(String title, LatLng position, HotelLocationsResultModel location) {
        this.title = title;
        this.position = position;
        this.location = location;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
