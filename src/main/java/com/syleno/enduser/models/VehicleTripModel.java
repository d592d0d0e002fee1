/*
 * Holds one vehicle trip decoded from JSON with Gson. It has a trip summary under the key
 * "tripinfo" and an ordered list of recorded positions under "tripevents". Each @SerializedName
 * string ties a Java field to its JSON key, so the key string, not the field name, is what must
 * match the incoming payload. Both nested types are plain holders with getters and setters;
 * nothing here parses timestamps, converts units or checks that the summary agrees with the
 * positions. Gson fills fields by reflection, so the setters matter only to code that builds or
 * edits a model by hand.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root type to hand to Gson for a trip payload; the summary and position types are reached only
 * through its two fields.
 */
public class VehicleTripModel {

    /**
     * Filled from the JSON array "tripevents", one VehicleTripPosition per element in array order.
     * The constructor starts it as an empty list, so an absent key leaves it empty rather than
     * null, while an explicit JSON null replaces it with null.
     */
    @SerializedName("tripevents")
    private List<VehicleTripPosition> vehicleTripPositions;

    /**
     * Filled from the JSON object "tripinfo"; the constructor does not create one, so it stays
     * null when that key is absent.
     */
    @SerializedName("tripinfo")
    private VehicleTripSummary vehicleTripSummary;


    /**
     * Gson uses this public no-argument constructor before filling fields, which is why the empty
     * list set here survives when "tripevents" is missing. A model built with new likewise starts
     * with an empty, mutable position list and a null summary.
     */
    public VehicleTripModel() {
        vehicleTripPositions = new ArrayList<>();
    }

    /**
     * Can return null, so check it before reading any summary field.
     */
    public VehicleTripSummary getVehicleTripSummary() {
        return vehicleTripSummary;
    }

    /**
     * Stores the given reference as it is. VehicleTripSummary is a non-static inner class, so
     * creating one with new needs an enclosing VehicleTripModel instance, as in model.new
     * VehicleTripSummary().
     */
    public void setVehicleTripSummary(VehicleTripSummary vehicleTripSummary) {
        this.vehicleTripSummary = vehicleTripSummary;
    }

    /**
     * Returns the live list, not a copy, so adding or removing elements changes this model. It can
     * be null if a JSON null or a null setter argument replaced the constructor's default.
     */
    public List<VehicleTripPosition> getVehicleTripPositions() {
        return vehicleTripPositions;
    }

    /**
     * Replaces the list reference without copying, so later changes to the caller's list show
     * through this model; passing null drops the empty-list default.
     */
    public void setVehicleTripPositions(List<VehicleTripPosition> vehicleTripPositions) {
        this.vehicleTripPositions = vehicleTripPositions;
    }

    /**
     * Trip-level totals and identifiers from "tripinfo". Timestamps, trip time and locations stay
     * as raw strings, and counts use Integer so that a missing key reads back as null instead of
     * 0.
     */
    public class VehicleTripSummary {

        /**
         * Driver and tag identifiers are kept as strings, so a value sent as "007" keeps its
         * leading zeros, and no numeric comparison is possible without parsing.
         */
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

        @SerializedName("start_terminal_event_id")
        private String startTerminalEventId;

        /**
         * Kept exactly as sent, with no date parsing, so any ordering or duration math on the
         * start and end timestamps is left to the caller.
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
         * The start and end odometer readings and tripDistance are stored independently, and
         * nothing here computes one from the others. With a start of 1200 and an end of 1250, the
         * distance still reads whatever the feed sent, or null if absent.
         */
        @SerializedName("start_odometer")
        private Integer startOdometer;

        @SerializedName("end_odometer")
        private Integer endOdometer;

        @SerializedName("trip_distance")
        private Integer tripDistance;

        /**
         * A string, unlike the numeric distance, so it cannot be added up or compared numerically
         * without parsing first.
         */
        @SerializedName("trip_time")
        private String tripTime;

