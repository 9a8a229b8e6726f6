package com.garvevio.app.bus;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Puts the hotels on the results map: a lone hotel's marker is titled with its name and price
 * (tomans); crowded places become one marker counting its hotels.
 */
public class HotelClusterRenderer extends DefaultClusterRenderer<HotelMarker> {

    public HotelClusterRenderer(Context context, GoogleMap map, ClusterManager<HotelMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(HotelMarker item, MarkerOptions markerOptions) {
        String name = item.location != null && item.location.HotelTitle != null ? item.location.HotelTitle : item.title;
        if (item.location != null)
            name += " - " + PriceFormatter.format(item.location.TotalChargeable / 10);
        markerOptions.title(name);
    }
}
