/*
 * Plain data holder that Gson fills from a JSON object, with each private field bound to a
 * snake_case key through @SerializedName. The Java field names can change freely, but the
 * annotation strings must match the payload exactly. Nothing here validates or converts values:
 * timestamps and colours stay as raw strings, and each getter hands back whatever was parsed or
 * set.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

public class AlertModel {

    /**
     * When a key is absent from the JSON, Gson leaves the matching field null, and the same holds
     * for every field below.
     */
    @SerializedName("group_description")
    private String groupDescription;
    @SerializedName("trigger_description")
    private String triggerDescription;
    @SerializedName("registration")
    private String registration;
    @SerializedName("trigger_description2")
    private String triggerDescription2;
    @SerializedName("notification_contact")
    private String notificationContact;
    @SerializedName("notification_msg")
    private String notificationMsg;
    /**
     * Kept as the raw text from the payload with no date parsing, so a caller that needs a time
     * value must parse it itself.
     */
    @SerializedName("event_ts")
    private String eventTs;
    /**
     * Boxed Integer, so a missing or null status stays null, and unboxing it into an int without a
     * check throws NullPointerException.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("status_description")
    private String statusDescription;
    /**
     * Raw string as received; turning it into an actual colour is left to the caller.
     */
    @SerializedName("state_colour")
    private String stateColour;

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getTriggerDescription() {
        return triggerDescription;
    }

    public void setTriggerDescription(String triggerDescription) {
        this.triggerDescription = triggerDescription;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getTriggerDescription2() {
        return triggerDescription2;
    }

    public void setTriggerDescription2(String triggerDescription2) {
        this.triggerDescription2 = triggerDescription2;
    }

    public String getNotificationContact() {
        return notificationContact;
    }

    public void setNotificationContact(String notificationContact) {
        this.notificationContact = notificationContact;
    }

    public String getNotificationMsg() {
        return notificationMsg;
    }

    public void setNotificationMsg(String notificationMsg) {
        this.notificationMsg = notificationMsg;
    }

    public String getEventTs() {
        return eventTs;
    }

    public void setEventTs(String eventTs) {
        this.eventTs = eventTs;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getStateColour() {
        return stateColour;
    }

    public void setStateColour(String stateColour) {
        this.stateColour = stateColour;
    }

}
