/*
 * Draws vehicle positions, activity-feed positions and trip points as markers on a Mapbox MapView,
 * and moves the camera to fit them. The batch methods do their work inside runOnUI. Each one
 * resets the shared Constants edges NORTH_MOST, SOUTH_MOST, LEFT_MOST and RIGHT_MOST to zero,
 * drops the previous fleet overlay and starts a fresh positionMarkers list. It then calls a
 * single-position helper for each entry, wraps the collected markers in one ItemizedIconOverlay
 * and fits the camera to a padded box from findZoomLevel. The helpers parse coordinates, widen the
 * edges and append a marker to positionMarkers, so that list must exist before they run. Trip
 * methods add markers straight to the map instead.
 */
package com.syleno.enduser.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.models.VehicleTripModel;
import com.syleno.enduser.restmodels.ActivityFeedRestModel;
import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Icon;
import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.views.InfoWindow;
import com.mapbox.mapboxsdk.views.MapView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import static com.syleno.enduser.utils.Constants.USE_MATRICS;
import static com.syleno.enduser.utils.Constants.showStackTrace;
import static com.syleno.enduser.utils.DateUtils.formatTimestamp;
import static com.syleno.enduser.utils.DateUtils.getDisplayDateTime;
import static com.syleno.enduser.utils.UIHelper.runOnUI;

/**
 * All state lives in static fields, so every caller shares one current fleet overlay, one marker
 * list and one set of bounding edges in Constants, whichever MapView it passes in.
 */
public class MapHelpers {
    /**
     * The overlay currently showing fleet or feed markers. Each batch plot replaces it, and
     * removeFleetPositionsOverlay treats a non-null value as the signal that there is something to
     * take off the map.
     */
    private static ItemizedIconOverlay fleetPositionsOverlay;
    public static ItemizedIconOverlay vehicleFilterOverlay;
    /**
     * Overlay built by plotVehicleTripPositions and removed by removeVehicleTripPositionsOverlay.
     * It is kept apart from the fleet overlay, so clearing a trip does not go through
     * fleetPositionsOverlay.
     */
    private static ItemizedIconOverlay vehicleTripPositionsOverlay;

    /**
     * Shared buffer the single-position helpers append to. Batch methods assign a new list after
     * calling removeFleetPositionsOverlay, because that method sets this field to null. A helper
     * called while it is null throws inside its own try block and its marker is lost.
     */
    public static ArrayList<Marker> positionMarkers;
    /**
     * Last box produced by findZoomLevel. It is stored by every batch plot that computes one, even
     * those that only apply it when refresh is 1.
     */
    public static BoundingBox boundingZoomLevel;
    /**
     * Drawable chosen by the most recent helper. Every helper overwrites it before use, so between
     * calls it only reflects the last marker drawn. The two trip methods declare a local variable
     * of the same name instead.
     */
    public static int resourceId = 0;


    /**
     * Turns one fleet entry into a marker with a multi-line description and adds it to
     * positionMarkers without touching the map; the caller builds the overlay. Callers check that
     * latitude and longitude are non-null before calling.
     */
    public static void plotPosition(Activity mContext, MapView mapView, VehicleModel.FleetList vPosition) {
        try {
            // Coordinates arrive as text that may use a decimal comma. Replacing it lets
            // parseDouble read a value such as "51,5" as 51.5. Text that still fails to parse
            // throws, and the catch below skips this vehicle.
            double lat = Double.parseDouble(vPosition.getLatitude().replaceAll(",", "."));
            double lon = Double.parseDouble(vPosition.getLongitude().replaceAll(",", "."));
            DecimalFormat format = new DecimalFormat("00");
            //STORE POSSITIONS TO CONSTANTS
            Constants.NORTH_MOST = (Constants.NORTH_MOST == 0) ? lat : Constants.NORTH_MOST < lat ? lat : Constants.NORTH_MOST;
            // With the line above, this widens the shared edges to include this point. Zero means
            // no value yet, so the first point sets all four edges; after that, each edge only
            // moves outward. Example: NORTH_MOST 0, then lat 51.5, gives 51.5. A later lat of 52.0
            // raises it to 52.0, while 51.0 leaves it at 51.5 and lowers SOUTH_MOST from 51.5 to
            // 51.0 instead.
            Constants.SOUTH_MOST = (Constants.SOUTH_MOST == 0) ? lat : Constants.SOUTH_MOST > lat ? lat : Constants.SOUTH_MOST;
            Constants.LEFT_MOST = (Constants.LEFT_MOST == 0) ? lon : Constants.LEFT_MOST > lon ? lon : Constants.LEFT_MOST;
            Constants.RIGHT_MOST = (Constants.RIGHT_MOST == 0) ? lon : Constants.RIGHT_MOST < lon ? lon : Constants.RIGHT_MOST;

            //CREATE MARKER DESCRIPTION
            String mDetails = "";
            // Each description line is added only when its field is non-null. A position with
            // nothing but coordinates therefore gets an empty description, and the tap dialog
            // shows only the registration title.
            if (vPosition.getPositionDescription() != null)
                mDetails += mContext.getResources().getString(R.string.report_title_location) + " " + vPosition.getPositionDescription() + "\n";

            if (vPosition.getEventTs() != null)
                mDetails += mContext.getResources().getString(R.string.trip_time) + " " + getDisplayDateTime(vPosition.getEventTs(), "yyyy-MM-dd HH:mm:ssZ") + "\n";

            // USE_MATRICS decides both the unit label and whether the number is converted. Because
            // both come from the same flag, the label and the value always agree.
            if (vPosition.getSpeed() != null) {
                String mUnit = USE_MATRICS ? "km/h" : "mph";
                // Speed is shown as received when USE_MATRICS is true; otherwise it is divided by
                // 1.60934 to give miles per hour. Either way it is then rounded. Example: 100
                // gives 100 km/h, or 100 / 1.60934 = 62.14, shown as 62 mph.
                mDetails += mContext.getResources().getString(R.string.report_title_speed) + " " + (USE_MATRICS ? Math.round(vPosition.getSpeed()) : Math.round(vPosition.getSpeed() / 1.60934)) + "";
                mDetails += " " + mUnit + "\n";
            }

            if (vPosition.getOdometer() != null) {
                String mUnit = USE_MATRICS ? "km" : "miles";
                mDetails += mContext.getResources().getString(R.string.map_title_odometer) + " ";
                // The odometer is divided by 1000 (and by 1.60934 for miles) and rounded. It is
                // then turned into text and parsed back to a double for Utils.getFormattedNumber.
                // Example: 250000 gives 250 km, or 250 / 1.60934 = 155.3, shown as 155 miles. This
                // line has no trailing newline because it is always the last line of the
                // description.
                mDetails += (USE_MATRICS ? Utils.getFormattedNumber(Double.parseDouble(Math.round(vPosition.getOdometer() / 1000) + "")) : Utils.getFormattedNumber(Double.parseDouble(Math.round(vPosition.getOdometer() / 1000 / 1.60934) + ""))) + " " + mUnit;
            }

            //ADD OVERLAY MARKERS
            Marker marker = new Marker(mapView, vPosition.getRegistration(), mDetails, new LatLng(lat, lon));
            // The fleet entry is attached so the tap listeners built by the batch methods can cast
            // it back to VehicleModel.FleetList and read its ignition value.
            marker.setRelatedObject(vPosition);

            //SPECIFY IMAGE
            resourceId = ((vPosition.getIgnition() != null && vPosition.getIgnition() == 2)) ? R.drawable.ic_vehicle_ign_on_med : R.drawable.ic_vehicle_ign_off_med;
            // An ignition value of 2 selects the ignition-on vehicle drawable; null or any other
            // value selects the ignition-off drawable. The choice is passed to
            // Utils.getRotateDrawable together with the entry's bearing.
            Drawable rotatedDrawable = Utils.getRotateDrawable(mContext, resourceId, vPosition.getBearing());
            marker.setIcon(new Icon(rotatedDrawable));
            // Markers are appended here rather than added to the map, which lets the caller put
            // all of them into one overlay.
            positionMarkers.add(marker);

        } catch (Exception e) {
            // Any failure, such as an unparsable coordinate, drops only this marker. The batch
            // loop that called this helper carries on with the next entry.
            if (showStackTrace)
                e.printStackTrace();
        }
    }

