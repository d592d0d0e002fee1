/*
 * Gson target for one trip record. Each private field is bound to a snake_case JSON key by
 * @SerializedName, and the accessors pass values through unchanged. Ids, counts and odometer
 * values are boxed Integer, the driver flag is a Boolean, and timestamps, locations and trip time
 * stay raw Strings with no parsing. None of the fields carries @Expose, so a Gson instance set to
 * exclude unexposed fields would leave every field unset. Absent keys leave fields null.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

public class TripListModel {

    /**
     * userId and vehicleId are Integer rather than int, so a missing or null key yields null.
     * Auto-unboxing such a value into an int, for example in an int comparison, throws
     * NullPointerException.
     */
    @SerializedName("user_id")
    private Integer userId;

    /**
     * vehicleId is numeric here, while the other report models in this package hold vehicle_id as
     * a String, so matching across them needs a conversion.
     */
    @SerializedName("vehicle_id")
    private Integer vehicleId;

    @SerializedName("client_driver_id")
    private String clientDriverId;

    @SerializedName("driver_name")
    private String driverName;

    @SerializedName("client_driver_tag_description")
    private String clientDriverTagDescription;

    @SerializedName("identification_tag")
    private String identificationTag;

    @SerializedName("client_trip_type_id")
    private String clientTripTypeId;

    @SerializedName("trip_type_description")
    private String tripTypeDescription;

    @SerializedName("client_trip_description")
    private String clientTripDescription;

    @SerializedName("client_trip_additional_description")
    private String clientTripAdditionalDescription;

    @SerializedName("start_terminal_event_id")
    private String startTerminalEventId;

    /**
     * Start and end timestamps keep the text the JSON sent. Nothing here parses or orders them, so
     * sorting or comparing trips by time needs parsing first.
     */
    @SerializedName("start_timestamp")
    private String startTimestamp;

    @SerializedName("end_terminal_event_id")
    private String endTerminalEventId;

    @SerializedName("end_timestamp")
    private String endTimestamp;

    @SerializedName("start_location")
    private String startLocation;

    @SerializedName("end_location")
    private String endLocation;

    /**
     * Odometer readings and tripDistance are separate fields, and nothing here derives one from
     * another. Subtracting startOdometer from endOdometer throws NullPointerException if either
     * reading is null.
     */
    @SerializedName("start_odometer")
    private Integer startOdometer;

    @SerializedName("end_odometer")
    private Integer endOdometer;

    @SerializedName("trip_distance")
    private Integer tripDistance;

    @SerializedName("trip_time")
    private String tripTime;

    @SerializedName("event_count")
    private Integer eventCount;

    @SerializedName("trip_exceptions")
    private Integer tripExceptions;

    @SerializedName("input_state")
    private String inputState;

    @SerializedName("speed_count")
    private Integer speedCount;

    @SerializedName("sensor_count")
    private Integer sensorCount;

    /**
     * validDriver is null when the key is absent. Testing it directly in an if statement unboxes
     * it and throws NullPointerException, while Boolean.TRUE.equals(getValidDriver()) treats null
     * as false.
     */
    @SerializedName("valid_driver")
    private Boolean validDriver;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getClientDriverId() {
        return clientDriverId;
    }

    public void setClientDriverId(String clientDriverId) {
        this.clientDriverId = clientDriverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getClientDriverTagDescription() {
        return clientDriverTagDescription;
    }

    public void setClientDriverTagDescription(String clientDriverTagDescription) {
        this.clientDriverTagDescription = clientDriverTagDescription;
    }

    public String getIdentificationTag() {
        return identificationTag;
    }

    public void setIdentificationTag(String identificationTag) {
        this.identificationTag = identificationTag;
    }

    public String getClientTripTypeId() {
        return clientTripTypeId;
    }

    public void setClientTripTypeId(String clientTripTypeId) {
        this.clientTripTypeId = clientTripTypeId;
    }

    public String getTripTypeDescription() {
        return tripTypeDescription;
    }

    public void setTripTypeDescription(String tripTypeDescription) {
        this.tripTypeDescription = tripTypeDescription;
    }

    public String getClientTripDescription() {
        return clientTripDescription;
    }

    public void setClientTripDescription(String clientTripDescription) {
        this.clientTripDescription = clientTripDescription;
    }

    /**
     * Gson fills clientTripAdditionalDescription by reflection on the field, so it gets its value
     * from JSON without a setter. This getter is the only accessor for it.
     */
    public String getClientTripAdditionalDescription() {
        return clientTripAdditionalDescription;
    }

    public String getStartTerminalEventId() {
        return startTerminalEventId;
    }

    public void setStartTerminalEventId(String startTerminalEventId) {
        this.startTerminalEventId = startTerminalEventId;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getEndTerminalEventId() {
        return endTerminalEventId;
    }

    public void setEndTerminalEventId(String endTerminalEventId) {
        this.endTerminalEventId = endTerminalEventId;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public Integer getStartOdometer() {
        return startOdometer;
    }

    public void setStartOdometer(Integer startOdometer) {
        this.startOdometer = startOdometer;
    }

    public Integer getEndOdometer() {
        return endOdometer;
    }

    public void setEndOdometer(Integer endOdometer) {
        this.endOdometer = endOdometer;
    }

    public Integer getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(Integer tripDistance) {
        this.tripDistance = tripDistance;
    }

    /**
     * tripTime is a String, not a number, so the duration arrives in whatever text form the JSON
     * carries.
     */
    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public Integer getEventCount() {
        return eventCount;
    }

    public void setEventCount(Integer eventCount) {
        this.eventCount = eventCount;
    }

    /**
     * tripExceptions, eventCount, speedCount and sensorCount come back as boxed Integers and may
     * be null, so add or compare them only after a null check.
     */
    public Integer getTripExceptions() {
        return tripExceptions;
    }

    public void setTripExceptions(Integer tripExceptions) {
        this.tripExceptions = tripExceptions;
    }

    public String getInputState() {
        return inputState;
    }

    public void setInputState(String inputState) {
        this.inputState = inputState;
    }

    public Integer getSpeedCount() {
        return speedCount;
    }

    public void setSpeedCount(Integer speedCount) {
        this.speedCount = speedCount;
    }

    public Integer getSensorCount() {
        return sensorCount;
    }

    public void setSensorCount(Integer sensorCount) {
        this.sensorCount = sensorCount;
    }

    public Boolean getValidDriver() {
        return validDriver;
    }

    public void setValidDriver(Boolean validDriver) {
        this.validDriver = validDriver;
    }
}
