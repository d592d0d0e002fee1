/*
 * Builds the four selectable map styles from saved preferences. Each style gets a MapTilesModel
 * with its label, URL and zoom limits, plus an array of three WebSourceTileLayers, one per tile
 * server. The layer arrays go into Constants.SYLENO_TILE_SOURCE_LIST and the models go to
 * ListHelpers through loadMapTile, both in the same order, so index i in one list matches index i
 * in the other.
 */
package com.syleno.enduser.utils;

import android.content.SharedPreferences;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.MapTilesModel;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.WebSourceTileLayer;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    public static void setupMapTiles() {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        String mMapTileUrl = prefs.getString("KEY_MAP_TILE_URL", "");
        // Labels and tile paths are paired by index, and the loop below reads exactly four of
        // each.
        String[] mMapName = {"Default", "Complete POI", "Google", "Satellite Hybrid"};
        String[] mTiles = new String[]{"mapalt.php/@1", "map_full_poi.php/@1", "mapgv.php/@1", "gmapmix.php/@1"};

        boolean mIsNewZealand = false;
        // Case-insensitive match on the saved country; for these four names the first style
        // switches to a different tile path and, inside the loop, to a fixed host.
        if(prefs.getString("KEY_COUNTRY", "").equalsIgnoreCase("New Zealand") ||
                prefs.getString("KEY_COUNTRY", "").equalsIgnoreCase("USA") ||
                prefs.getString("KEY_COUNTRY", "").equalsIgnoreCase("Portugal") ||
                prefs.getString("KEY_COUNTRY", "").equalsIgnoreCase("Espana")) {
            mIsNewZealand = true;
            mTiles[0] = "mapnik.php/@1";
        }

        List<MapTilesModel> mMapTiles = new ArrayList<>();
        Constants.SYLENO_TILE_SOURCE_LIST = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            MapTilesModel mMapTile = new MapTilesModel();
            mMapTile.setLabel(mMapName[i]);
            mMapTile.setUrl(mMapTileUrl + mTiles[i]);

            if (mIsNewZealand && i == 0) {
                // Overrides only the first style, so the saved base URL is not used for it.
                mMapTile.setUrl("https://tiles#.maps.example/tilesrv/" + mTiles[i]);
            }

            mMapTile.setMinZoom(2);
            mMapTile.setMaxZoom(20);
            mMapTile.setNiceZoom(17);

            // one layer per tile server: '#' becomes the server number, '@1' the tile path
            ITileLayer[] mTile = new ITileLayer[3];
            // For the fixed host, '#' becomes 1 here and 2 and 3 below, and mapnik.php/@1 becomes
            // mapnik.php/{z}/{x}/{y}.png; replaceAll takes a regex, and neither pattern holds a
            // metacharacter.
            mTile[0] = new WebSourceTileLayer(mMapTile.getLabel(),
                    mMapTile.getUrl()
                            .replaceAll("#", "1")
                            .replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName(mMapTile.getLabel())
                    .setAttribution(mMapTile.getLabel())
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20);

            mTile[1] = new WebSourceTileLayer(mMapTile.getLabel(),
                    mMapTile.getUrl()
                            .replaceAll("#", "2")
                            .replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName(mMapTile.getLabel())
                    .setAttribution(mMapTile.getLabel())
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20);
            mTile[2] = new WebSourceTileLayer(mMapTile.getLabel(),
                    mMapTile.getUrl()
                            .replaceAll("#", "3")
                            .replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName(mMapTile.getLabel())
                    .setAttribution(mMapTile.getLabel())
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20);

            // Added in step with mMapTiles so that both lists keep the same indexes.
            Constants.SYLENO_TILE_SOURCE_LIST.add(mTile);
            mMapTiles.add(mMapTile);

        }

        // Constants.SYLENO_TILE_SOURCE_LIST was replaced before the loop, so calling this again
        // rebuilds it rather than adding to it.
        ListHelpers.loadMapTile(mMapTiles);
    }
}
