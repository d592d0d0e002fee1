// A small stand-in for osmdroid bonuspack's clustering (org.osmdroid.bonuspack.clustering.MarkerClusterer):
// bonuspack is not served by the registry, so only the members the app calls are written here.
package org.osmdroid.bonuspack.clustering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

/**
 * An overlay that groups its markers into clusters: subclasses decide the clusters ({@link #clusterer}),
 * the marker of a cluster ({@link #buildClusterMarker}) and set those markers ({@link #renderer}).
 * Taps go to the cluster markers, the top one first.
 */
public abstract class MarkerClusterer extends Overlay {
    protected ArrayList<Marker> mItems = new ArrayList<>();
    protected ArrayList<StaticCluster> mClusters = new ArrayList<>();
    protected Bitmap mClusterIcon;
    /** The zoom level the clusters were made for; -1 before the first clustering. */
    protected int mLastZoomLevel = -1;

    public MarkerClusterer() {
        super();
    }

    public void add(Marker marker) {
        mItems.add(marker);
    }

    public ArrayList<Marker> getItems() {
        return mItems;
    }

    /** The background bitmap of cluster markers. */
    public void setIcon(Bitmap icon) {
        mClusterIcon = icon;
    }

    public abstract ArrayList<StaticCluster> clusterer(MapView mapView);

    public abstract Marker buildClusterMarker(StaticCluster cluster, MapView mapView);

    public abstract void renderer(ArrayList<StaticCluster> clusters, Canvas canvas, MapView mapView);

    /** Clusters again when the whole zoom level changed and the map is still, then draws each cluster's marker. */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        int zoomLevel = (int) mapView.getZoomLevelDouble();
        if (zoomLevel != mLastZoomLevel && !mapView.isAnimating()) {
            mClusters = clusterer(mapView);
            renderer(mClusters, canvas, mapView);
            mLastZoomLevel = zoomLevel;
        }
        for (StaticCluster cluster : mClusters) {
            if (cluster.getMarker() != null) {
                cluster.getMarker().draw(canvas, mapView.getProjection());
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        for (int i = mClusters.size() - 1; i >= 0; i--) {
            Marker marker = mClusters.get(i).getMarker();
            if (marker != null && marker.onSingleTapConfirmed(event, mapView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event, MapView mapView) {
        for (int i = mClusters.size() - 1; i >= 0; i--) {
            Marker marker = mClusters.get(i).getMarker();
            if (marker != null && marker.onLongPress(event, mapView)) {
                return true;
            }
        }
        return false;
    }
}