    /**
     * Uses the same parsing and edge widening as plotPosition, but the marker carries only the
     * registration. Its label bubble is opened at once, with a smaller title and no description,
     * so the registration stays visible on the map. No related object is attached, so a tap
     * listener that casts getRelatedObject cannot be used with these markers.
     */
    public static void plotWithRegPosition(Activity mContext, MapView mapView, VehicleModel.FleetList vPosition) {
        try {
            double lat = Double.parseDouble(vPosition.getLatitude().replaceAll(",", "."));
            double lon = Double.parseDouble(vPosition.getLongitude().replaceAll(",", "."));
            //STORE POSSITIONS TO CONSTANTS
            Constants.NORTH_MOST = (Constants.NORTH_MOST == 0) ? lat : Constants.NORTH_MOST < lat ? lat : Constants.NORTH_MOST;
            Constants.SOUTH_MOST = (Constants.SOUTH_MOST == 0) ? lat : Constants.SOUTH_MOST > lat ? lat : Constants.SOUTH_MOST;
            Constants.LEFT_MOST = (Constants.LEFT_MOST == 0) ? lon : Constants.LEFT_MOST > lon ? lon : Constants.LEFT_MOST;
            Constants.RIGHT_MOST = (Constants.RIGHT_MOST == 0) ? lon : Constants.RIGHT_MOST < lon ? lon : Constants.RIGHT_MOST;

            //ADD OVERLAY MARKERS
            Marker marker = new Marker(mapView, vPosition.getRegistration(), "", new LatLng(lat, lon));
            // The tooltip view is fetched so its title and description can be restyled before the
            // bubble is opened.
            InfoWindow mInfo = marker.getToolTip(mapView);
            View daView = (View) mInfo.getView();
            // The title and description views are looked up by resource name at run time in the
            // app's package, not through compiled ids.
            TextView mTitle = ((TextView) daView.findViewById(mContext.getResources().getIdentifier("id/tooltip_title", null, mContext.getPackageName())));
            TextView mDesc = ((TextView) daView.findViewById(mContext.getResources().getIdentifier("id/tooltip_description", null, mContext.getPackageName())));
            mTitle.setTextSize(10.5f);
            mTitle.setPadding(0, 0, 0, 0);
            // Hiding the description leaves only the registration text in the bubble.
            mDesc.setVisibility(View.GONE);
            mInfo.setOnTouchListener(null);
            // The bubble is opened as soon as the marker is built, so each registration label
            // shows without a tap.
            marker.showBubble(mInfo, mapView, false);

            //SPECIFY IMAGE
            resourceId = ((vPosition.getIgnition() != null && vPosition.getIgnition() == 2)) ? R.drawable.ic_vehicle_ign_on_med : R.drawable.ic_vehicle_ign_off_med;
            Drawable rotatedDrawable = Utils.getRotateDrawable(mContext, resourceId, vPosition.getBearing());
            marker.setIcon(new Icon(rotatedDrawable));
            positionMarkers.add(marker);

        } catch (Exception e) {
            if (showStackTrace)
                e.printStackTrace();
        }
    }

