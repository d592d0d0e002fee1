/*
 * Plain data holder that Gson fills from one JSON report row. Each private String field is bound
 * to a fixed snake_case key by @SerializedName, and the getters and setters only read and write
 * those fields, with no checks or conversion. Every field is a String and nothing here parses
 * them. A key absent from the JSON leaves its field null, and an instance made with the implicit
 * no-argument constructor starts with all fields null. Instances share no state and need no call
 * order.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportResultModel {

    @SerializedName("vehicle_id")
    @Expose
    private String vehicleId;

    @SerializedName("registration")
    @Expose
    private String registration;

    @SerializedName("vehicle_description")
    @Expose
    private String vehicleDescription;

    @SerializedName("client_vehicle_description")
    @Expose
    private String clientVehicleDescription;

    @SerializedName("driver")
    @Expose
    private String driver;

    /**
     * The twenty numbered temp_list fields and the two title fields are separate Strings, not an
     * array, so code that walks them must call each accessor by name. Each JSON key matches its
     * field name exactly.
     */
    @SerializedName("temp_list_1")
    @Expose
    private String temp_list_1;

    @SerializedName("temp_list_2")
    @Expose
    private String temp_list_2;

    @SerializedName("temp_list_3")
    @Expose
    private String temp_list_3;

    @SerializedName("temp_list_4")
    @Expose
    private String temp_list_4;

    @SerializedName("temp_list_5")
    @Expose
    private String temp_list_5;

    /**
     * The two title fields sit between temp_list_5 and temp_list_6. Gson binds by key, not by
     * position, so moving these declarations changes nothing in parsing.
     */
    @SerializedName("temp_list_title_left")
    @Expose
    private String temp_list_title_left;

    @SerializedName("temp_list_title_right")
    @Expose
    private String temp_list_title_right;

    @SerializedName("temp_list_6")
    @Expose
    private String temp_list_6;

    @SerializedName("temp_list_7")
    @Expose
    private String temp_list_7;

    @SerializedName("temp_list_8")
    @Expose
    private String temp_list_8;

    @SerializedName("temp_list_9")
    @Expose
    private String temp_list_9;

    @SerializedName("temp_list_10")
    @Expose
    private String temp_list_10;

    @SerializedName("temp_list_11")
    @Expose
    private String temp_list_11;

    @SerializedName("temp_list_12")
    @Expose
    private String temp_list_12;

    @SerializedName("temp_list_13")
    @Expose
    private String temp_list_13;

    @SerializedName("temp_list_14")
    @Expose
    private String temp_list_14;

    @SerializedName("temp_list_15")
    @Expose
    private String temp_list_15;

    @SerializedName("temp_list_16")
    @Expose
    private String temp_list_16;

    @SerializedName("temp_list_17")
    @Expose
    private String temp_list_17;

    @SerializedName("temp_list_18")
    @Expose
    private String temp_list_18;

    @SerializedName("temp_list_19")
    @Expose
    private String temp_list_19;

    @SerializedName("temp_list_20")
    @Expose
    private String temp_list_20;

    /**
     * Getters return the stored reference unchanged. It may be null when the key was missing or
     * the JSON held null, so callers must check before calling String methods on it.
     */
    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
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

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * Accessor names keep the field's underscores, such as getTemp_list_1. Gson reads and writes
     * the fields directly, so renaming accessors leaves the JSON mapping intact but breaks any
     * caller that uses the current names.
     */
    public String getTemp_list_1() {
        return temp_list_1;
    }

    public void setTemp_list_1(String temp_list_1) {
        this.temp_list_1 = temp_list_1;
    }

    public String getTemp_list_2() {
        return temp_list_2;
    }

    public void setTemp_list_2(String temp_list_2) {
        this.temp_list_2 = temp_list_2;
    }

    public String getTemp_list_3() {
        return temp_list_3;
    }

    public void setTemp_list_3(String temp_list_3) {
        this.temp_list_3 = temp_list_3;
    }

    public String getTemp_list_4() {
        return temp_list_4;
    }

    public void setTemp_list_4(String temp_list_4) {
        this.temp_list_4 = temp_list_4;
    }

    public String getTemp_list_5() {
        return temp_list_5;
    }

    public void setTemp_list_5(String temp_list_5) {
        this.temp_list_5 = temp_list_5;
    }

    /**
     * Setters store the argument as given, including null or an empty string, without validation.
     */
    public String getTemp_list_title_left() {
        return temp_list_title_left;
    }

    public void setTemp_list_title_left(String temp_list_title_left) {
        this.temp_list_title_left = temp_list_title_left;
    }

    public String getTemp_list_title_right() {
        return temp_list_title_right;
    }

    public void setTemp_list_title_right(String temp_list_title_right) {
        this.temp_list_title_right = temp_list_title_right;
    }

    public String getTemp_list_6() {
        return temp_list_6;
    }

    public void setTemp_list_6(String temp_list_6) {
        this.temp_list_6 = temp_list_6;
    }

    public String getTemp_list_7() {
        return temp_list_7;
    }

    public void setTemp_list_7(String temp_list_7) {
        this.temp_list_7 = temp_list_7;
    }

    public String getTemp_list_8() {
        return temp_list_8;
    }

    public void setTemp_list_8(String temp_list_8) {
        this.temp_list_8 = temp_list_8;
    }

    public String getTemp_list_9() {
        return temp_list_9;
    }

    public void setTemp_list_9(String temp_list_9) {
        this.temp_list_9 = temp_list_9;
    }

    public String getTemp_list_10() {
        return temp_list_10;
    }

    public void setTemp_list_10(String temp_list_10) {
        this.temp_list_10 = temp_list_10;
    }

    public String getTemp_list_11() {
        return temp_list_11;
    }

    public void setTemp_list_11(String temp_list_11) {
        this.temp_list_11 = temp_list_11;
    }

    public String getTemp_list_12() {
        return temp_list_12;
    }

    public void setTemp_list_12(String temp_list_12) {
        this.temp_list_12 = temp_list_12;
    }

    public String getTemp_list_13() {
        return temp_list_13;
    }

    public void setTemp_list_13(String temp_list_13) {
        this.temp_list_13 = temp_list_13;
    }

    public String getTemp_list_14() {
        return temp_list_14;
    }

    public void setTemp_list_14(String temp_list_14) {
        this.temp_list_14 = temp_list_14;
    }

    public String getTemp_list_15() {
        return temp_list_15;
    }

    public void setTemp_list_15(String temp_list_15) {
        this.temp_list_15 = temp_list_15;
    }

    public String getTemp_list_16() {
        return temp_list_16;
    }

    public void setTemp_list_16(String temp_list_16) {
        this.temp_list_16 = temp_list_16;
    }

    public String getTemp_list_17() {
        return temp_list_17;
    }

    public void setTemp_list_17(String temp_list_17) {
        this.temp_list_17 = temp_list_17;
    }

    public String getTemp_list_18() {
        return temp_list_18;
    }

    public void setTemp_list_18(String temp_list_18) {
        this.temp_list_18 = temp_list_18;
    }

    public String getTemp_list_19() {
        return temp_list_19;
    }

    public void setTemp_list_19(String temp_list_19) {
        this.temp_list_19 = temp_list_19;
    }

    public String getTemp_list_20() {
        return temp_list_20;
    }

    /**
     * The numbered setters run from 1 to 20 with no gap, each writing only its own field.
     */
    public void setTemp_list_20(String temp_list_20) {
        this.temp_list_20 = temp_list_20;
    }
}
