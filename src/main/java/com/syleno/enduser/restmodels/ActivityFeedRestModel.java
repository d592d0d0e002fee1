/*
 * Holds a Gson-mapped response whose data array lists activity entries for vehicles, each with
 * time, position, driver, duration, speed, alert count, status and message. Gson fills the fields
 * by the JSON keys in the @SerializedName annotations, so the Java names can change but the quoted
 * keys must match the server. The errors and proceed flags travel beside the list.
 */
package com.syleno.enduser.restmodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedRestModel {

    /**
     * Boxed Boolean, so it stays null rather than false when the response has no errors key;
     * unboxing it without a check would throw.
     */
    @SerializedName("errors")
    private Boolean errors;
    /**
     * Filled from the msg key but has no getter or setter here, so only reflection-based code such
     * as Gson touches it.
     */
    @SerializedName("msg")
    private String msg;
    @SerializedName("proceed")
    private Boolean proceed;
    /**
     * Starts as an empty list, so a response without a data key still yields an empty list, since
     * Gson runs the no-argument constructor when one exists; an explicit null in the JSON replaces
     * it with null.
     */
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

    /**
     * Returns the stored list itself, so changes made by the caller show up in this model.
     */
    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One feed entry; every value, including coordinates, duration, speed and alert count, is kept
     * as a String, and Gson reads a JSON number in as its text, so callers must parse it before
     * any arithmetic.
     */
    public class Datum {

        @SerializedName("out_vehicle_id")
        private String outVehicleId;
        @SerializedName("out_registration")
        private String outRegistration;
        @SerializedName("out_event_ts")
        private String outEventTs;
        @SerializedName("out_latitude")
        private String outLatitude;
        @SerializedName("out_longitude")
        private String outLongitude;
        @SerializedName("out_driver")
        private String outDriver;
        @SerializedName("out_position_description")
        private String outPositionDescription;
        @SerializedName("out_duration")
        private String outDuration;
        @SerializedName("out_avg_speed")
        private String outAvgSpeed;
        @SerializedName("out_alert_count")
        private String outAlertCount;
        @SerializedName("out_status")
        private String outStatus;
        @SerializedName("out_message")
        private String outMessage;

        public String getOutVehicleId() {
            return outVehicleId;
        }

        public void setOutVehicleId(String outVehicleId) {
            this.outVehicleId = outVehicleId;
        }

        public String getOutRegistration() {
            return outRegistration;
        }

        public void setOutRegistration(String outRegistration) {
            this.outRegistration = outRegistration;
        }

        public String getOutEventTs() {
            return outEventTs;
        }

        public void setOutEventTs(String outEventTs) {
            this.outEventTs = outEventTs;
        }

        public String getOutLatitude() {
            return outLatitude;
        }

        public void setOutLatitude(String outLatitude) {
            this.outLatitude = outLatitude;
        }

        public String getOutLongitude() {
            return outLongitude;
        }

        public void setOutLongitude(String outLongitude) {
            this.outLongitude = outLongitude;
        }

        public String getOutDriver() {
            return outDriver;
        }

        public void setOutDriver(String outDriver) {
            this.outDriver = outDriver;
        }

        public String getOutPositionDescription() {
            return outPositionDescription;
        }

        public void setOutPositionDescription(String outPositionDescription) {
            this.outPositionDescription = outPositionDescription;
        }

        public String getOutDuration() {
            return outDuration;
        }

        public void setOutDuration(String outDuration) {
            this.outDuration = outDuration;
        }

        public String getOutAvgSpeed() {
            return outAvgSpeed;
        }

        public void setOutAvgSpeed(String outAvgSpeed) {
            this.outAvgSpeed = outAvgSpeed;
        }

        public String getOutAlertCount() {
            return outAlertCount;
        }

        public void setOutAlertCount(String outAlertCount) {
            this.outAlertCount = outAlertCount;
        }

        public String getOutStatus() {
            return outStatus;
        }

        public void setOutStatus(String outStatus) {
            this.outStatus = outStatus;
        }

        public String getOutMessage() {
            return outMessage;
        }

        public void setOutMessage(String outMessage) {
            this.outMessage = outMessage;
        }

    }
}
