/*
 * Holds the parsed fleet answer as plain Gson-mapped objects: a list of vehicles with their last
 * positions, and one grouping object with two flat lists. Group membership is not nested inside
 * groups or vehicles. It is a separate list of id pairs, so finding a group's vehicles means
 * joining GroupVehicle entries to VehicleGroupList by group id and to FleetList by vehicle id.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's fleet from mobile/fleetlist: every vehicle with its last position ("fleetlist") and
 * the vehicle groups ("vehiclegroup": the groups and which vehicle belongs to which group).
 * The nested classes are inner classes, made with new VehicleModel().new FleetList().
 */
public class VehicleModel {

    /**
     * A model built by its constructor starts with an empty list, so a missing "fleetlist" key
     * leaves it empty; an explicit JSON null, or setFleetList(null), makes it null.
     */
    @SerializedName("fleetlist")
    private List<FleetList> fleetList = new ArrayList<FleetList>();
    /**
     * Has no initializer, so it stays null until the answer carries "vehiclegroup" or
     * setVehicleGroup is called; check it before reading groups.
     */
    @SerializedName("vehiclegroup")
    private VehicleGroup vehicleGroup;

    public List<FleetList> getFleetList() {
        // Returns the stored list itself, not a copy, so adding or removing rows here changes the
        // model.
        return fleetList;
    }

    public void setFleetList(List<FleetList> fleetList) {
        // Keeps the caller's list by reference, so later changes to that list show through
        // getFleetList.
        this.fleetList = fleetList;
    }

    public VehicleGroup getVehicleGroup() {
        return vehicleGroup;
    }

    public void setVehicleGroup(VehicleGroup vehicleGroup) {
        this.vehicleGroup = vehicleGroup;
    }

    /**
     * One vehicle and its last reported position. Coordinates are strings; ignition is 2 when on,
     * 1 when off. selected is the row's check state in the vehicle lists, not server data.
     */
    public class FleetList {

        /**
         * Boxed like the other numbers here: a key missing from the answer leaves null, and
         * unboxing that into an int throws a NullPointerException.
         */
        @SerializedName("vehicle_id")
        private Integer vehicleId;
        @SerializedName("registration")
        private String registration;
        @SerializedName("vehicle_description")
        private String vehicleDescription;
        @SerializedName("client_vehicle_description")
        private String clientVehicleDescription;
        @SerializedName("client_driver_description")
        private String clientDriverDescription;
        /**
         * Kept as the text that was sent, so it must be parsed before use as a coordinate; a
         * missing key leaves null.
         */
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("longitude")
        private String longitude;
        @SerializedName("speed")
        private Integer speed;
        @SerializedName("bearing")
        private Integer bearing;
        /**
         * Null when the key is missing, which is neither the on nor the off value.
         */
        @SerializedName("ignition")
        private Integer ignition;
        @SerializedName("event_ts")
        private String eventTs;
        /**
         * Long rather than Integer, so readings above 2,147,483,647 still fit.
         */
        @SerializedName("odometer")
        private Long odometer;
        @SerializedName("position_description")
        private String positionDescription;
        @SerializedName("vehicle_traffic_light")
        private String vehicleTrafficLight;
        /**
         * Because the field is transient, Gson neither reads nor writes it. Every parsed vehicle
         * starts unselected (false), and the flag is left out when the object is turned back into
         * JSON.
         */
        private transient boolean selected;

        public Integer getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(Integer vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getRegistration() {
            return registration;
        }

        public void setRegistration(String registration) {
            this.registration = registration;
        }

        public String getVehicleDescription() {
            return vehicleDescription;
        }

        public void setVehicleDescription(String vehicleDescription) {
            this.vehicleDescription = vehicleDescription;
        }

        public String getClientVehicleDescription() {
            return clientVehicleDescription;
        }

        public void setClientVehicleDescription(String clientVehicleDescription) {
            this.clientVehicleDescription = clientVehicleDescription;
        }

        public String getClientDriverDescription() {
            return clientDriverDescription;
        }

        public void setClientDriverDescription(String clientDriverDescription) {
            this.clientDriverDescription = clientDriverDescription;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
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

        public String getEventTs() {
            return eventTs;
        }

        public void setEventTs(String eventTs) {
            this.eventTs = eventTs;
        }

        public Long getOdometer() {
            return odometer;
        }

        public void setOdometer(Long odometer) {
            this.odometer = odometer;
        }

        public String getPositionDescription() {
            return positionDescription;
        }

        public void setPositionDescription(String positionDescription) {
            this.positionDescription = positionDescription;
        }

        public String getVehicleTrafficLight() {
            return vehicleTrafficLight;
        }

        public void setVehicleTrafficLight(String vehicleTrafficLight) {
            this.vehicleTrafficLight = vehicleTrafficLight;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changes only this object's local flag; nothing is sent or stored by it.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * The groups ("grouplist") and the group membership of each vehicle ("groupvehicles").
     */
    public class VehicleGroup {

        /**
         * The same rule as fleetList applies: the list is empty for an object made in code and
         * null after an explicit null.
         */
        @SerializedName("grouplist")
        private List<VehicleGroupList> groupList = new ArrayList<VehicleGroupList>();
        @SerializedName("groupvehicles")
        private List<GroupVehicle> groupVehicles = new ArrayList<GroupVehicle>();

        public List<VehicleGroupList> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<VehicleGroupList> groupList) {
            this.groupList = groupList;
        }

        public List<GroupVehicle> getGroupVehicles() {
            return groupVehicles;
        }

        public void setGroupVehicles(List<GroupVehicle> groupVehicles) {
            this.groupVehicles = groupVehicles;
        }
    }

    /**
     * One vehicle group: its id, name and description.
     */
    public class VehicleGroupList {

        /**
         * This is the key that GroupVehicle.groupVehicleId refers to; name and description are the
         * readable text shown for it.
         */
        @SerializedName("group_vehicle_id")
        private Integer groupVehicleId;
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;

        public Integer getGroupVehicleId() {
            return groupVehicleId;
        }

        public void setGroupVehicleId(Integer groupVehicleId) {
            this.groupVehicleId = groupVehicleId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * One membership: the vehicle vehicleId is in the group groupVehicleId.
     */
    public class GroupVehicle {

        /**
         * Example: an entry with groupVehicleId 3 and vehicleId 7 puts the FleetList whose
         * vehicleId is 7 under the VehicleGroupList whose groupVehicleId is 3. A vehicle in two
         * groups needs two such entries.
         */
        @SerializedName("group_vehicle_id")
        private Integer groupVehicleId;
        @SerializedName("vehicle_id")
        private Integer vehicleId;

        public Integer getGroupVehicleId() {
            return groupVehicleId;
        }

        public void setGroupVehicleId(Integer groupVehicleId) {
            this.groupVehicleId = groupVehicleId;
        }

        /**
         * This is compared with FleetList.vehicleId as an Integer object, so use equals rather
         * than ==, because == on two Integer values above 127 can be false.
         */
        public Integer getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(Integer vehicleId) {
            this.vehicleId = vehicleId;
        }
    }
}