        /**
         * Taken from the feed as sent; nothing here ties it to the size of the "tripevents" list,
         * so getVehicleTripPositions().size() is the count of positions actually decoded.
         */
        @SerializedName("event_count")
        private Integer eventCount;

        @SerializedName("trip_exceptions")
        private Integer tripExceptions;

        /**
         * A string here, while VehicleTripPosition pairs a String input state with an Integer
         * output state.
         */
        @SerializedName("input_state")
        private String inputState;

        @SerializedName("speed_count")
        private Integer speedCount;

        @SerializedName("sensor_count")
        private Integer sensorCount;

        /**
         * userId and vehicleId also exist as fields of VehicleTripPosition; nothing here checks
         * that each position's values match the summary's.
         */
        @SerializedName("user_id")
        private Integer userId;

        @SerializedName("vehicle_id")
        private Integer vehicleId;

        /**
         * Returns null when "user_id" was absent; assigning the result to an int without a null
         * check throws NullPointerException on unboxing.
         */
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

        /**
         * Boxed, so computing getEndOdometer() - getStartOdometer() unboxes both and throws
         * NullPointerException if either key was missing.
         */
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
         * Read from "trip_exceptions" as sent; the per-position "exceptions" values are not summed
         * into it here.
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
    }

    /**
     * One recorded point of the trip, taken from an element of "tripevents". The coordinates are
     * primitive doubles while most other numeric readings are boxed, and many sensor readings are
     * strings, so callers must parse those before using them as numbers.
     */
    public class VehicleTripPosition {

        @SerializedName("terminal_event_id")
        private String terminalEventId;

        @SerializedName("terminal_event_type_id")
        private Integer terminalEventTypeId;

        @SerializedName("terminal_id")
        private Integer terminalId;

        @SerializedName("vehicle_id")
        private Integer vehicleId;

        /**
         * The key string must match the JSON spelling "recieved_ts" exactly. Changing it without a
         * matching change in the payload would leave recievedTs null, because Gson fills a field
         * only when its key is present.
         */
        @SerializedName("recieved_ts")
        private String recievedTs;

        /**
         * Primitive double, so a missing or null "longitude" leaves 0.0 rather than null. A point
         * lacking both coordinates reads as 0.0, 0.0 and cannot be told apart from a real reading
         * at that spot.
         */
        @SerializedName("longitude")
        private double longitude;

        @SerializedName("latitude")
        private double latitude;

        /**
         * Boxed, unlike the coordinates: a missing "speed" reads as null, so compare it against
         * roadSpeed only after a null check on both.
         */
        @SerializedName("speed")
        private Integer speed;

        @SerializedName("bearing")
        private Integer bearing;

        @SerializedName("ignition")
        private Integer ignition;

        /**
         * Kept as an opaque string; this class does not decode it, so as far as this code goes it
         * is independent of the latitude and longitude fields.
         */
        @SerializedName("event_geom")
        private String eventGeom;

        @SerializedName("event_description")
        private String eventDescription;

        @SerializedName("road_speed")
        private Integer roadSpeed;

        @SerializedName("odometer")
        private Integer odometer;

        /**
         * Each position carries two timestamps, recieved_ts and event_ts, both unparsed strings.
         * Positions are not sorted by either, so list order is the order of the JSON array.
         */
        @SerializedName("event_ts")
        private String eventTs;

        @SerializedName("gps_fix_type")
        private Integer gpsFixType;

        @SerializedName("gps_accuracy")
        private Integer gpsAccuracy;

        @SerializedName("exceptions")
        private Integer exceptions;

        @SerializedName("input_state")
        private String inputState;

        @SerializedName("output_state")
        private Integer outputState;

        /**
         * This field and the other sensor values typed as String accept a JSON number by keeping
         * its text. By contrast, Integer-typed fields such as seqNo fail to decode a fractional
         * value like 1.5, and Gson raises an exception for the whole payload.
         */
        @SerializedName("vgsm")
        private String vgsm;