    /**
     * Activity-feed counterpart of plotWithRegPosition. It reads the Out-prefixed coordinates and
     * registration, always uses the ignition-off drawable, and passes a fixed 15 to
     * getRotateDrawable in place of a bearing.
     */
    public static void plotActivityFeedWithRegPosition(Activity mContext, MapView mapView, ActivityFeedRestModel.Datum vPosition) {
        try {
            double lat = Double.parseDouble(vPosition.getOutLatitude().replaceAll(",", "."));
            double lon = Double.parseDouble(vPosition.getOutLongitude().replaceAll(",", "."));
            //STORE POSSITIONS TO CONSTANTS
            Constants.NORTH_MOST = (Constants.NORTH_MOST == 0) ? lat : Constants.NORTH_MOST < lat ? lat : Constants.NORTH_MOST;
            Constants.SOUTH_MOST = (Constants.SOUTH_MOST == 0) ? lat : Constants.SOUTH_MOST > lat ? lat : Constants.SOUTH_MOST;
            Constants.LEFT_MOST = (Constants.LEFT_MOST == 0) ? lon : Constants.LEFT_MOST > lon ? lon : Constants.LEFT_MOST;
            Constants.RIGHT_MOST = (Constants.RIGHT_MOST == 0) ? lon : Constants.RIGHT_MOST < lon ? lon : Constants.RIGHT_MOST;

            //ADD OVERLAY MARKERS
            Marker marker = new Marker(mapView, vPosition.getOutRegistration(), "", new LatLng(lat, lon));
            InfoWindow mInfo = marker.getToolTip(mapView);
            View daView = (View) mInfo.getView();
            TextView mTitle = ((TextView) daView.findViewById(mContext.getResources().getIdentifier("id/tooltip_title", null, mContext.getPackageName())));
            TextView mDesc = ((TextView) daView.findViewById(mContext.getResources().getIdentifier("id/tooltip_description", null, mContext.getPackageName())));
            mTitle.setTextSize(10.5f);
            mTitle.setPadding(0, 0, 0, 0);
            mDesc.setVisibility(View.GONE);
            mInfo.setOnTouchListener(null);
            marker.showBubble(mInfo, mapView, false);


            //SPECIFY IMAGE
            resourceId = R.drawable.ic_vehicle_ign_off_med;
            // The fixed value 15 stands where plotPosition passes a bearing, so every feed marker
            // gets the same icon regardless of the entry.
            Drawable rotatedDrawable = Utils.getRotateDrawable(mContext, resourceId, 15);
            marker.setIcon(new Icon(rotatedDrawable));
            positionMarkers.add(marker);

        } catch (Exception e) {
            if (showStackTrace)
                e.printStackTrace();
        }
    }


    /**
     * Activity-feed counterpart of plotPosition. It builds a description from the Out-prefixed
     * location and timestamp only, attaches the feed entry as the related object and uses the
     * fixed ignition-off drawable.
     */
    public static void plotActivityFeedPosition(Activity mContext, MapView mapView, ActivityFeedRestModel.Datum vPosition) {
        try {
            double lat = Double.parseDouble(vPosition.getOutLatitude().replaceAll(",", "."));
            double lon = Double.parseDouble(vPosition.getOutLongitude().replaceAll(",", "."));
            DecimalFormat format = new DecimalFormat("00");
            //STORE POSSITIONS TO CONSTANTS
            Constants.NORTH_MOST = (Constants.NORTH_MOST == 0) ? lat : Constants.NORTH_MOST < lat ? lat : Constants.NORTH_MOST;
            Constants.SOUTH_MOST = (Constants.SOUTH_MOST == 0) ? lat : Constants.SOUTH_MOST > lat ? lat : Constants.SOUTH_MOST;
            Constants.LEFT_MOST = (Constants.LEFT_MOST == 0) ? lon : Constants.LEFT_MOST > lon ? lon : Constants.LEFT_MOST;
            Constants.RIGHT_MOST = (Constants.RIGHT_MOST == 0) ? lon : Constants.RIGHT_MOST < lon ? lon : Constants.RIGHT_MOST;

            //CREATE MARKER DESCRIPTION
            String mDetails = "";
            // No speed or odometer lines are added for feed entries, so the description holds at
            // most a location line and a time line.
            if (vPosition.getOutPositionDescription() != null)
                mDetails += mContext.getResources().getString(R.string.report_title_location) + " " + vPosition.getOutPositionDescription() + "\n";

            if (vPosition.getOutEventTs() != null)
                mDetails += mContext.getResources().getString(R.string.trip_time) + " " + getDisplayDateTime(vPosition.getOutEventTs(), "yyyy-MM-dd HH:mm:ssZ") + "\n";


            //ADD OVERLAY MARKERS
            Marker marker = new Marker(mapView, vPosition.getOutRegistration(), mDetails, new LatLng(lat, lon));
            // The related object here is an ActivityFeedRestModel.Datum. Only listeners that do
            // not cast it to VehicleModel.FleetList, like the one in
            // plotActivityFeedMultiPositions, work with these markers.
            marker.setRelatedObject(vPosition);

            //SPECIFY IMAGE
            resourceId = R.drawable.ic_vehicle_ign_off_med;
            Drawable rotatedDrawable = Utils.getRotateDrawable(mContext, resourceId, 15);
            marker.setIcon(new Icon(rotatedDrawable));
            positionMarkers.add(marker);

        } catch (Exception e) {
            if (showStackTrace)
                e.printStackTrace();
        }
    }


