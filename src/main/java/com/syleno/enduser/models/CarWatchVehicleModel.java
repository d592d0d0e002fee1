/*
 * Gson target for a vehicle list answer: errors and proceed flags plus a list of Datum entries,
 * each carrying a vehicle id, a registration and an ignition value. @Expose takes effect only when
 * the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarWatchVehicleModel {

    @Expose
    @SerializedName("errors")
    private Boolean errors;
    @Expose
    @SerializedName("proceed")
    private Boolean proceed;
    @Expose
    @SerializedName("data")
    private List<Datum> data = new ArrayList<>();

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

        @SerializedName("out_vehicle_id")
        private Integer outVehicleId;
        @SerializedName("out_registration")
        private String outRegistration;
        /**
         * Kept as the raw string from the payload; no conversion to a boolean or state happens
         * here.
         */
        @SerializedName("out_ignition")
        private String outIgnition;

        public String getOutIgnition() {
            return outIgnition;
        }

        public Integer getOutVehicleId() {
            return outVehicleId;
        }

        /**
         * Stores the argument in outVehicleId, the same field that getOutVehicleId returns.
         */
        public void setOutFeatureId(Integer outFeatureId) {
            this.outVehicleId = outFeatureId;
        }

        public String getOutRegistration() {
            return outRegistration;
        }

        /**
         * Stores the argument in outRegistration, the field that getOutRegistration returns.
         */
        public void setOutFeatureDecription(String outFeatureDecription) {
            this.outRegistration = outFeatureDecription;
        }

    }
}
