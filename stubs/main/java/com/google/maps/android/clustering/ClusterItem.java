package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for maps-utils' ClusterItem (served, but built on the real Maps classes, which are a
 * stand-in here): an item a ClusterManager places on the map.
 */
public interface ClusterItem {
    LatLng getPosition();
}