        @SerializedName("vext")
        private String vext;

        @SerializedName("linear_g")
        private String linearG;

        @SerializedName("lateral_g")
        private String lateralG;

        /**
         * Decoded as sent; nothing here sorts positions by it or checks for gaps or duplicates.
         */
        @SerializedName("seq_no")
        private Integer seqNo;

        @SerializedName("position_description_id")
        private Integer positionDescriptionId;

        @SerializedName("gprs")
        private Integer gprs;

        @SerializedName("analog_0")
        private Integer analog0;

        @SerializedName("analog_1")
        private Integer analog1;

        @SerializedName("analog_2")
        private Integer analog2;

        @SerializedName("user_id")
        private Integer userId;

        /**
         * The fields start with a lowercase x, y and z, while the accessors are named getXAccel,
         * setXAccel and so on. Gson ignores these methods and fills the fields straight from the
         * "x_accel" style keys.
         */
        @SerializedName("x_accel")
        private String xAccel;

        @SerializedName("y_accel")
        private String yAccel;

        @SerializedName("z_accel")
        private String zAccel;

        @SerializedName("rpm")
        private Integer rpm;

        /**
         * Fuel level, temperatures and pressures are strings, so any arithmetic or threshold check
         * on them needs parsing and a plan for null or non-numeric text.
         */
        @SerializedName("fuel_level")
        private String fuelLevel;

        @SerializedName("oil_temp")
        private String oilTemp;

        @SerializedName("water_temp")
        private String waterTemp;

        @SerializedName("oil_pressure")
        private String oilPressure;

        @SerializedName("abs_engine_load")
        private String absEngineLoad;

        @SerializedName("calc_engine_load")
        private String calcEngineLoad;

        /**
         * An Integer, while the engine-load, manifold-pressure and fuel-flow values next to it are
         * strings, so code treating these readings alike must handle both types.
         */
        @SerializedName("throttle_position")
        private Integer throttlePosition;

        @SerializedName("manifold_pressure")
        private String manifoldPressure;

        @SerializedName("fuel_flow_rate")
        private String fuelFlowRate;

        @SerializedName("fuel_use")
        private String fuelUse;

        /**
         * Boxed, so unlike latitude and longitude a missing "altitude" reads as null rather than
         * 0.
         */
        @SerializedName("altitude")
        private Integer altitude;

        @SerializedName("msg_type")
        private Integer msgType;

        @SerializedName("clock")
        private Integer clock;

        @SerializedName("gear")
        private Integer gear;

        @SerializedName("position_description")
        private String positionDescription;

        /**
         * Filled from the keys "x0", "y0" and "z"; all three are boxed and null when absent.
         */
        @SerializedName("x0")
        private Integer x0;

        @SerializedName("y0")
        private Integer y0;

        @SerializedName("z")
        private Integer z;

        @SerializedName("symbol")
        private String symbol;

        /**
         * This key is camel-cased, unlike the snake_case keys around it, and must match the
         * payload's spelling exactly to be filled.
         */
        @SerializedName("shapeId")
        private String shapeId;

        public String getTerminalEventId() {
            return terminalEventId;
        }

        public void setTerminalEventId(String terminalEventId) {
            this.terminalEventId = terminalEventId;
        }

        public Integer getTerminalEventTypeId() {
            return terminalEventTypeId;
        }

        public void setTerminalEventTypeId(Integer terminalEventTypeId) {
            this.terminalEventTypeId = terminalEventTypeId;
        }

        public Integer getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(Integer terminalId) {
            this.terminalId = terminalId;
        }

