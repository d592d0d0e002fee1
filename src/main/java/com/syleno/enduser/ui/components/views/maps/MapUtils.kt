/*
 * Stateless osmdroid helpers for bounding boxes, tile source choice, MapView setup and marker
 * animations. getBoundingBox gathers extreme coordinates and validates them with
 * checkValidBoundingBoxWithTileSystem, which falls back to the whole-world box from
 * defaultBoundingBox. adjustForDistance pads an existing box by a distance-dependent share. Tile
 * selection reads the stored country from PreferencesManager on every call, and setTileOverlay
 * installs the chosen source on the view's tile provider.
 */
package com.syleno.enduser.ui.components.views.maps

import android.content.Context

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.components.views.maps.MapConstants.Companion.COUNTRY_SINGAPORE
import com.syleno.enduser.ui.components.views.maps.MapConstants.Companion.TILES_GENERAL
import com.syleno.enduser.ui.components.views.maps.MapConstants.Companion.TILES_SINGAPORE
import com.syleno.enduser.ui.components.views.maps.MapConstants.MapType
import com.syleno.enduser.ui.components.views.maps.MapConstants.Zoom
import com.syleno.enduser.ui.components.views.maps.mapbox.MapBoxTileSourceFixed
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.gms.measurement.internal.t

import kotlinx.coroutines.CoroutineScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot

import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.TilesOverlay

