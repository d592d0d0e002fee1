/*
 * Holds a vehicle's registration, String id and int violation value in public fields.
 */
package com.syleno.enduser.models;

public class ReportVehicleModel {

    public String registration;

    public int violation;

    public String vehicle_id;

    public ReportVehicleModel() {
    }
}
