/*
 * Holds one vehicle position record as it is read from or written to JSON with Gson, with one
 * field per JSON key and a getter and setter for each. Gson fills the fields through reflection
 * from the @SerializedName keys, so the Java field names can differ from the JSON. Callers then
 * read the values back through the getters. Nothing here parses, checks or converts a value.
 * Timestamps, coordinates and several sensor readings stay as raw strings or untyped objects, and
 * the caller must interpret them.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehicleTripPositionModel {
    /**
     * Kept as text, unlike the other ids, which are Integer. Gson's String adapter also accepts a
     * JSON number or boolean, so a value of 1234 arrives as "1234" rather than failing.
     */
    @SerializedName("terminal_event_id")
    @Expose
    private String terminalEventId;
    /**
     * Boxed Integer fields stay null when the key is absent or set to JSON null, which keeps "not
     * sent" apart from 0. Unboxing one of them, as in int t = getTerminalEventTypeId(), throws
     * NullPointerException in that case. A fractional or out-of-range number in any Integer field
     * makes the whole parse fail.
     */
    @SerializedName("terminal_event_type_id")
    @Expose
    private Integer terminalEventTypeId;
    @SerializedName("terminal_id")
    @Expose
    private Integer terminalId;
    @SerializedName("vehicle_id")
    @Expose
    private Integer vehicleId;
    @SerializedName("recieved_ts")
    @Expose
    private String recievedTs;
    /**
     * Coordinates are stored as text. A JSON number such as 18.42 becomes the string "18.42",
     * which the caller has to turn into a number, for example with Double.parseDouble, after
     * checking for null.
     */
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    /**
     * Speed is read as a whole number. A value such as 57.5 in the JSON would make the parse throw
     * rather than round.
     */
    @SerializedName("speed")
    @Expose
    private Integer speed;
    @SerializedName("bearing")
    @Expose
    private Integer bearing;
    @SerializedName("ignition")
    @Expose
    private Integer ignition;
    @SerializedName("event_geom")
    @Expose
    private String eventGeom;
    @SerializedName("event_description")
    @Expose
    private String eventDescription;
    @SerializedName("road_speed")
    @Expose
    private Integer roadSpeed;
    @SerializedName("odometer")
    @Expose
    private Integer odometer;
    @SerializedName("event_ts")
    @Expose
    private String eventTs;
    @SerializedName("gps_fix_type")
    @Expose
    private Integer gpsFixType;
    @SerializedName("gps_accuracy")
    @Expose
    private Integer gpsAccuracy;
    @SerializedName("exceptions")
    @Expose
    private Integer exceptions;
    @SerializedName("input_state")
    @Expose
    private String inputState;
    @SerializedName("output_state")
    @Expose
    private Integer outputState;
    @SerializedName("vgsm")
    @Expose
    private String vgsm;
    @SerializedName("vext")
    @Expose
    private String vext;
    /**
     * Like the other String readings, linearG and lateralG keep whatever text or number text
     * arrives. A caller that does arithmetic must parse them and handle null or non-numeric
     * strings.
     */
    @SerializedName("linear_g")
    @Expose
    private String linearG;
    @SerializedName("lateral_g")
    @Expose
    private String lateralG;
    @SerializedName("seq_no")
    @Expose
    private Integer seqNo;
    @SerializedName("position_description_id")
    @Expose
    private Integer positionDescriptionId;
    @SerializedName("gprs")
    @Expose
    private Integer gprs;
    @SerializedName("analog_0")
    @Expose
    private Integer analog0;
    @SerializedName("analog_1")
    @Expose
    private Integer analog1;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("analog_2")
    @Expose
    private Integer analog2;
    @SerializedName("unit_temp")
    @Expose
    private Integer unitTemp;
    /**
     * Gson binds by field, not by accessor, so the key stays x_accel even though the accessors are
     * named getXAccel and setXAccel.
     */
    @SerializedName("x_accel")
    @Expose
    private String xAccel;
    @SerializedName("y_accel")
    @Expose
    private String yAccel;
    @SerializedName("z_accel")
    @Expose
    private String zAccel;
    @SerializedName("rpm")
    @Expose
    private Integer rpm;
    /**
     * Object-typed fields take whatever JSON shape arrives. With default Gson settings a number
     * becomes a Double, so 42 is read as 42.0; a string becomes a String, an object a Map and an
     * array a List. JSON null leaves the field null.
     */
    @SerializedName("fuel_level")
    @Expose
    private Object fuelLevel;
    @SerializedName("oil_temp")
    @Expose
    private Object oilTemp;
    @SerializedName("water_temp")
    @Expose
    private Object waterTemp;
    @SerializedName("oil_pressure")
    @Expose
    private Object oilPressure;
    @SerializedName("abs_engine_load")
    @Expose
    private Object absEngineLoad;
    @SerializedName("calc_engine_load")
    @Expose
    private Object calcEngineLoad;
    /**
     * Unlike the neighbouring engine readings, which are Object, throttlePosition is an Integer,
     * so a fractional value here fails the parse instead of being kept.
     */
    @SerializedName("throttle_position")
    @Expose
    private Integer throttlePosition;
    @SerializedName("manifold_pressure")
    @Expose
    private Object manifoldPressure;
    @SerializedName("fuel_flow_rate")
    @Expose
    private Object fuelFlowRate;
    @SerializedName("fuel_use")
    @Expose
    private Object fuelUse;
    @SerializedName("altitude")
    @Expose
    private Integer altitude;
    @SerializedName("msg_type")
    @Expose
    private Integer msgType;
    @SerializedName("temp1")
    @Expose
    private Object temp1;
    @SerializedName("temp2")
    @Expose
    private Object temp2;
    @SerializedName("temp3")
    @Expose
    private Object temp3;
    @SerializedName("temp4")
    @Expose
    private Object temp4;
    @SerializedName("clock")
    @Expose
    private Integer clock;
    @SerializedName("input_state2")
    @Expose
    private String inputState2;
    /**
     * Declared as Object, like dynamic1 to dynamic4 below, so its runtime type depends on the JSON
     * received and must be checked before casting.
     */
    @SerializedName("profile")
    @Expose
    private Object profile;
    @SerializedName("gear")
    @Expose
    private Integer gear;
    @SerializedName("dynamic1")
    @Expose
    private Object dynamic1;
    @SerializedName("dynamic2")
    @Expose
    private Object dynamic2;
    @SerializedName("dynamic3")
    @Expose
    private Object dynamic3;
    @SerializedName("dynamic4")
    @Expose
    private Object dynamic4;
    @SerializedName("created_ts")
    @Expose
    private String createdTs;
    @SerializedName("position_description")
    @Expose
    private String positionDescription;
    @SerializedName("x0")
    @Expose
    private Integer x0;
    @SerializedName("y0")
    @Expose
    private Integer y0;
    @SerializedName("z")
    @Expose
    private Integer z;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("shapeId")
    @Expose
    private String shapeId;
    /**
     * Starts as an empty list, so a record whose JSON has no sensors key still returns an empty
     * list. An explicit "sensors": null in the JSON replaces it with null, because Gson writes
     * null into non-primitive fields. With default settings, elements come back as Maps, Lists,
     * Strings or Doubles.
     */
    @SerializedName("sensors")
    @Expose
    private List<Object> sensors = new ArrayList<>();
    /**
     * Follows the same rules as sensors: an absent key keeps the empty list, and an explicit JSON
     * null turns it into null.
     */
    @SerializedName("dbitdata")
    @Expose
    private List<Object> dbitdata = new ArrayList<>();

    /**
     * The accessors read and write the fields directly, with no validation or conversion. Every
     * setter accepts null, and the next serialization then leaves that key out.
     */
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

    /**
     * Returns the timestamp exactly as received. Any ordering or time arithmetic needs the caller
     * to parse it first.
     */
    public String getRecievedTs() {
        return recievedTs;
    }

    public void setRecievedTs(String recievedTs) {
        this.recievedTs = recievedTs;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the raw text, so comparing two latitudes as strings would order them by characters
     * rather than by numeric value.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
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

    public Integer getUnitTemp() {
        return unitTemp;
    }

    public void setUnitTemp(Integer unitTemp) {
        this.unitTemp = unitTemp;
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

    public void setZAccel(String zAccel) {
        this.zAccel = zAccel;
    }

    public Integer getRpm() {
        return rpm;
    }

    public void setRpm(Integer rpm) {
        this.rpm = rpm;
    }

    /**
     * The runtime type depends on the JSON, so callers should test it with instanceof, for example
     * against Number, before casting. A blind cast to Integer fails for a value parsed as a
     * Double.
     */
    public Object getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(Object fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public Object getOilTemp() {
        return oilTemp;
    }

    public void setOilTemp(Object oilTemp) {
        this.oilTemp = oilTemp;
    }

    public Object getWaterTemp() {
        return waterTemp;
    }

    public void setWaterTemp(Object waterTemp) {
        this.waterTemp = waterTemp;
    }

    public Object getOilPressure() {
        return oilPressure;
    }

    public void setOilPressure(Object oilPressure) {
        this.oilPressure = oilPressure;
    }

    public Object getAbsEngineLoad() {
        return absEngineLoad;
    }

    public void setAbsEngineLoad(Object absEngineLoad) {
        this.absEngineLoad = absEngineLoad;
    }

    public Object getCalcEngineLoad() {
        return calcEngineLoad;
    }

    public void setCalcEngineLoad(Object calcEngineLoad) {
        this.calcEngineLoad = calcEngineLoad;
    }

    public Integer getThrottlePosition() {
        return throttlePosition;
    }

    public void setThrottlePosition(Integer throttlePosition) {
        this.throttlePosition = throttlePosition;
    }

    public Object getManifoldPressure() {
        return manifoldPressure;
    }

    public void setManifoldPressure(Object manifoldPressure) {
        this.manifoldPressure = manifoldPressure;
    }

    public Object getFuelFlowRate() {
        return fuelFlowRate;
    }

    public void setFuelFlowRate(Object fuelFlowRate) {
        this.fuelFlowRate = fuelFlowRate;
    }

    public Object getFuelUse() {
        return fuelUse;
    }

    public void setFuelUse(Object fuelUse) {
        this.fuelUse = fuelUse;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    /**
     * Returned as a boxed value that may be null. Compare it with equals or unbox it only after a
     * null check.
     */
    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Object getTemp1() {
        return temp1;
    }

    public void setTemp1(Object temp1) {
        this.temp1 = temp1;
    }

    public Object getTemp2() {
        return temp2;
    }

    public void setTemp2(Object temp2) {
        this.temp2 = temp2;
    }

    public Object getTemp3() {
        return temp3;
    }

    public void setTemp3(Object temp3) {
        this.temp3 = temp3;
    }

    public Object getTemp4() {
        return temp4;
    }

    public void setTemp4(Object temp4) {
        this.temp4 = temp4;
    }

    public Integer getClock() {
        return clock;
    }

    public void setClock(Integer clock) {
        this.clock = clock;
    }

    public String getInputState2() {
        return inputState2;
    }

    public void setInputState2(String inputState2) {
        this.inputState2 = inputState2;
    }

    public Object getProfile() {
        return profile;
    }

    public void setProfile(Object profile) {
        this.profile = profile;
    }

    public Integer getGear() {
        return gear;
    }

    public void setGear(Integer gear) {
        this.gear = gear;
    }

    public Object getDynamic1() {
        return dynamic1;
    }

    public void setDynamic1(Object dynamic1) {
        this.dynamic1 = dynamic1;
    }

    public Object getDynamic2() {
        return dynamic2;
    }

    public void setDynamic2(Object dynamic2) {
        this.dynamic2 = dynamic2;
    }

    public Object getDynamic3() {
        return dynamic3;
    }

    public void setDynamic3(Object dynamic3) {
        this.dynamic3 = dynamic3;
    }

    public Object getDynamic4() {
        return dynamic4;
    }

    public void setDynamic4(Object dynamic4) {
        this.dynamic4 = dynamic4;
    }

    public String getCreatedTs() {
        return createdTs;
    }

    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    public String getPositionDescription() {
        return positionDescription;
    }

    public void setPositionDescription(String positionDescription) {
        this.positionDescription = positionDescription;
    }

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

    public String getShapeId() {
        return shapeId;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this record. The result is null only after an explicit JSON null or
     * setSensors(null).
     */
    public List<Object> getSensors() {
        return sensors;
    }

    /**
     * Stores the given reference as-is, so the caller and this record share one list. Passing null
     * replaces the empty default, and getSensors then returns null.
     */
    public void setSensors(List<Object> sensors) {
        this.sensors = sensors;
    }

    public List<Object> getDbitdata() {
        return dbitdata;
    }

    /**
     * Stores the reference without copying. Passing null makes getDbitdata return null instead of
     * an empty list.
     */
    public void setDbitdata(List<Object> dbitdata) {
        this.dbitdata = dbitdata;
    }

}
