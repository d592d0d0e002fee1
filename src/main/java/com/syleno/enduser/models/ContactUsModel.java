/*
 * Gson fills ContactUsModel from the contact list response, and its one list holds a ContactUs per
 * branch, each field matched by its SerializedName key. ContactUs is an inner, non-static class,
 * so each instance belongs to an enclosing ContactUsModel. The getters and setters read and write
 * the fields without checks or copies. toString is the one member with any behaviour of its own.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's branches from mobile/contact_us ("contactuslist").
 */
public class ContactUsModel {

    /**
     * Starts as an empty list, so a response without "contactuslist" leaves it empty rather than
     * null.
     */
    @SerializedName("contactuslist")
    private List<ContactUs> contactUsList = new ArrayList<ContactUs>();

    /**
     * Returns the list itself, so changes made through it change the model.
     */
    public List<ContactUs> getContactUsList() {
        return contactUsList;
    }

    /**
     * Accepts null, after which getContactUsList returns null.
     */
    public void setContactUsList(List<ContactUs> contactUsList) {
        this.contactUsList = contactUsList;
    }

    /**
     * One branch. Coordinates are strings; a branch made with the constructor (no server data)
     * stands at "0", "0".
     */
    public class ContactUs {

        @SerializedName("company_name")
        private String companyName;
        @SerializedName("description")
        private String description;
        @SerializedName("icon")
        private String icon;
        @SerializedName("email_address")
        private String emailAddress;
        /**
         * Kept as text exactly as the server sends it.
         */
        @SerializedName("telephone_number")
        private String telephoneNumber;
        @SerializedName("address")
        private String address;
        /**
         * Latitude and longitude are strings, so a caller needing a number must parse them; the
         * "0" default parses to 0.0.
         */
        @SerializedName("latitude")
        private String latitude = "0";
        @SerializedName("longitude")
        private String longitude = "0";
        /**
         * Boxed Boolean; the setter can store null, and unboxing getIsHeadOffice to a boolean then
         * throws a NullPointerException.
         */
        @SerializedName("is_head_office")
        private Boolean isHeadOffice = false;
        /**
         * Free text, shown as the server sends it.
         */
        @SerializedName("trading_hours")
        private String tradingHours;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getTelephoneNumber() {
            return telephoneNumber;
        }

        public void setTelephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public Boolean getIsHeadOffice() {
            return isHeadOffice;
        }

        public void setIsHeadOffice(Boolean isHeadOffice) {
            this.isHeadOffice = isHeadOffice;
        }

        public String getTradingHours() {
            return tradingHours;
        }

        public void setTradingHours(String tradingHours) {
            this.tradingHours = tradingHours;
        }

        /**
         * The branch spinner shows the branch description, the name saved as PREF_DEF_BRANCH.
         */
        @Override
        public String toString() {
            // Uses description, not companyName, so two branches with the same description look
            // identical in the spinner.
            return description;
        }
    }
}