        public Integer getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(Integer vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getRecievedTs() {
            return recievedTs;
        }

        public void setRecievedTs(String recievedTs) {
            this.recievedTs = recievedTs;
        }

        /**
         * Never null; it returns 0.0 when "longitude" was missing from the JSON.
         */
        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * Never null; a 0.0 result may mean either a missing key or a true zero latitude.
         */
        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public Integer getSpeed() {
            return speed;
        }

        public void setSpeed(Integer speed) {
            this.speed = speed;
        }

        public Integer getBearing() {
            return bearing;
        }

        public void setBearing(Integer bearing) {
            this.bearing = bearing;
        }

        /**
         * Boxed like the other Integer readings; unboxing it to compare with an int throws
         * NullPointerException when "ignition" was absent.
         */
        public Integer getIgnition() {
            return ignition;
        }

        public void setIgnition(Integer ignition) {
            this.ignition = ignition;
        }

        public String getEventGeom() {
            return eventGeom;
        }

        public void setEventGeom(String eventGeom) {
            this.eventGeom = eventGeom;
        }

        public String getEventDescription() {
            return eventDescription;
        }

        public void setEventDescription(String eventDescription) {
            this.eventDescription = eventDescription;
        }

        public Integer getRoadSpeed() {
            return roadSpeed;
        }

        public void setRoadSpeed(Integer roadSpeed) {
            this.roadSpeed = roadSpeed;
        }

        public Integer getOdometer() {
            return odometer;
        }

        public void setOdometer(Integer odometer) {
            this.odometer = odometer;
        }

        public String getEventTs() {
            return eventTs;
        }

        public void setEventTs(String eventTs) {
            this.eventTs = eventTs;
        }

        public Integer getGpsFixType() {
            return gpsFixType;
        }

        public void setGpsFixType(Integer gpsFixType) {
            this.gpsFixType = gpsFixType;
        }

        public Integer getGpsAccuracy() {
            return gpsAccuracy;
        }

        public void setGpsAccuracy(Integer gpsAccuracy) {
            this.gpsAccuracy = gpsAccuracy;
        }

        /**
         * Per-position value from "exceptions"; the summary's tripExceptions is not computed from
         * these.
         */
        public Integer getExceptions() {
            return exceptions;
        }

        public void setExceptions(Integer exceptions) {
            this.exceptions = exceptions;
        }

        public String getInputState() {
            return inputState;
        }

        public void setInputState(String inputState) {
            this.inputState = inputState;
        }

        public Integer getOutputState() {
            return outputState;
        }

        public void setOutputState(Integer outputState) {
            this.outputState = outputState;
        }

        public String getVgsm() {
            return vgsm;
        }

        public void setVgsm(String vgsm) {
            this.vgsm = vgsm;
        }

        public String getVext() {
            return vext;
        }

        public void setVext(String vext) {
            this.vext = vext;
        }

        public String getLinearG() {
            return linearG;
        }

        public void setLinearG(String linearG) {
            this.linearG = linearG;
        }

        public String getLateralG() {
            return lateralG;
        }

        public void setLateralG(String lateralG) {
            this.lateralG = lateralG;
        }

        /**
         * Returns the raw "seq_no" value or null, so callers that order positions by it must
         * handle missing numbers.
         */
        public Integer getSeqNo() {
            return seqNo;
        }

        public void setSeqNo(Integer seqNo) {
            this.seqNo = seqNo;
        }

        public Integer getPositionDescriptionId() {
            return positionDescriptionId;
        }

        public void setPositionDescriptionId(Integer positionDescriptionId) {
            this.positionDescriptionId = positionDescriptionId;
        }

        public Integer getGprs() {
            return gprs;
        }

        public void setGprs(Integer gprs) {
            this.gprs = gprs;
        }

        public Integer getAnalog0() {
            return analog0;
        }

        public void setAnalog0(Integer analog0) {
            this.analog0 = analog0;
        }

        public Integer getAnalog1() {
            return analog1;
        }

        public void setAnalog1(Integer analog1) {
            this.analog1 = analog1;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Integer getAnalog2() {
            return analog2;
        }

        public void setAnalog2(Integer analog2) {
            this.analog2 = analog2;
        }

        public String getXAccel() {
            return xAccel;
        }

        public void setXAccel(String xAccel) {
            this.xAccel = xAccel;
        }

        public String getYAccel() {
            return yAccel;
        }

        public void setYAccel(String yAccel) {
            this.yAccel = yAccel;
        }

        public String getZAccel() {
            return zAccel;
        }

        /**
         * The parameter is named ZAccel, but it is stored in the field zAccel, so it behaves the
         * same as the other setters.
         */
        public void setZAccel(String ZAccel) {
            this.zAccel = ZAccel;
        }

        public Integer getRpm() {
            return rpm;
        }

        public void setRpm(Integer rpm) {
            this.rpm = rpm;
        }

        public String getFuelLevel() {
            return fuelLevel;
        }

        public void setFuelLevel(String fuelLevel) {
            this.fuelLevel = fuelLevel;
        }

        public String getOilTemp() {
            return oilTemp;
        }

        public void setOilTemp(String oilTemp) {
            this.oilTemp = oilTemp;
        }

        public String getWaterTemp() {
            return waterTemp;
        }

        public void setWaterTemp(String waterTemp) {
            this.waterTemp = waterTemp;
        }

        public String getOilPressure() {
            return oilPressure;
        }

        public void setOilPressure(String oilPressure) {
            this.oilPressure = oilPressure;
        }

        public String getAbsEngineLoad() {
            return absEngineLoad;
        }

        public void setAbsEngineLoad(String absEngineLoad) {
            this.absEngineLoad = absEngineLoad;
        }

        public String getCalcEngineLoad() {
            return calcEngineLoad;
        }

        public void setCalcEngineLoad(String calcEngineLoad) {
            this.calcEngineLoad = calcEngineLoad;
        }

        public Integer getThrottlePosition() {
            return throttlePosition;
        }

        public void setThrottlePosition(Integer throttlePosition) {
            this.throttlePosition = throttlePosition;
        }

        public String getManifoldPressure() {
            return manifoldPressure;
        }

        public void setManifoldPressure(String manifoldPressure) {
            this.manifoldPressure = manifoldPressure;
        }

        public String getFuelFlowRate() {
            return fuelFlowRate;
        }

        public void setFuelFlowRate(String fuelFlowRate) {
            this.fuelFlowRate = fuelFlowRate;
        }

        public String getFuelUse() {
            return fuelUse;
        }

        public void setFuelUse(String fuelUse) {
            this.fuelUse = fuelUse;
        }

        public Integer getAltitude() {
            return altitude;
        }

        public void setAltitude(Integer altitude) {
            this.altitude = altitude;
        }

        public Integer getMsgType() {
            return msgType;
        }

        public void setMsgType(Integer msgType) {
            this.msgType = msgType;
        }

        public Integer getClock() {
            return clock;
        }

        public void setClock(Integer clock) {
            this.clock = clock;
        }

        public Integer getGear() {
            return gear;
        }

        public void setGear(Integer gear) {
            this.gear = gear;
        }

        public String getPositionDescription() {
            return positionDescription;
        }

        public void setPositionDescription(String positionDescription) {
            this.positionDescription = positionDescription;
        }

        /**
         * Returns null when "x0" was absent from the JSON, as with the y0 and z getters.
         */
        public Integer getX0() {
            return x0;
        }

        public void setX0(Integer x0) {
            this.x0 = x0;
        }

        public Integer getY0() {
            return y0;
        }

        public void setY0(Integer y0) {
            this.y0 = y0;
        }

        public Integer getZ() {
            return z;
        }

        public void setZ(Integer z) {
            this.z = z;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        /**
         * Returns the raw "shapeId" value, or null when the key was absent.
         */
        public String getShapeId() {
            return shapeId;
        }

        /**
         * Stores the value as given, with no format check.
         */
        public void setShapeId(String shapeId) {
            this.shapeId = shapeId;
        }
    }
}