class MapUtils {
    companion object {

        /**
         * Sets flags on osmdroid's shared Configuration instance, so they affect every map in the
         * process, and nothing here switches them off again.
         */
        fun debug() {
            org.osmdroid.config.Configuration.getInstance().setDebugMode(true)
            org.osmdroid.config.Configuration.getInstance().setDebugMapView(true)
            org.osmdroid.config.Configuration.getInstance().setDebugTileProviders(true)
            org.osmdroid.config.Configuration.getInstance().setDebugMapTileDownloader(true)
        }

        /**
         * add border to BoundingBox to be print to the full map
         * @return boundingBoxLeftRightBotTop
         */
        fun adjustBoundingBoxWithOffset(
            boundingBox: BoundingBox,
            mapView: MapView,
            leftOffset: Int,
            topOffset: Int,
            rightOffset: Int,
            bottomOffset: Int
        ): BoundingBox {
            // Edges become projected pixels at the current zoom, are pushed outward and are
            // converted back. Pixel Y grows southward, so despite the names, adjustedZoomedBoxBot
            // carries the raised north edge and adjustedZoomedBoxTop the lowered south edge. For
            // example, north at pixel 500 with topOffset 100 becomes 400.
            val projection = mapView.projection
            val adjustedZoomedBoxLeft: Long = projection.getLongPixelXFromLongitude(boundingBox.lonWest) - leftOffset
            val adjustedZoomedBoxRight: Long = projection.getLongPixelXFromLongitude(boundingBox.lonEast) + rightOffset
            val adjustedZoomedBoxBot: Long = projection.getLongPixelYFromLatitude(boundingBox.latNorth) - topOffset
            val adjustedZoomedBoxTop: Long = projection.getLongPixelYFromLatitude( boundingBox.latSouth ) + bottomOffset

            // The Long pixels are truncated to Int for fromPixels.
            val boundingTopLeft = projection.fromPixels(
                adjustedZoomedBoxLeft.toInt(),
                adjustedZoomedBoxBot.toInt(),
                null, false)
            val boundingBotRight = projection.fromPixels(
                adjustedZoomedBoxRight.toInt(),
                adjustedZoomedBoxTop.toInt(),
                null, false)
            // fromGeoPoints takes the extremes of both corners, so the order of the two points
            // does not matter.
            val boundingBoxLeftRightBotTop: BoundingBox =
                BoundingBox.fromGeoPoints( listOf(boundingTopLeft, boundingBotRight) )
            return boundingBoxLeftRightBotTop
        }

        /**
         * @param mapView The mapView instance
         * @param marker The marker to be centered (required)
         */
        fun centerTheMarkerInVisibleAreaOfMap(mapView: MapView?, marker: Marker, visibleMapHeight: Int, animSpeed: Long) {
            // A non-positive height returns early, without animating or invalidating.
            if(visibleMapHeight <= 0) return // safeguard from invalid params
            mapView?.let {
                // The controller is cast to MapController, so any other controller type throws.
                // The marker is animated to CENTER_ZOOM, 17.0, over animSpeed milliseconds.
                it.controller?.apply {
                    // animate the center of marker to the center zoom (so that it looks like it's on the screen center)
                    (mapView.controller as MapController).animateTo(
                        marker.position,
                        Zoom.CENTER_ZOOM.level,
                        animSpeed
                    )
                }
            }
            mapView?.invalidate()
        }

        /**
         * get the bounding box enclosing the given geo points
         */
        fun getBoundingBox(geoPoints: List<GeoPoint>): BoundingBox {
            // An empty list returns the whole-world box.
            if (geoPoints.isNotEmpty()) {
                // Seeding with the first point means a single point gives a zero-size box. The
                // points (1, 103) and (2, 104) give north 2, south 1, east 104 and west 103 before
                // the y7 calls.
                var maxLat = geoPoints[0].latitude
                var minLat = geoPoints[0].latitude
                var maxLon = geoPoints[0].longitude
                var minLon = geoPoints[0].longitude
                geoPoints.forEach {
                    if (it.latitude > maxLat) {
                        maxLat = it.latitude
                    }
                    if (it.latitude < minLat) {
                        minLat = it.latitude
                    }
                    if (it.longitude > maxLon) {
                        maxLon = it.longitude
                    }
                    if (it.longitude < minLon) {
                        minLon = it.longitude
                    }
                }
                // The argument order north, east, south, west matches
                // checkValidBoundingBoxWithTileSystem, which returns the whole-world box for
                // values outside the tile system.
                return checkValidBoundingBoxWithTileSystem(y7.b(maxLat), y7.a(maxLon), y7.b(minLat), y7.a(minLon))
            }

            return defaultBoundingBox()
        }

        /**
         * get the map tile source according to country and map type
         */
        fun getTileSource(ctx: Context, type: Int, name: String, has_osm_sat: Boolean) : org.osmdroid.tileprovider.tilesource.ITileSource {
            // A missing country gives an empty name, which selects the general tile suffixes.
            val currentCountryName = PreferencesManager.getInstance(ctx).getCountry()?.name ?: ""
            // The pattern is the country's tiles base, or a fixed fallback host, plus the suffix
            // at index type. It is built before the source is chosen, so type must be in 0..3 even
            // when MAPNIK or MapBox is returned.
            val tilePattern = if (currentCountryName == COUNTRY_SINGAPORE) {
                "${PreferencesManager.getInstance(ctx).getCountry()?.tiles ?: "http://maps.tileserver.example/tilesrv/"}${TILES_SINGAPORE[type]}"
            } else {
                "${PreferencesManager.getInstance(ctx).getCountry()?.tiles ?: "http://maps.tileserver.example/tilesrv/"}${TILES_GENERAL[type]}"
            }
            // DEFAULT_MAP gives osmdroid's MAPNIK, and SATELLITE_MAP gives MapBox only when
            // has_osm_sat is true. Any other name, including SATELLITE_MAP without has_osm_sat,
            // gives an XYTileSource named after name, with zoom 2 to 23 and 256-pixel png tiles at
            // tilePattern.
            val tileSource: org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase = if(name == MapType.DEFAULT_MAP.name) {
                org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK
            } else if(name == MapType.SATELLITE_MAP.name && has_osm_sat) {
                // The access token and map id are read from ctx right after construction, before
                // the source is returned.
                MapBoxTileSourceFixed("MapBoxSatelliteLabelled", 1, 19, 256).apply {
                    retrieveAccessToken(ctx)
                    retrieveMapBoxMapId(ctx)
                }
            }  else {
                org.osmdroid.tileprovider.tilesource.XYTileSource(
                    name, 2, 23, 256, ".png",
                    arrayOf(tilePattern)
                )
            }
            return tileSource
        }

        /**
         * check if the center moved at least half of the new bounding box's width or height
         */
        fun hasBoundingBoxMovedHalfOfNew(oldBoundingBox: BoundingBox, newBoundingBox: BoundingBox): Boolean {
            // The distance is in raw degrees, mixing latitude and longitude. It returns true if it
            // reaches half the new width or half the new height. With a new box 10° wide and 4°
            // tall, centres 2.5° apart give true because 2.5 ≥ 2.
            val distBetween2BoundingBoxCenter = hypot(
                oldBoundingBox.centerLatitude - newBoundingBox.centerLatitude,
                oldBoundingBox.centerLongitude - newBoundingBox.centerLongitude
            )
            val newBBWidth = newBoundingBox.lonEast - newBoundingBox.lonWest
            val newBBHeight = newBoundingBox.latNorth - newBoundingBox.latSouth
            return distBetween2BoundingBoxCenter >= newBBWidth / 2 || distBetween2BoundingBoxCenter >= newBBHeight / 2
        }

        /** The trip lines of the chosen map style: the daily trip draws its lines itself, with no style to set here. */
        fun initLines(owner: androidx.lifecycle.LifecycleOwner, dailyTrip: com.syleno.enduser.ui.screens.home.map_scopes.MapViewSylenoDailyTrip,
                      scope: CoroutineScope, preference: MapType) {}

        /**
         * Each call is null-safe, so a null mapView leaves everything untouched.
         */
        fun initMapViews(mapView: MapView?, viewModelScope: CoroutineScope? = null) {
            mapView?.setVerticalMapRepetitionEnabled(false)
            // Scrolling is limited to the tile system's latitude range, with no extra pixel
            // margin.
            mapView?.setScrollableAreaLimitLatitude(
                MapView.getTileSystem().maxLatitude,
                MapView.getTileSystem().minLatitude,
                0
            )
            mapView?.setMinZoomLevel(Zoom.MIN_ZOOM.level)
            mapView?.setMaxZoomLevel(Zoom.MAX_ZOOM.level)
            mapView?.setTilesScaledToDpi(false)
            // With DPI scaling switched off above, this factor alone sets tile scale: density ≥3
            // gives 2, ≥2 gives 1.5, and anything lower gives 1. A density of 2.75 therefore gives
            // 1.5.
            mapView?.resources?.displayMetrics?.density?.toDouble()?.let {
                if (it >= 3) {
                    mapView.setTilesScaleFactor(2f)
                } else if (it >= 2) {
                    mapView.setTilesScaleFactor(1.5f)
                } else {
                    mapView.setTilesScaleFactor(1f)
                }
            }
            mapView?.setMultiTouchControls(true)
            // Hides the built-in zoom buttons; zooming is left to the multi-touch gestures enabled
            // above.
            mapView?.zoomController?.setVisibility(org.osmdroid.views.CustomZoomButtonsController.Visibility.NEVER)
            // Only a MapViewSyleno receives the scope; for any other MapView it is ignored.
            if(viewModelScope != null && mapView is MapViewSyleno) {
                mapView.viewModelScope(viewModelScope)
            }
        }

        fun isValidGeoCoordination(point: GeoPoint?): Boolean {
            try {
                // (0, 0) counts as invalid along with null. An exception is passed to r3.a and
                // yields false.
                return point != null && (point.latitude != 0.0 || point.longitude != 0.0)
            } catch (exception: java.lang.Exception) {
                r3.a(exception)
            }
            return false
        }

        /**
         * setup the mapView tiles
         */
        fun setTileOverlay(mapView: MapView, type: Int, name: String, has_osm_sat: Boolean) {
            val tileProvider = mapView.getTileProvider()
            val mapContext = mapView.getContext()
            // The source is replaced on the view's existing provider, and invalidate then redraws
            // the map with it.
            tileProvider.setTileSource(getTileSource(mapContext, type, name, has_osm_sat))
            val mTileProvider: TilesOverlay = TilesOverlay(
                mapView.getTileProvider(), mapContext,
                true,
                true
            )
            mTileProvider.setLoadingBackgroundColor(0)
            mapView.invalidate()
        }

        /**
         * animate to the marker in two steps: first to the default zoom, then to the marker zoom
         */
        fun zoomWorldToMarkerAnim(mapView: MapView, marker: Marker, duration: Long) {
            // post queues the animation on the view's message queue. The first leg reaches
            // DEFAULT_ZOOM 5.0 in a third of duration, and the second starts after that third and
            // reaches WITH_MARKER_ZOOM 9.0 in the remaining two thirds. With 3000 ms that is 1000
            // ms to zoom 5, then 2000 ms to zoom 9. Integer division turns 1000 ms into 333 and
            // 666.
            mapView.post {
                (mapView.controller as MapController).animateTo(
                    marker.position,
                    Zoom.DEFAULT_ZOOM.level,
                    duration / 3
                )
                mapView.postDelayed({
                    (mapView.controller as MapController).animateTo(
                        marker.position,
                        Zoom.WITH_MARKER_ZOOM.level,
                        duration * 2 / 3
                    )
                }, duration / 3)
            }
        }

        /**
         * Either value being null gives false, and so does "0" with "0.0". Non-numeric text throws
         * NumberFormatException, which is caught, followed by t.c() and false.
         */
        fun isValidGeoCoordination(latitude: String?, longitude: String?): Boolean {
            try {
                val coordinates = arrayOf(latitude, longitude)
                if (coordinates.any { it == null }) return false
                // Destructuring is safe here because the null check above leaves exactly two
                // elements.
                val (lat, lng) = coordinates.filterNotNull()
                return lat.toDouble() != 0.0 || lng.toDouble() != 0.0
            } catch (exception: Exception) {
                t.c()
                return false
            }
        }
    }
}

