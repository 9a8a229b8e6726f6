/*
 * Draws the current search's hotels as clustered markers on a Google map and lets the user open a
 * hotel's details from a marker. Filters arrive in the arguments from HotelsFragment's map action
 * and are copied into the map search request. The search starts only from onMapReady, so no
 * request is sent if the map child fragment is absent. One progress dialog opened in searchHotels
 * is closed when the search fails, when the result is empty, or by MarkerLoadTask. Tapping a
 * marker fills an info card, and its details row makes the tapped location the selected hotel.
 */
package com.garvevio.app.pl.hotel;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.ListLoader;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.HotelClusterRenderer;
import com.garvevio.app.bus.HotelMarker;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelLocationsResultModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.enums.HotelInfoHotelRating;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current search's hotels as clustered map markers. The steps run in order: map ready,
 * searchHotels, onResponse, loader, onLoadFinished, then MarkerLoadTask adds the markers.
 */
public class HotelsOnMapFragment extends HotelMasterFragment implements ResponseListener,LoaderManager.LoaderCallbacks<List<ListItem>>{

    /**
     * Set in onMapReady and null until then; onDetach clears it.
     */
    public GoogleMap map;
    /**
     * Created anew on each onMapReady; it receives the map's camera and marker events and holds
     * one HotelMarker for each located hotel.
     */
    public ClusterManager<HotelMarker> clusterManager;
    /**
     * Info card for the tapped marker; it is hidden at start and on any tap on the map.
     */
    public LinearLayout infoCard;
    public MyTextView infoTitle;
    public LinearLayout tripAdvisorLayout;
    public LinearLayout scoreLayout;
    public MyTextView tripAdvisorText;
    public MyTextView scoreText;
    public SimpleRatingBar ratingBar;
    public TableRow detailsRow;
    public ProgressDialog progressDialog;
    /**
     * Starts as an empty list and is replaced by the Areas argument whenever arguments exist.
     */
    public List<Integer> areaIds;
    /**
     * Bundle.getDouble gives 0.0 for a missing key, so 0 here means no price bound.
     */
    public Double minPrice;
    public Double maxPrice;
    public HotelInfoHotelRating[] ratings;
    public String hotelName;
    /**
     * The loaded result list; the details row searches it to find the item behind a marker.
     */
    public List<ListItem> hotels = new ArrayList<>();
    /**
     * Gets one entry per hotel each time MarkerLoadTask runs, and is never cleared.
     */
    public List<HotelLocationsResultModel> locations = new ArrayList<>();
    public MyTextView priceText;
    public Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotels_on_map, container, false);
        initViews(view);
        areaIds = new ArrayList<>();
        arguments = getArguments();
        if (arguments!=null) {
            // getIntegerArrayList returns null when Areas is absent, and that null replaces the
            // empty default.
            areaIds = arguments.getIntegerArrayList("Areas");
            minPrice = arguments.getDouble("HotelMinPrice");
            maxPrice = arguments.getDouble("HotelMaxPrice");
            ratings = (HotelInfoHotelRating[]) arguments.getSerializable("HotelRating");
            // HotelName defaults to empty text, so hotelName is non-null whenever arguments exist.
            hotelName = arguments.getString("HotelName", "");
        }
        infoCard = (LinearLayout) view.findViewById(R.id.infoCardLayout);
        infoTitle = (MyTextView) view.findViewById(R.id.hotelNameText);
        tripAdvisorLayout = (LinearLayout)view.findViewById(R.id.tripAdvisorLayout);
        scoreLayout = (LinearLayout)view.findViewById(R.id.scoreLayout);
        tripAdvisorText = (MyTextView) view.findViewById(R.id.tripAdvisorText);
        scoreText = (MyTextView) view.findViewById(R.id.scoreText);
        priceText = (MyTextView) view.findViewById(R.id.priceText);
        detailsRow = (TableRow) view.findViewById(R.id.detailsRow);
        ratingBar = (SimpleRatingBar)view.findViewById(R.id.ratingBar);
        // The card stays hidden until a marker is tapped.
        infoCard.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity)getActivity()).setMenuArrowState(true);
        ((MasterActivity)getActivity()).setActionViewVisible(false);
        ((MasterActivity)getActivity()).setToolbarViewVisible(R.id.searchNameLayout,true);
        ((MasterActivity)getActivity()).setToolbarViewVisible(R.id.editSearchButton,false);
        ((MasterActivity)getActivity()).setToolbarViewVisible(R.id.toolbarMapButton,false);

        // Reads the static searchParams, which HotelsFragment sets in its onActivityCreated.
        search = HotelsFragment.searchParams;
        updateTitle(search);
        // setupMap starts the search once the map is ready.
        setupMap();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDetach() {
        // Removes all markers and overlays from the map before the fragment detaches.
        if (map != null) {
            map.clear();
        }
        super.onDetach();
    }

    public void searchHotels(){
        // Stays on screen until the failure path, the empty-result path or MarkerLoadTask closes
        // it.
        progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.dialog_message_loading));
        HotelSearchGetRequest request = new HotelSearchGetRequest();
        request.SelectedAreaIds = areaIds;
        if (hotelName!=null) {
            request.HotelName = hotelName;
        }
        // A value of 0 is skipped as well as null: with no HotelMaxPrice argument, getDouble gives
        // 0.0 and MaxPrice stays unset, so a bound of exactly 0 is never sent.
        if (maxPrice!=null && maxPrice!=0) {
            request.MaxPrice = maxPrice;
        }
        if (minPrice!=null && minPrice!=0) {
            request.MinPrice = minPrice;
        }
        if (ratings!=null) {
            request.SelectedHoteRating = ratings;
        }
        // The map search runs under the current hotel search id.
        request.HSL_Id = IdGenerator.currentSearchId();
        // The response arrives in onResponse as RequestType.SearchHotelMap.
        ApiRequest execute = new ApiRequest(HotelsOnMapFragment.this, RequestType.SearchHotelMap);
        execute.send(request);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object result) {


        switch (requestType) {
        case SearchHotelMap:
            // A toast reports the status for every map response; on failure the dialog closes and
            // the screen goes back.
            GeneralPLS.showResultToast(getActivity(), status, result,false);
            if ( status == ResultStatus.Success) {
                LoaderManager loaderManager = getLoaderManager();
                // restartLoader replaces any earlier loader under the same id, so each
                // successful search loads afresh.
                loaderManager.restartLoader(0, null, this);
            } else {
                progressDialog.dismiss();
                getActivity().onBackPressed();
            }
            break;
        }
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        ListConfig config = new ListConfig(R.string.hotel_map_list);
        config.setSpanCount(1);
        config.setSubtitle(IdGenerator.currentSearchId());
        // Loads page 1 of the map list for the current searchCid. The config only supplies the
        // extras.
        ListLoader loader = new ListLoader(getActivity(),R.string.hotel_map_list,(IdGenerator.currentSearchId()));
        loader.setSearchCid(searchCid);
        loader.setPage(1);
        loader.setExtras(config.getExtras());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<ListItem>> loader, final List<ListItem> hotelsList) {
        // Results are handled on the UI thread because they touch the list, the dialog and the
        // map.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps a reference to the loaded list; the details-row click searches it later.
                hotels = hotelsList;
                // An empty result dismisses the dialog, shows a toast and goes back without touching
                // the map.
                if (hotels.size()>0) {
                    showMarkers();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(),getResources().getString(R.string.hotel_not_found) , Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }

            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<ListItem>> loader) {

    }

    public final void setupMap(){
        // Only a child map fragment with id map is used; without one, no map is set up and no
        // search runs.
        SupportMapFragment support = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        if (support!=null) {
            support.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    map = googleMap;
                    // Clearing the map and the old cluster items first means a repeated ready
                    // callback starts from an empty map.
                    map.clear();
                    if (clusterManager != null) {
                        clusterManager.clearItems();
                    }
                    clusterManager = new ClusterManager<HotelMarker>(getActivity(), HotelsOnMapFragment.this.map);

                    // Clustering click actions
                    clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<HotelMarker>() {
                        @Override
                        public boolean onClusterClick(Cluster<HotelMarker> cluster) {
                            // Zooms to fit every hotel in the tapped cluster, with a 100 pixel
                            // margin.
                            LatLngBounds.Builder builder = LatLngBounds.builder();
                            for (ClusterItem item : cluster.getItems()) {
                                builder.include(item.getPosition());
                            }
                            // Get the LatLngBounds
                            final LatLngBounds bounds = builder.build();

                            // Animate camera to the bounds
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                            return true;
                        }
                    });

                    // Clustering click actions
                    clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<HotelMarker>() {
                        @Override
                        public boolean onClusterItemClick(final HotelMarker marker) {
                            // Centers on the hotel and keeps the current zoom level.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(marker.location.Latitude,
                                    marker.location.Longitude), map.getCameraPosition().zoom);
                            map.animateCamera(cameraUpdate);
                            infoCard.setVisibility(View.VISIBLE);
                            infoTitle.setText(marker.location.HotelTitle);
                            // A TripAdvisor rating takes priority: if there is one, only the
                            // TripAdvisor line shows, as "rating from 5". If not, the score line
                            // shows as "score from 10", and it is hidden too when ScoreRating is
                            // null.
                            if (marker.location.TripAdvisorRating != null) {
                                tripAdvisorLayout.setVisibility(View.VISIBLE);
                                scoreLayout.setVisibility(View.GONE);
                                tripAdvisorText.setText(marker.location.TripAdvisorRating + " " + getActivity().getResources().getString(R.string.from_text) + " 5");
                            } else {
                                tripAdvisorLayout.setVisibility(View.GONE);
                                scoreLayout.setVisibility(View.VISIBLE);
                                if (marker.location.ScoreRating == null) {
                                    scoreLayout.setVisibility(View.GONE);
                                }
                                scoreText.setText(String.format("%s %s %s %s", getActivity().getResources().getString(R.string.score), marker.location.ScoreRating, getActivity().getResources().getString(R.string.from_text), "10"));
                            }
                            ratingBar.setRating(marker.location.Rating.getValue());
                            // Shows TotalChargeable divided by 10, formatted with the default
                            // locale's grouping and followed by the money_text string.
                            priceText.setText(NumberFormat.getNumberInstance().format(marker.location.TotalChargeable / 10) + getActivity().getResources().getString(R.string.money_text));
                            // Set again on every marker tap, so the row always acts on the last
                            // hotel tapped.
                            detailsRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (ListItem listItem : hotels) {
                                        // Matches by identity: each marker holds the very location
                                        // object taken from hotels in MarkerLoadTask, so == finds
                                        // the item the marker was built from.
                                        if ((HotelLocationsResultModel) listItem.getData() == marker.location) {
                                            AppState.hotelResult = listItem;
                                            HotelsFragment.getSelectedHotel().setData(listItem.getData());
                                            // HotelsFragment.showSelectedHotel casts the selected
                                            // item's data to HotelInfoResult, so the location
                                            // fields are copied into a new one and stored on the
                                            // item.
                                            HotelInfoResult data = new HotelInfoResult();
                                            data.HotelName = ((HotelLocationsResultModel) listItem.getData()).HotelTitle;
                                            data.Latitude = ((HotelLocationsResultModel) listItem.getData()).Latitude;
                                            data.Longitude = ((HotelLocationsResultModel) listItem.getData()).Longitude;
                                            data.Rating = ((HotelLocationsResultModel) listItem.getData()).Rating;
                                            data.TripAdvisorRating = ((HotelLocationsResultModel) listItem.getData()).TripAdvisorRating;
                                            data.HotelSelectKey = ((HotelLocationsResultModel) listItem.getData()).HotelSelectKey;
                                            data.TotalChargeable = ((HotelLocationsResultModel) listItem.getData()).TotalChargeable;
                                            HotelsFragment.getSelectedHotel().setData(data);
                                            // Details open through the most recently created
                                            // HotelsFragment, which hides its activity's toolbar
                                            // parts and pushes the detail screen.
                                            HotelsFragment.current.openDetails();
                                            break;
                                        }
                                    }
                                }
                            });
                            return true;
                        }
                    });

                    // The cluster manager takes camera changes to re-cluster and takes marker taps
                    // to run the cluster and item listeners above.
                    map.setOnCameraChangeListener(clusterManager);
                    map.setOnMarkerClickListener(clusterManager);
                    map.getUiSettings().setTiltGesturesEnabled(false);
                    map.setBuildingsEnabled(false);


                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // A tap on empty map hides the info card.
                            infoCard.setVisibility(View.GONE);
                        }
                    });

                    HotelClusterRenderer renderer = new HotelClusterRenderer(getActivity(), map, clusterManager);
                    clusterManager.setRenderer(renderer);
                    // The search starts only after the map, its listeners and the renderer are in
                    // place.
                    searchHotels();

                }
            });
        }

    }

    /**
     * All map and cluster work is posted back to the UI thread, where the map must be changed; the
     * background thread itself only dismisses the progress dialog.
     */
    public class MarkerLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (ListItem listItem : hotels) {
                        // A hotel whose data cast or coordinates fail is skipped and left out of
                        // the bounds.
                        try {
                            locations.add((HotelLocationsResultModel) listItem.getData());
                            LatLng location = new LatLng(((HotelLocationsResultModel) listItem.getData()).Latitude,
                                    ((HotelLocationsResultModel) listItem.getData()).Longitude);
                            clusterManager.addItem(new HotelMarker("", location, (HotelLocationsResultModel) listItem.getData()));
                            builder.include(location);
                        } catch (Exception e) {
                        }
                    }
                    // Re-clusters once, after all items are added, rather than once per item.
                    clusterManager.cluster();
                    // Get the LatLngBounds
                    final LatLngBounds bounds = builder.build();

                    // Animate camera to the bounds
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                }
            });
            // Any exception from dismissing the dialog is caught and ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e){
                e.getMessage();
            }
            return null;
        }
    }
    public final void showMarkers(){
        // The dialog is hidden rather than dismissed here; MarkerLoadTask dismisses it later.
        progressDialog.hide();
        MarkerLoadTask markerLoadTask = new MarkerLoadTask();
        //Run on multi thread
        markerLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
