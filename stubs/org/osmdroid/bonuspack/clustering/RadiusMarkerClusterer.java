// A small stand-in for osmdroid bonuspack's clustering (org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer):
// bonuspack is not served by the registry, so only the members the app calls are written here.
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.Iterator;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Groups markers lying within a radius (in screen pixels) of a first marker; a group of one shows
 * its own marker, a bigger group a marker with the cluster icon and the count written on it.
 */
public class RadiusMarkerClusterer extends MarkerClusterer {
    protected int mRadiusInPixels = 100;
    protected Paint mTextPaint;
    public float mAnchorU = Marker.ANCHOR_CENTER;
    public float mAnchorV = Marker.ANCHOR_CENTER;
    public float mTextAnchorU = Marker.ANCHOR_CENTER;
    public float mTextAnchorV = Marker.ANCHOR_CENTER;

    public RadiusMarkerClusterer(Context ctx) {
        super();
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(15 * ctx.getResources().getDisplayMetrics().density);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
    }

    /** The paint of the count written on cluster markers. */
    public Paint getTextPaint() {
        return mTextPaint;
    }

    @Override
    public ArrayList<StaticCluster> clusterer(MapView mapView) {
        // This stub clusters at every zoom level, unlike bonuspack, whose RadiusMarkerClusterer
        // shows each marker on its own once the map is zoomed past its maximum clustering zoom
        // level (set with setMaxClusteringZoomLevel).
        ArrayList<StaticCluster> clusters = new ArrayList<>();
        ArrayList<Marker> left = new ArrayList<>(mItems);
        Point seedPixels = new Point();
        Point pixels = new Point();
        while (!left.isEmpty()) {
            Marker seed = left.remove(0);
            StaticCluster cluster = new StaticCluster(seed.getPosition());
            cluster.add(seed);
            mapView.getProjection().toPixels(seed.getPosition(), seedPixels);
            Iterator<Marker> it = left.iterator();
            while (it.hasNext()) {
                Marker neighbour = it.next();
                mapView.getProjection().toPixels(neighbour.getPosition(), pixels);
                double dx = pixels.x - seedPixels.x;
                double dy = pixels.y - seedPixels.y;
                if (Math.sqrt(dx * dx + dy * dy) <= mRadiusInPixels) {
                    cluster.add(neighbour);
                    it.remove();
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
        Marker m = new Marker(mapView);
        m.setPosition(cluster.getPosition());
        m.setInfoWindow(null);
        m.setAnchor(mAnchorU, mAnchorV);
        int size = mClusterIcon != null ? mClusterIcon.getWidth() : (int) (mTextPaint.getTextSize() * 2.5f);
        int height = mClusterIcon != null ? mClusterIcon.getHeight() : size;
        Bitmap finalIcon = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(finalIcon);
        if (mClusterIcon != null) {
            iconCanvas.drawBitmap(mClusterIcon, 0, 0, null);
        } else {
            Paint circle = new Paint();
            circle.setColor(Color.DKGRAY);
            circle.setAntiAlias(true);
            iconCanvas.drawCircle(size / 2f, height / 2f, Math.min(size, height) / 2f, circle);
        }
        float textHeight = mTextPaint.descent() + mTextPaint.ascent();
        iconCanvas.drawText(String.valueOf(cluster.getSize()), mTextAnchorU * size,
                mTextAnchorV * height - textHeight / 2, mTextPaint);
        m.setIcon(new BitmapDrawable(mapView.getContext().getResources(), finalIcon));
        return m;
    }

    @Override
    public void renderer(ArrayList<StaticCluster> clusters, Canvas canvas, MapView mapView) {
        for (StaticCluster cluster : clusters) {
            if (cluster.getSize() == 1) {
                cluster.setMarker(cluster.getItem(0));
            } else {
                cluster.setMarker(buildClusterMarker(cluster, mapView));
            }
        }
    }
}
