package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Play services Maps' CameraUpdateFactory. A bounds update centres the bounds at the
 * largest zoom level (0 to 21) at which they fit a square 256-pixel tile less the padding.
 */
public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double span = Math.max(latSpan, lngSpan);
        double pixels = Math.max(1, 256 - 2 * padding);
        float zoom = span <= 0 ? MAX_ZOOM
                : (float) Math.max(0, Math.min(MAX_ZOOM, Math.floor(Math.log(360.0 * pixels / 256 / span) / Math.log(2))));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }
}
