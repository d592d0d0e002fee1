package com.syleno.enduser.ui.components.views.maps.mapbox

import org.osmdroid.tileprovider.tilesource.MapBoxTileSource

/** The MapBox satellite tile source with a name, zoom range and tile size of its own (PNG tiles). */
class MapBoxTileSourceFixed(name: String, zoomMinLevel: Int, zoomMaxLevel: Int, tileSizePixels: Int) :
    MapBoxTileSource(name, zoomMinLevel, zoomMaxLevel, tileSizePixels, ".png")
