package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of GET /countries.json. fullURL is the country's server (host, without scheme); it is
 * stored as the base URL when the country is picked.
 */
public class CountryModel {

    @SerializedName("name")
    private String name;
    @SerializedName("fullURL")
    private String fullURL;
    @SerializedName("tiles")
    private String tiles;
    @SerializedName("useMetric")
    private boolean useMetric;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }

    public String getTiles() {
        return tiles;
    }

    public void setTiles(String tiles) {
        this.tiles = tiles;
    }

    public boolean isUseMetric() {
        return useMetric;
    }

    public void setUseMetric(boolean useMetric) {
        this.useMetric = useMetric;
    }

    /**
     * The country spinners show this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