/**
 * Expands the bounding box by a share of the given distance (in metres).
 * The share gets smaller as the distance grows.
 */
fun BoundingBox.adjustForDistance(
    distance: Double,
    paddingNorth: Double = 0.0,
    paddingSouth: Double = 0.0
): BoundingBox {
    // Degrees per metre (about 111.32 km per degree)
    val idk = 1 / 111.31949079327356 / 1000
    // The ranges share their endpoints and when takes the first match, so 1000.0 gives 0.4 and
    // 10000.0 gives 0.3. Negative values, NaN and anything above 1000000 give 0.05.
    val scaleDistance = when (distance) {
        in 0.0..1000.0 -> 0.4
        in 1000.0..10000.0 -> 0.3
        in 10000.0..100000.0 -> 0.2
        in 100000.0..1000000.0 -> 0.1
        else -> 0.05
    }

    // Padding in degrees of latitude. For 5000 m: 0.3 × 5000 = 1500 m, or about 0.0135°.
    val padding = scaleDistance * distance * idk

    // Longitude degrees shrink with latitude, so padding is divided by the cosine: at 60°, cos is
    // 0.5 and the padding doubles. The west edge uses latNorth and the east edge latSouth.
    val lonWestPadded = lonWest - padding / cos(latNorth * (PI / 180))
    val lonEastPadded = padding / cos(PI / 180 * latSouth) + lonEast
    // North grows by padding plus paddingNorth, and south shrinks by padding plus paddingSouth,
    // both in degrees. The result goes through the y7 calls but not through
    // checkValidBoundingBoxWithTileSystem.
    return BoundingBox(
        y7.b(padding + paddingNorth + latNorth),
        y7.a(lonEastPadded),
        y7.b(latSouth - (padding + paddingSouth)),
        y7.a(lonWestPadded)
    )
}

