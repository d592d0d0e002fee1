/*
 * Mutable holder for one notification entry, created either empty or with all six values at once
 * through the full constructor. No annotations tie it to JSON, and no field is checked or derived.
 */
package com.syleno.enduser.models;

public class NotificationModel {

    /**
     * Leaves the three ints at 0 and the three strings null until setters fill them.
     */
    public NotificationModel(){
    }

    /**
     * Copies the arguments straight into the fields, in the same order as the parameter list.
     */
    public NotificationModel(int notificationId, String notTitle, String notDescription, String buttonText, int notiIcon, int notiType) {
        this.notificationId = notificationId;
        this.notTitle = notTitle;
        this.notDescription = notDescription;
        this.buttonText = buttonText;
        this.notiIcon = notiIcon;
        this.notiType = notiType;

    }

    private int notificationId;

    private String notTitle;
    private String notDescription;
    private String buttonText;
    /**
     * Plain int codes; what each value means is decided by the code that creates and reads the
     * entry.
     */
    private int notiIcon;
    private int notiType;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotTitle() {
        return notTitle;
    }

    public void setNotTitle(String notTitle) {
        this.notTitle = notTitle;
    }

    public String getNotDescription() {
        return notDescription;
    }

    public void setNotDescription(String notDescription) {
        this.notDescription = notDescription;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getNotiIcon() {
        return notiIcon;
    }

    public void setNotiIcon(int notiIcon) {
        this.notiIcon = notiIcon;
    }

    public int getNotiType() {
        return notiType;
    }

    public void setNotiType(int notiType) {
        this.notiType = notiType;
    }
}
