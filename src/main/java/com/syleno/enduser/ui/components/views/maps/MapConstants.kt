/*
 * Groups map settings: companion constants for offsets, tile path suffixes, zoom and declustering
 * limits and drawing sizes. It adds a Zoom enum of named levels, a default animation duration and
 * a MapType enum that is parcelled by its constant name.
 */
package com.syleno.enduser.ui.components.views.maps

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

class MapConstants {
    companion object {
        const val BOTTOM_OFFSET = 150
        const val TOP_OFFSET = 100
        const val COUNTRY_SINGAPORE = "Singapore"
        const val ANIMATE_CENTER_SPEED = 3000L
        /**
         * MapUtils.getTileSource picks from this array or TILES_GENERAL with the same type index.
         * Both arrays hold four entries and differ only at index 0, so a type outside 0..3 throws.
         */
        val TILES_SINGAPORE = arrayOf(
            "mapsg.php/",
            "mapgv.php/",
            "gmap.php/",
            "mapmix2.php/"
        )
        val TILES_GENERAL = arrayOf(
            "mapnik.php/",
            "mapgv.php/",
            "gmap.php/",
            "mapmix2.php/"
        )
        const val TILE_SIZE_PIXEL = 256
        const val GOOGLE_MAP = "Google"
        const val MAX_ZOOM_LEVEL = 19.0
        const val ZOOM_MIN_LEVEL = 2
        const val ZOOM_MAX_LEVEL = 23
        const val DECLUSTER_MAX_MARKER_SHOWN = 50
        const val DECLUSTER_MIN_ZOOM_LEVEL = 5.0
        const val DECLUSTER_MAX_ZOOM_LEVEL = 22.0
        const val FLEET_SIZE_PERF_INDICATOR = 8000
        const val FILE_NAME_ENDING = ".png"
        const val MAP_BORDER_SIZE = 60
        const val LINE_WIDTH = 10.0f
        const val DEFAULT_MARKER = 3
        const val GREY_CODE = 103
    }

    /**
     * Levels are doubles for osmdroid. initMapViews uses MIN_ZOOM and MAX_ZOOM as the map's zoom
     * bounds, and MapUtils animates to CENTER_ZOOM, DEFAULT_ZOOM and WITH_MARKER_ZOOM.
     */
    enum class Zoom(val level: Double) {
        MIN_ZOOM(2.5),
        MAX_ZOOM(23.0),
        DEFAULT_ZOOM(5.0),
        CENTER_ZOOM(17.0),
        STEP_ZOOM(3.0),
        WITHOUT_MARKER_ZOOM(10.0),
        WITH_MARKER_ZOOM(9.0)
    }

    object Animation {
        const val DURATION_DEFAULT = 1000L
    }

    /**
     * The parcel carries only the constant's name, and createFromParcel maps it back with valueOf.
     * A null string fails at !! and an unknown name throws IllegalArgumentException.
     */
    @Keep
    enum class MapType : Parcelable {
        /**
         * getTileSource compares these constant names against its name argument to choose a tile
         * source.
         */
        DEFAULT_MAP, GOOGLE_MAP, SATELLITE_MAP;

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
         * framework looks up.
         */
        companion object CREATOR : Parcelable.Creator<MapType> {
            override fun createFromParcel(parcel: Parcel): MapType {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MapType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