    /**
     * Plots the fleet vehicles that belong to group mGroupId as description markers with a tap
     * dialog, then fits the camera to them. Any exception is caught, and the map is invalidated
     * either way.
     */
    public static void plotFleetGroupPositions(final Activity mContext, final MapView mapView, final int mGroupId) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    // When the fleet list is null or empty, nothing is cleared or moved, so the
                    // previous markers stay on screen.
                    if (ListHelpers.getVehicleModel().getFleetList() != null && ListHelpers.getVehicleModel().getFleetList().size() > 0) {
                        //REINITIALISE THE POSSITIONS  
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;
                        // The zoom is set to 15 before the overlay is rebuilt; zoomToBoundingBox
                        // below then changes it when the box is fitted.
                        mapView.getController().setZoom(15.0f);
                        // Order matters here. This call sets positionMarkers to null, so the new
                        // list must be assigned after it and before any plotPosition call.
                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : ListHelpers.getVehicleModel().getFleetList()) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null) {
                                // For each fleet entry with coordinates, every group row is
                                // scanned. A row plots the entry when its getGroupVehicleId equals
                                // mGroupId and its vehicle id equals the entry's. A vehicle listed
                                // in more than one matching row gets one marker per row.
                                for (VehicleModel.GroupVehicle group : ListHelpers.getVehicleModel().getVehicleGroup().getGroupVehicles()) {
                                    if (group.getGroupVehicleId() == mGroupId) {
                                        // Vehicle ids are compared with equals, so boxed ids are
                                        // matched by value rather than by reference.
                                        if (mPosition.getVehicleId().equals(group.getVehicleId()))
                                            plotPosition(mContext, mapView, mPosition);
                                    }
                                }
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            // One overlay holds all collected markers. A single tap casts the
                            // marker's related object back to FleetList and opens a dialog with
                            // the marker's title and description. The dialog icon is ic_ign_on
                            // when ignition is 2 and ic_ign_off otherwise. Returning true marks
                            // the gesture as handled; long presses are consumed with no action.
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    int mResId =
                                            ((((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() != null && ((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() == 2)) ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;
                                    int value = ((VehicleModel.FleetList) marker.getRelatedObject()).getVehicleId();
                                    Utils.showGenericDialog(mContext, mResId, marker.getTitle(), marker.getDescription());
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });

                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        /*SET BOUNDING ZOOM LEVEL*/
                        boundingZoomLevel = findZoomLevel();
                        // The padded box built from the widened edges is fitted, and then its
                        // centre is set explicitly. If no vehicle matched the group, the edges are
                        // still zero, and the box is just the 0.07-degree padding around latitude
                        // 0, longitude 0.
                        mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                        mapView.getController().setCenter(boundingZoomLevel.getCenter());
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
                // Invalidation sits outside the try, so the view redraws even after a failure.
                mapView.invalidate();
            }
        });
    }


    /**
     * Group plot with registration labels instead of tap dialogs. Filtering and camera fitting are
     * the same as in plotFleetGroupPositions, but the markers come from plotWithRegPosition.
     */
    public static void plotFleetRegGroupPositions(final Activity mContext, final MapView mapView, final int mGroupId) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (ListHelpers.getVehicleModel().getFleetList() != null && ListHelpers.getVehicleModel().getFleetList().size() > 0) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;
                        mapView.getController().setZoom(15.0f);

                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : ListHelpers.getVehicleModel().getFleetList()) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null) {
                                for (VehicleModel.GroupVehicle group : ListHelpers.getVehicleModel().getVehicleGroup().getGroupVehicles()) {
                                    if (group.getGroupVehicleId() == mGroupId) {
                                        if (mPosition.getVehicleId().equals(group.getVehicleId()))
                                            plotWithRegPosition(mContext, mapView, mPosition);
                                    }
                                }
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            // No gesture listener is given; these markers show their labels all
                            // the time and carry no related object.
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, null);
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        /*SET BOUNDING ZOOM LEVEL*/
                        boundingZoomLevel = findZoomLevel();
                        mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                        mapView.getController().setCenter(boundingZoomLevel.getCenter());
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
                mapView.invalidate();
            }
        });

    }

    /**
     * Plots an explicit list of fleet entries as description markers with tap dialogs. The camera
     * moves only when refresh is 1: a single vehicle is zoomed to level 17 on its own coordinates,
     * while several are fitted with the padded bounding box. Any other refresh value keeps the
     * current view, so markers are redrawn without moving the map.
     */
    public static void plotMultiPositions(final Activity mContext, final MapView mapView, final float prefZoom,
                                          final boolean changeZoom, final List<VehicleModel.FleetList> mVehicles, final int refresh) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    // A null or empty list, or a null map, leaves the previous markers in place.
                    if (mVehicles != null && mVehicles.size() > 0 && mapView != null) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;

                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : mVehicles) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null) {
                                plotPosition(mContext, mapView, mPosition);
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    int mResId =
                                            ((((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() != null && ((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() == 2)) ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;
                                    Utils.showGenericDialog(mContext, mResId, marker.getTitle(), marker.getDescription());
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        SharedPreferences prefs = MainApplication.appInstance.prefs;
                        if (refresh == 1) {
                            if (mVehicles.size() == 1) {
                                // With one vehicle, the camera goes straight to level 17 on it
                                // instead of fitting a box that would be only the padding around a
                                // single point.
                                mapView.getController().setZoomAnimated(17f, new LatLng(Double.parseDouble(mVehicles.get(0).getLatitude()),
                                        Double.parseDouble(mVehicles.get(0).getLongitude())), true, false);
                            } else {
                                /*SET BOUNDING ZOOM LEVEL*/
                                boundingZoomLevel = findZoomLevel();
                                mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                            }
                        }
                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });
    }

    /**
     * Activity-feed version of plotMultiPositions. It sets the zoom to prefZoom first, plots each
     * entry with coordinates through plotActivityFeedPosition, and lets changeZoom, not a refresh
     * flag, decide whether the camera moves.
     */
    public static void plotActivityFeedMultiPositions(final Activity mContext, final MapView mapView, final float prefZoom,
                                                      final boolean changeZoom, final List<ActivityFeedRestModel.Datum> mVehicles) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mVehicles != null && mVehicles.size() > 0 && mapView != null) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;
                        // prefZoom is applied before plotting and remains the zoom level when
                        // changeZoom is false.
                        mapView.getController().setZoom(prefZoom);

                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (ActivityFeedRestModel.Datum mPosition : mVehicles) {
                            if (mPosition.getOutLatitude() != null && mPosition.getOutLongitude() != null) {
                                plotActivityFeedPosition(mContext, mapView, mPosition);
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            // Feed taps always show the ignition-off icon, since the related
                            // object is a feed entry with no ignition value read here.
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    int mResId = R.drawable.ic_ign_off;
                                    Utils.showGenericDialog(mContext, mResId, marker.getTitle(), marker.getDescription());
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }
                        if (changeZoom) {
                            // One entry animates to level 17 on that entry; several entries fit
                            // the padded box built from their widened edges.
                            if (mVehicles.size() == 1) {
                                mapView.getController().setZoomAnimated(17f, new LatLng(Double.parseDouble(mVehicles.get(0).getOutLatitude()),
                                        Double.parseDouble(mVehicles.get(0).getOutLongitude())), true, false);
                            } else {
                                /*SET BOUNDING ZOOM LEVEL*/
                                boundingZoomLevel = findZoomLevel();
                                mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                            }
                        }
                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registration-label version of plotMultiPositions. It uses plotWithRegPosition for each entry
     * and the same refresh rule for the camera.
     */
    public static void plotMultiRegPositions(final Activity mContext, final MapView mapView, final float prefZoom,
                                             final boolean changeZoom, final List<VehicleModel.FleetList> mVehicles, final int refresh) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mVehicles != null && mVehicles.size() > 0 && mapView != null) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;

                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : mVehicles) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null) {
                                plotWithRegPosition(mContext, mapView, mPosition);
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            // Both gestures return true and do nothing else, so taps on these
                            // markers are consumed and open no dialog.
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        SharedPreferences prefs = MainApplication.appInstance.prefs;
                        if (refresh == 1) {
                            if (mVehicles.size() == 1) {
                                mapView.getController().setZoomAnimated(17f, new LatLng(Double.parseDouble(mVehicles.get(0).getLatitude()),
                                        Double.parseDouble(mVehicles.get(0).getLongitude())), true, false);
                            } else {
                                /*SET BOUNDING ZOOM LEVEL*/
                                boundingZoomLevel = findZoomLevel();
                                mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                            }
                        }
                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });

    }


    /**
     * Activity-feed version of plotMultiRegPositions. Labels come from
     * plotActivityFeedWithRegPosition, the zoom starts at prefZoom, and changeZoom controls
     * whether the camera moves.
     */
    public static void plotFeedMultiRegPositions(final Activity mContext, final MapView mapView, final float prefZoom,
                                                 final boolean changeZoom, final List<ActivityFeedRestModel.Datum> mVehicles) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mVehicles != null && mVehicles.size() > 0 && mapView != null) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;
                        mapView.getController().setZoom(prefZoom);

                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (ActivityFeedRestModel.Datum mPosition : mVehicles) {
                            if (mPosition.getOutLatitude() != null && mPosition.getOutLongitude() != null) {
                                plotActivityFeedWithRegPosition(mContext, mapView, mPosition);
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        if (changeZoom) {
                            if (mVehicles.size() == 1) {
                                mapView.getController().setZoomAnimated(17f, new LatLng(Double.parseDouble(mVehicles.get(0).getOutLatitude()),
                                        Double.parseDouble(mVehicles.get(0).getOutLongitude())), true, false);
                            } else {
                                /*SET BOUNDING ZOOM LEVEL*/
                                boundingZoomLevel = findZoomLevel();
                                mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                            }
                        }
                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows only vehicle vId from the fleet list, with a registration label, and zooms to level 17
     * on it. The loop stops at the first entry that has coordinates and a matching id.
     */
    public static void plotFleetRegSinglePositions(final Activity mContext, final MapView mapView, final float prefZoom, final int vId) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (ListHelpers.getVehicleModel().getFleetList() != null && ListHelpers.getVehicleModel().getFleetList().size() > 0) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;

                        // lat and lon start at zero and keep that value when no entry matches, so
                        // the final animation then targets latitude 0, longitude 0.
                        double lat = 0;
                        double lon = 0;
                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : ListHelpers.getVehicleModel().getFleetList()) {
                            // getVehicleId is compared with == against the int vId, so a boxed id
                            // is unboxed and compared by value.
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null && mPosition.getVehicleId() == vId) {
                                // The coordinates are parsed again here, with the same comma
                                // replacement, so the camera can be aimed at this vehicle after it
                                // is plotted.
                                lat = Double.parseDouble(mPosition.getLatitude().replaceAll(",", "."));
                                lon = Double.parseDouble(mPosition.getLongitude().replaceAll(",", "."));
                                plotWithRegPosition(mContext, mapView, mPosition);
                                break;
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, null);
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        /*SET BOUNDING ZOOM LEVEL*/
                        boundingZoomLevel = findZoomLevel();
                        // The box is fitted first and then followed by the animated zoom to level
                        // 17 on the chosen vehicle, so the view ends on the close-up.
                        mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                        mapView.getController().setZoomAnimated(17f, new LatLng(lat, lon), true, false);
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
                mapView.invalidate();
            }
        });

    }

    /**
     * Description-marker version of plotFleetRegSinglePositions. It plots vehicle vId with a tap
     * dialog and animates to level 17 on it, once inside the loop and again after the overlay is
     * added.
     */
    public static void plotFleetSinglePositions(final Activity mContext, final MapView mapView, final float prefZoom, final int vId) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (ListHelpers.getVehicleModel().getFleetList() != null && ListHelpers.getVehicleModel().getFleetList().size() > 0) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;

                        double lat = 0;
                        double lon = 0;
                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : ListHelpers.getVehicleModel().getFleetList()) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null && mPosition.getVehicleId() == vId) {
                                lat = Double.parseDouble(mPosition.getLatitude().replaceAll(",", "."));
                                lon = Double.parseDouble(mPosition.getLongitude().replaceAll(",", "."));
                                plotPosition(mContext, mapView, mPosition);
                                mapView.getController().setZoomAnimated(17f, new LatLng(lat, lon), true, false);
                                break;
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    int mResId =
                                            ((((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() != null && ((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() == 2)) ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;
                                    int value = ((VehicleModel.FleetList) marker.getRelatedObject()).getVehicleId();
                                    Utils.showGenericDialog(mContext, mResId, marker.getTitle(), marker.getDescription());
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });

                            mapView.addItemizedOverlay(fleetPositionsOverlay);

                            /*SET BOUNDING ZOOM LEVEL*/
                            boundingZoomLevel = findZoomLevel();
                            // The fit and the close-up only run when a marker was added. With no
                            // match, the old overlay has still been removed, but the camera stays
                            // where it was.
                            mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                            mapView.getController().setZoomAnimated(17f, new LatLng(lat, lon), true, false);
                        }
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
                mapView.invalidate();
            }
        });

    }

    /**
     * Plots the whole fleet list from ListHelpers as description markers with tap dialogs. The
     * zoom is first set to prefZoom. The padded box is always recomputed and stored in
     * boundingZoomLevel, but the map is fitted to it only when refresh is 1.
     */
    public static void plotFleetMapPositions(final Activity mContext, final MapView mapView, final float prefZoom,
                                             final boolean changeZoom, final int refresh) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    // Needs a map as well as a non-empty fleet list; otherwise nothing is cleared
                    // or redrawn.
                    if (ListHelpers.getVehicleModel().getFleetList() != null && ListHelpers.getVehicleModel().getFleetList().size() > 0 && mapView != null) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;
                        mapView.getController().setZoom(prefZoom);
                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : ListHelpers.getVehicleModel().getFleetList()) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null) {
                                plotPosition(mContext, mapView, mPosition);
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    int mResId =
                                            ((((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() != null && ((VehicleModel.FleetList) marker.getRelatedObject()).getIgnition() == 2)) ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;
                                    int value = ((VehicleModel.FleetList) marker.getRelatedObject()).getVehicleId();
                                    Utils.showGenericDialog(mContext, mResId, marker.getTitle(), marker.getDescription());
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });

                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        /*SET BOUNDING ZOOM LEVEL*/
                        boundingZoomLevel = findZoomLevel();

                        if (refresh == 1) {
                            mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                        }

                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });

    }

    /**
     * Whole-fleet plot with registration labels and no gesture listener. Unlike
     * plotFleetMapPositions, it does not set prefZoom first. The box is stored on every call and
     * applied only when refresh is 1.
     */
    public static void plotFleetRegMapPositions(final Activity mContext, final MapView mapView, final float prefZoom,
                                                final boolean changeZoom, final int refresh) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {

                    if (ListHelpers.getVehicleModel().getFleetList() != null && ListHelpers.getVehicleModel().getFleetList().size() > 0 && mapView != null) {
                        //REINITIALISE THE POSSITIONS
                        Constants.NORTH_MOST = 0;
                        Constants.SOUTH_MOST = 0;
                        Constants.LEFT_MOST = 0;
                        Constants.RIGHT_MOST = 0;
                        removeFleetPositionsOverlay(mapView);
                        positionMarkers = new ArrayList();
                        for (VehicleModel.FleetList mPosition : ListHelpers.getVehicleModel().getFleetList()) {
                            if (mPosition.getLatitude() != null && mPosition.getLongitude() != null) {
                                plotWithRegPosition(mContext, mapView, mPosition);
                            }
                        }

                        //ADD OVERLAY MARKERS
                        if (positionMarkers.size() > 0) {
                            fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, null);
                            mapView.addItemizedOverlay(fleetPositionsOverlay);
                        }

                        /*SET BOUNDING ZOOM LEVEL*/
                        boundingZoomLevel = findZoomLevel();

                        SharedPreferences prefs = MainApplication.appInstance.prefs;

                        if (refresh == 1) {
                            mapView.zoomToBoundingBox(boundingZoomLevel, true, true);
                        }

                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });
    }


    /**
     * Takes the fleet overlay and more off the map: the overlay itself, all child views of the
     * map, the itemized overlay list, and whatever MapView.clear removes. It then nulls both the
     * overlay and positionMarkers. When no fleet overlay is stored, the method does nothing at
     * all.
     */
    private static void removeFleetPositionsOverlay(MapView mapView) {
        if (mapView != null && fleetPositionsOverlay != null) {
            mapView.removeOverlay(fleetPositionsOverlay);
            mapView.removeAllViews();
            mapView.getItemizedOverlays().clear();
            mapView.clear();
            fleetPositionsOverlay = null;
            positionMarkers = null;
        }
    }

    /**
     * Builds the camera box from the shared edges, pushing each side outward by 0.07 degrees to
     * leave a margin around the outermost markers. Example: north 52.0, south 51.5, west -0.2 and
     * east 0.1 give north 52.07, east 0.17, south 51.43 and west -0.27. The edges must have been
     * widened by the plotting helpers first; all-zero edges give a box around latitude 0,
     * longitude 0.
     */
    private static BoundingBox findZoomLevel() {
        double mPadding = 0.07;
        double topPadding = 0.07;
        BoundingBox boundingZoomLevel = new BoundingBox(Constants.NORTH_MOST + topPadding, Constants.RIGHT_MOST + mPadding, Constants.SOUTH_MOST - mPadding, Constants.LEFT_MOST - mPadding);
        return boundingZoomLevel;
    }

    /**
     * Animates the camera to a device location. The zoom is prefsZoomLevel when it lies strictly
     * between 0 and 21; otherwise it is the current zoom if that is at least 17, else 17.
     * Examples: 12 gives 12; 0 with the map at 18 keeps 18; 25 with the map at 14 gives 17. A null
     * map or location does nothing.
     */
    public static void zoomToLocation(MapView mapView, float prefsZoomLevel, Location location) {
        if (mapView != null && location != null) {
            try {
                LatLng myPoint = new LatLng(location);
                prefsZoomLevel = prefsZoomLevel > 0 && prefsZoomLevel < 21 ? prefsZoomLevel : mapView.getZoomLevel() >= 17 ? mapView.getZoomLevel() : 17;
                mapView.getController().setZoomAnimated(prefsZoomLevel, myPoint, true, false);
                mapView.invalidate();
            } catch (Exception e) {
                if (showStackTrace)
                    e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the fleet overlay with a single marker at mLatLng, titled Registration with
     * description mDesc, and centres the map on it. mIcon chooses the map drawable (the
     * ignition-on vehicle drawable when it equals R.drawable.ic_ign_on, otherwise the off
     * drawable) and is also the icon shown in the tap dialog.
     */
    public static void plotPosition(final Activity mContext, final MapView mapView, final float prefZoom, final LatLng mLatLng, final String mDesc, final String Registration, final int mIcon) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    double lat = mLatLng.getLatitude();
                    double lon = mLatLng.getLongitude();

                    // A point at exactly 0,0 is treated as having no position. run returns here,
                    // before anything is removed, and the invalidate call at the end is skipped as
                    // well.
                    if (lat == 0 && lon == 0) {
                        return;
                    }

                    //REINITIALISE THE POSSITIONS
                    removeFleetPositionsOverlay(mapView);
                    positionMarkers = new ArrayList();

                    //ADD OVERLAY MARKERS
                    Marker marker = new Marker(mapView, Registration, mDesc, new LatLng(lat, lon));

                    //SPECIFY IMAGE

                    if (mIcon == R.drawable.ic_ign_on) {
                        resourceId = R.drawable.ic_vehicle_ign_on_med;
                    } else {
                        resourceId = R.drawable.ic_vehicle_ign_off_med;
                    }

                    // A fixed 15 is passed to getRotateDrawable instead of a bearing.
                    Drawable rotatedDrawable = Utils.getRotateDrawable(mContext, resourceId, 15f);
                    marker.setIcon(new Icon(rotatedDrawable));
                    positionMarkers.add(marker);

                    //ADD OVERLAY MARKERS
                    if (positionMarkers.size() > 0) {
                        fleetPositionsOverlay = new ItemizedIconOverlay(mContext, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                            @Override
                            public boolean onItemSingleTapUp(int i, Marker marker) {
                                // The dialog shows mIcon itself, not the vehicle drawable chosen
                                // from it above.
                                Utils.showGenericDialog(mContext, mIcon, marker.getTitle(), marker.getDescription());
                                return true;
                            }

                            @Override
                            public boolean onItemLongPress(int i, Marker marker) {
                                return true;
                            }
                        });
                        mapView.addItemizedOverlay(fleetPositionsOverlay);
                    }

                    // Only the centre changes; the zoom level stays as it was.
                    mapView.getController().setCenter(mLatLng);

                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
                mapView.invalidate();
            }
        });
    }


    /**
     * Draws one step of a trip playback as a marker added straight to the map, titled with the
     * point's time and described by its speed, then centres on it. Index i against total mTot
     * chooses the icon. Index 0 gives the start pin, removes the trip overlay and zooms to 17 on
     * the point. Index mTot - 1 gives the ignition drawable, and any other index the navigation
     * drawable.
     */
    public static void plotPlayTrip(final Activity activity, final MapView mapView, final VehicleTripModel.VehicleTripPosition vehicleTripPosition, final int i, final int mTot) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mapView != null && vehicleTripPosition != null) {

                        String mSpeed;
                        // Metric speed is shown as received, with no space before the unit, e.g.
                        // 50km/h. Otherwise it is converted: 50 / 1.60934 = 31.07, shown as 31mph.
                        if (USE_MATRICS) {
                            mSpeed = vehicleTripPosition.getSpeed() + "km/h";
                        } else {
                            mSpeed = Math.round(vehicleTripPosition.getSpeed() / 1.60934) + "mph";
                        }

                        //ADD OVERLAY MARKERS
                        Marker marker = new Marker(mapView, activity.getString(R.string.report_title_time) + " " + formatTimestamp(vehicleTripPosition.getEventTs(), "HH:mm:ss"), activity.getString(R.string.report_title_speed) + " " + mSpeed, new LatLng(vehicleTripPosition.getLatitude(), vehicleTripPosition.getLongitude()));

                        int resourceId;
                        //AD START MARKER
                        if (i == 0) {
                            resourceId = R.drawable.pinstart;
                            removeVehicleTripPositionsOverlay(mapView);
                            // A Location with an empty provider name is built only to carry the
                            // coordinates into zoomToLocation.
                            Location location = new Location("");
                            location.setLatitude(vehicleTripPosition.getLatitude());
                            location.setLongitude(vehicleTripPosition.getLongitude());
                            zoomToLocation(mapView, 17f, location);
                        }
                        //ADD FINISH MARKERS
                        else if (i == mTot - 1) {
                            // When mTot is 1, index 0 matches the start case first, so a
                            // single-point trip gets the start pin rather than the ignition
                            // drawable.
                            resourceId = ((vehicleTripPosition.getIgnition() != null && vehicleTripPosition.getIgnition() == 2)) ? R.drawable.ic_vehicle_ign_on_med : R.drawable.ic_vehicle_ign_off_med;
                        } else {
                            resourceId = R.drawable.ic_navigation;
                        }

                        Drawable rotatedDrawable = Utils.getRotateDrawable(activity, resourceId, vehicleTripPosition.getBearing());
                        marker.setIcon(new Icon(rotatedDrawable));

                        mapView.addMarker(marker);
                        mapView.getController().setCenter(new LatLng(vehicleTripPosition.getLatitude(), vehicleTripPosition.getLongitude()));

                        mapView.invalidate();
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws a whole stored trip. Each point with non-zero coordinates becomes a marker added
     * directly to the map, titled with the vehicle's registration and described by location, time,
     * speed and odometer. The first list element gets the start pin and zooms to 17, the last gets
     * the ignition drawable, and the rest get the navigation drawable. The map is centred on each
     * point in turn, so it ends on the last one plotted.
     */
    public static void plotVehicleTripPositions(final Activity activity, final MapView mapView, float prefsZoomLevel,
                                                final List<VehicleTripModel.VehicleTripPosition> vehicleTripPositions,
                                                final boolean isRefresh, final int centerZoom) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mapView != null && vehicleTripPositions != null && vehicleTripPositions.size() > 0) {
                        // The previous trip overlay is removed before drawing, and removed again
                        // when the first point is drawn.
                        removeVehicleTripPositionsOverlay(mapView);

                        ArrayList<Marker> positionMarkers = new ArrayList();
                        // i counts list positions, not plotted markers. It also advances for
                        // skipped points, so the start and finish tests refer to the first and
                        // last list elements.
                        int i = 0;
                        Location location = new Location("");
                        for (VehicleTripModel.VehicleTripPosition vehicleTripPosition : vehicleTripPositions) {
                            //SKIP NO POSITIONS
                            if (vehicleTripPosition.getLatitude() == 0 && vehicleTripPosition.getLongitude() == 0) {
                                i++;
                                continue;
                            }


                            //GET SPEED
                            String mSpeed = "";
                            if (vehicleTripPosition.getSpeed() != null) {
                                if (USE_MATRICS) {
                                    mSpeed = vehicleTripPosition.getSpeed() + "km/h";
                                } else {
                                    mSpeed = Math.round(vehicleTripPosition.getSpeed() / 1.60934) + "mph";
                                }
                            }

                            String mOdometer = "";
                            VehicleModel.FleetList reg = null;
                            // Rebuilds mSpeed with a space before the unit, e.g. 100 km/h or 62
                            // mph; this is the value that goes into the description.
                            if (vehicleTripPosition.getSpeed() != null) {
                                if (USE_MATRICS) {
                                    mSpeed = vehicleTripPosition.getSpeed() + " km/h";
                                } else {
                                    mSpeed = Math.round(vehicleTripPosition.getSpeed() / 1.60934) + " mph";
                                }
                            }

                            //GET ODOMETER
                            if (vehicleTripPosition.getOdometer() != null) {
                                // The odometer is divided by 1000, and for miles also by 1.60934,
                                // then rounded: 250000 gives 250 km or 155 miles. When it is null,
                                // the odometer line still appears with an empty value.
                                if (USE_MATRICS) {
                                    mOdometer = Math.round(vehicleTripPosition.getOdometer() / 1000) + " km";
                                } else {
                                    mOdometer = Math.round(vehicleTripPosition.getOdometer() / 1000 / 1.60934) + " miles";
                                }
                            }

                            //GET VEHICLE DETAILS
                            if (vehicleTripPosition.getVehicleId() != null) {
                                // The registration is looked up from the vehicle id; with a null
                                // id, the marker title is an empty string.
                                reg = ListHelpers.getVehicle(vehicleTripPosition.getVehicleId());
                            }

                            //CREATE MARKER DESCRIPTION
                            String mDetails = activity.getResources().getString(R.string.report_title_location) + " " + vehicleTripPosition.getPositionDescription() + "\n";
                            // The time line is left out when the formatted time is shorter than 3
                            // characters, which includes an empty result from formatTimestamp.
                            mDetails += (formatTimestamp(vehicleTripPosition.getEventTs(), "HH:mm:ss").length() < 3) ? "" : activity.getResources().getString(R.string.trip_time) + " " + formatTimestamp(vehicleTripPosition.getEventTs(), "HH:mm:ss") + "\n";
                            mDetails += activity.getResources().getString(R.string.report_title_speed) + " " + mSpeed + "\n";
                            mDetails += activity.getResources().getString(R.string.map_title_odometer) + " " + mOdometer + " ";

                            //ADD OVERLAY MARKERS
                            Marker marker = new Marker(mapView, ((reg != null) ? reg.getRegistration() :
                                    ""), mDetails, new LatLng(vehicleTripPosition.getLatitude(), vehicleTripPosition.getLongitude()));

                            int resourceId;
                            //ADD START MARKER
                            if (i == 0) {
                                resourceId = R.drawable.pinstart;
                                removeVehicleTripPositionsOverlay(mapView);
                                location.setLatitude(vehicleTripPosition.getLatitude());
                                location.setLongitude(vehicleTripPosition.getLongitude());

                                zoomToLocation(mapView, 17f, location);
                            }
                            //ADD FINISH MARKER
                            else if (i == vehicleTripPositions.size() - 1) {
                                resourceId = ((vehicleTripPosition.getIgnition() != null && vehicleTripPosition.getIgnition() == 2)) ? R.drawable.ic_vehicle_ign_on_med : R.drawable.ic_vehicle_ign_off_med;
                            } else {
                                resourceId = R.drawable.ic_navigation;
                            }

                            float b = vehicleTripPosition.getBearing();
                            Drawable rotatedDrawable = Utils.getRotateDrawable(activity, resourceId, b);
                            marker.setIcon(new Icon(rotatedDrawable));

                            mapView.addMarker(marker);
                            mapView.getController().setCenter(new LatLng(vehicleTripPosition.getLatitude(), vehicleTripPosition.getLongitude()));

                            mapView.invalidate();

                            // Advanced here for plotted points and in the skip branch for skipped
                            // ones, so each list element counts exactly once.
                            i++;

                            // The overlay is rebuilt for every plotted point over the local
                            // positionMarkers list declared above, which shadows the static field
                            // of the same name. The stored reference is what
                            // removeVehicleTripPositionsOverlay later takes off the map.
                            vehicleTripPositionsOverlay = new ItemizedIconOverlay(activity, positionMarkers, new ItemizedIconOverlay.OnItemGestureListener<Marker>() {
                                @Override
                                public boolean onItemSingleTapUp(int i, Marker marker) {
                                    Utils.showGenericDialog(activity, R.drawable.ic_info_outline_black_48dp, marker.getTitle(), marker.getDescription());
                                    return true;
                                }

                                @Override
                                public boolean onItemLongPress(int i, Marker marker) {
                                    return true;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    if (showStackTrace)
                        e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes only the trip overlay. The static reference is kept, so calling this again repeats
     * the same removal.
     */
    public static void removeVehicleTripPositionsOverlay(MapView mapView) {
        if (mapView != null && vehicleTripPositionsOverlay != null) {
            mapView.removeOverlay(vehicleTripPositionsOverlay);
        }
    }

    /**
     * Forgets the fleet overlay and the marker list without touching any map. Afterwards
     * removeFleetPositionsOverlay does nothing until a new overlay is stored, and positionMarkers
     * must be reassigned before a helper appends to it.
     */
    public static void ClearMakers() {
        fleetPositionsOverlay = null;
        positionMarkers = null;
    }
}
