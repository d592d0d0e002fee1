/*
 * Gson target for map display settings: errors and proceed flags, a URL, minimum, maximum and
 * preferred zoom levels, a date format and a default country. Every field carries @Expose, so all
 * of them survive a Gson configured to exclude unexposed fields. Values are stored as parsed, with
 * no range checks between the zoom bounds.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapTilesModel {

    @Expose
    @SerializedName("errors")
    private Boolean errors;
    @Expose
    @SerializedName("proceed")
    private Boolean proceed;
    @Expose
    private String url;
    /**
     * Boxed Integer: a missing zoom key stays null, and nothing here supplies a default or checks
     * that it falls between minZoom and maxZoom.
     */
    @Expose
    private Integer maxZoom;
    @Expose
    private Integer minZoom;
    /**
     * The payload's "data" key lands in this field, so getLabel returns that value as a string.
     */
    @Expose
    @SerializedName("data")
    private String label;
    @Expose
    private String dateFormat;
    @Expose
    private String defaultCountry;
    @Expose
    private Integer niceZoom;

    public Boolean getProceed() {
        return proceed;
    }

    public void setProceed(Boolean proceed) {
        this.proceed = proceed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getErrors() {
        return errors;
    }

    public void setErrors(Boolean errors) {
        this.errors = errors;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(Integer minZoom) {
        this.minZoom = minZoom;
    }

    public Integer getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(Integer maxZoom) {
        this.maxZoom = maxZoom;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public Integer getNiceZoom() {
        return niceZoom;
    }

    public void setNiceZoom(Integer niceZoom) {
        this.niceZoom = niceZoom;
    }


}
