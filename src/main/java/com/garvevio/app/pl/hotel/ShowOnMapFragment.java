/*
 * Shows one hotel location as a marker on a Google map. onCreateView reads the coordinates from
 * the fragment arguments into latitude and longitude. onActivityCreated sets up the host toolbar
 * and takes the title from the cached hotel result. onResume asks the child map fragment for its
 * map and, once it is ready, draws the marker and moves the camera using the coordinates stored
 * earlier. The static accessors expose the map and coordinates of a given instance to outside
 * code.
 */
package com.garvevio.app.pl.hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelLocationsResultModel;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShowOnMapFragment extends HotelMasterFragment {

    /**
     * Set only from the arguments; both stay 0.0 when no arguments are supplied, which places the
     * marker at 0,0.
     */
    public double latitude, longitude;
    /**
     * Null until the asynchronous map callback stores the ready map here.
     */
    public GoogleMap map;

    public ShowOnMapFragment() {

    }

    public static GoogleMap getMap(ShowOnMapFragment fragment) {
        return fragment.map;
    }

    /**
     * Stores the map and returns the same object, so a caller can assign it and use it in one
     * expression.
     */
    public static GoogleMap setMap(ShowOnMapFragment fragment, GoogleMap map) {
        fragment.map = map;
        return map;
    }

    public static double getLatitude(ShowOnMapFragment fragment) {
        return fragment.latitude;
    }

    public static double getLongitude(ShowOnMapFragment fragment) {
        return fragment.longitude;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failure anywhere in the toolbar or title setup, including a failed cast of the host
        // activity, logs the message, shows an error toast and leaves the screen.
        try {
            ((MasterActivity) getActivity()).setMenuArrowState(true);
            ((MasterActivity) getActivity()).setActionViewVisible(false);
            ((MasterActivity) getActivity()).setToolbarViewVisible(R.id.viewInEarth, true);
            ((MasterActivity) getActivity()).setToolbarViewVisible(R.id.mapType, false);
            ((MasterActivity) getActivity()).setToolbarViewVisible(R.id.delete, false);

            // The cached result may hold either a locations model or a hotel info model. The
            // locations cast is tried first, and any exception falls back to the info model's
            // HotelName.
            try {
                getActivity().setTitle(((HotelLocationsResultModel) AppState.hotelResult.getData()).HotelTitle);
                ((HotelActivity) getActivity()).setSubtitle("");
            } catch (Exception e) {
                getActivity().setTitle(((HotelInfoResult) AppState.hotelResult.getData()).HotelName);
                ((HotelActivity) getActivity()).setSubtitle("");
            }
        } catch (Exception exception) {
            AppLogger.log("show hotel map location failed", exception.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hotel_show_on_map, container, false);

        // getDouble returns 0.0 for a missing key, so absent coordinates do not throw.
        Bundle arguments = getArguments();
        if (arguments != null) {
            latitude = arguments.getDouble(ExtraKey.Latitude.name());
            longitude = arguments.getDouble(ExtraKey.Longitude.name());
        }
        initViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the marker and camera are redrawn each time the screen comes
        // back. Nothing is drawn if the layout has no child map fragment with this id.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;

                    // Clearing first keeps repeated resumes from stacking duplicate markers.
                    map.clear();
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));

                    // Zoom 14 centres on the same point the marker uses.
                    CameraUpdate location = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(latitude, longitude), 14f);

                    map.animateCamera(location);
                }
            });
        }
    }
}