fun checkValidBoundingBoxWithTileSystem(north: Double, east: Double, south: Double, west: Double): BoundingBox {
    return try {
        // An exception from the check or from building the box is passed to r3.a and also yields
        // the whole-world box.
        val tileSystem = MapView.getTileSystem()

        // Latitudes and longitudes must lie within the tile system's limits
        if (north >= tileSystem.getMinLatitude() && north <= tileSystem.getMaxLatitude()
            && south >= tileSystem.getMinLatitude() && south <= tileSystem.getMaxLatitude()
            && west >= tileSystem.getMinLongitude() && west <= tileSystem.getMaxLongitude()
            && east >= tileSystem.getMinLongitude() && east <= tileSystem.getMaxLongitude()
        ) {
            // Bounds equal to the tile system limits are accepted, since every comparison is
            // inclusive.
            BoundingBox(north, east, south, west)
        } else {
            r3.a(Throwable("the BoundingBox is not valid"))

            // Fall back to the whole world
            defaultBoundingBox()
        }
    } catch (e: java.lang.Exception) {
        r3.a(e)

        // Fall back to the whole world
        defaultBoundingBox()
    }
}

/**
 * The whole-world fallback for getBoundingBox and checkValidBoundingBoxWithTileSystem, built from
 * the tile system's extreme latitudes and longitudes.
 */
private fun defaultBoundingBox(): BoundingBox {
    // BoundingBox spanning the entire globe
    return BoundingBox(
        MapView.getTileSystem().getMaxLatitude(),
        MapView.getTileSystem().getMaxLongitude(),
        MapView.getTileSystem().getMinLatitude(),
        MapView.getTileSystem().getMinLongitude()
    )
}
