/*
 * Maps a Gson response listing features, each with an id, an enabled flag, a display flag and a
 * description, alongside errors and proceed flags.
 */
package com.syleno.enduser.restmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeaturesRestModel {

    @Expose
    @SerializedName("errors")
    private Boolean errors;
    @Expose
    @SerializedName("proceed")
    private Boolean proceed;
    @Expose
    @SerializedName("data")
    private List<Datum> data = new ArrayList<Datum>();

    public Boolean getErrors() {
        return errors;
    }

    public void setErrors(Boolean errors) {
        this.errors = errors;
    }

    public Boolean getProceed() {
        return proceed;
    }

    public void setProceed(Boolean proceed) {
        this.proceed = proceed;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public class Datum {

        /**
         * Boxed Integer, so it is null when out_feature_id is absent.
         */
        @SerializedName("out_feature_id")
        private Integer outFeatureId;
        /**
         * Primitive boolean, so a missing or null out_feature_enabled leaves false, and an absent
         * flag reads the same as a disabled one.
         */
        @SerializedName("out_feature_enabled")
        private boolean outFeatureEnabled;
        /**
         * Read from the out_display_feature key even though the field and getter say
         * FeatureDisplay; also false when absent.
         */
        @SerializedName("out_display_feature")
        private boolean outFeatureDisplay;
        @SerializedName("out_feature_decription")
        private String outFeatureDecription;

        public Integer getOutFeatureId() {
            return outFeatureId;
        }

        public void setOutFeatureId(Integer outFeatureId) {
            this.outFeatureId = outFeatureId;
        }

        public boolean getOutFeatureEnabled() {
            return outFeatureEnabled;
        }

        public void setOutFeatureEnabled(boolean outFeatureEnabled) {
            this.outFeatureEnabled = outFeatureEnabled;
        }

        public boolean getOutFeatureDisplay() {
            return outFeatureDisplay;
        }

        public void setOutFeatureDisplay(boolean outFeatureDisplay) {
            this.outFeatureDisplay = outFeatureDisplay;
        }

        public String getOutFeatureDecription() {
            return outFeatureDecription;
        }

        public void setOutFeatureDecription(String outFeatureDecription) {
            this.outFeatureDecription = outFeatureDecription;
        }

    }
}
