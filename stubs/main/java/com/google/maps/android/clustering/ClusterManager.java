package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for maps-utils' ClusterManager (see ClusterItem). cluster() groups the items on a grid
 * of about 100 pixels at the map's zoom level (256-pixel tiles) and hands the groups to the
 * renderer; a camera change clusters again. A marker click is passed to the cluster or item
 * click listener of the cluster or item the renderer drew with that marker.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final double GRID_PIXELS = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Runs on the calling thread and hands the clusters to the renderer before returning, whereas
     * the library clusters on a background thread.
     */
    public void cluster() {
        // At zoom 10 a cell is 100·360/(256·1024) ≈ 0.137 degrees; fixed cells, unlike the
        // library's distance-based grouping, can split two close items at a cell edge.
        double cell = GRID_PIXELS * 360 / (256 * Math.pow(2, map.getCameraPosition().zoom));
        Map<List<Long>, List<T>> grid = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            List<Long> key = List.of((long) Math.floor(p.latitude / cell), (long) Math.floor(p.longitude / cell));
            grid.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (List<T> group : grid.values())
            clusters.add(new GridCluster<>(group));
        renderer.onClustersChanged(clusters);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null)
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }

    private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {

        private final List<T> items;
        private final LatLng position;

        GridCluster(List<T> items) {
            this.items = items;
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // The mean of the items' positions; the library's default algorithm places a cluster
            // at one member item instead.
            position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
