package com.syleno.enduser.database.models;

/**
 * A push notification, as parsed by Gson from the push "message" JSON and as stored in the
 * "notifications" table (see NotificationDBAdapter, whose columns carry the same names). id is 0
 * until it is set from the message or the stored row.
 */
public class NotificationModel {

    private int id;
    private String title;
    private String data;
    private String link;
    private String imagePath;
    /**
     * Types 2 and 4 carry a link that the notification lists offer as a button.
     */
    private int typeId;
    private int branchId;
    private String expirationTS;

    public NotificationModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getExpirationTS() {
        return expirationTS;
    }

    public void setExpirationTS(String expirationTS) {
        this.expirationTS = expirationTS;
    }
}
