/*
 * Holds one archived feed card's values. The no-argument constructor leaves fields to be filled by
 * setters, and the eight-argument constructor builds a card to be saved. Numbers such as speed and
 * coordinates stay Strings, so nothing here parses, validates or formats them.
 */
package com.syleno.enduser.database.models;

/**
 * An activity feed card saved to the archive ("Feed" table, see ArchiveDBAdapter). id is 0 until
 * the row is stored; the other fields hold the card's text as shown.
 */
public class ArchiveModel {

    private int id;
    private String title;
    private String vehicleReg;
    private String vehicleLocation;
    private String duration;
    private String speed;
    private String alerts;
    private String lat;
    private String lon;

    /**
     * Every field keeps its default: id 0 and every string null.
     */
    public ArchiveModel() {
    }

    /**
     * Same order as ArchiveDBModel.createRecords: title (the card's date), registration,
     * location, duration, speed, alerts, latitude, longitude.
     */
    public ArchiveModel(String title, String vehicleReg, String vehicleLocation, String duration,
                        String speed, String alerts, String lat, String lon) {
        // Arguments are stored unchanged, nulls included. id is not a parameter, so setId must be
        // called separately.
        this.title = title;
        this.vehicleReg = vehicleReg;
        this.vehicleLocation = vehicleLocation;
        this.duration = duration;
        this.speed = speed;
        this.alerts = alerts;
        this.lat = lat;
        this.lon = lon;
    }

    public int getId() {
        return id;
    }

    /**
     * Any int is accepted, including negatives; nothing here checks it against stored rows.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title holds the card's date text, as the eight-argument constructor's order shows.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getVehicleReg() {
        return vehicleReg;
    }

    public void setVehicleReg(String vehicleReg) {
        this.vehicleReg = vehicleReg;
    }

    public String getVehicleLocation() {
        return vehicleLocation;
    }

    public void setVehicleLocation(String vehicleLocation) {
        this.vehicleLocation = vehicleLocation;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAlerts() {
        return alerts;
    }

    /**
     * Alerts are a single string; how several alerts are joined into it is left to the caller.
     */
    public void setAlerts(String alerts) {
        this.alerts = alerts;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Latitude is kept as text, so a malformed value passes through until some caller parses it.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Longitude follows the same text rule as latitude and is set independently of it.
     */
    public void setLon(String lon) {
        this.lon = lon;
    }
}
