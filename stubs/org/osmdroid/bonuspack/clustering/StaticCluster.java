// A small stand-in for osmdroid bonuspack's clustering (org.osmdroid.bonuspack.clustering.StaticCluster):
// bonuspack is not served by the registry, so only the members the app calls are written here.
package org.osmdroid.bonuspack.clustering;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

/** A group of markers shown as one marker at a fixed position. */
public class StaticCluster {
    protected final ArrayList<Marker> mItems = new ArrayList<>();
    protected GeoPoint mCenter;
    protected Marker mMarker;

    public StaticCluster(GeoPoint center) {
        mCenter = center;
    }

    public GeoPoint getPosition() {
        return mCenter;
    }

    public int getSize() {
        return mItems.size();
    }

    public Marker getItem(int index) {
        return mItems.get(index);
    }

    public boolean add(Marker marker) {
        return mItems.add(marker);
    }

    /** The marker drawn for the whole cluster. */
    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public Marker getMarker() {
        return mMarker;
    }
}
