/*
 * Gson target for a settings answer: a status envelope (msg, errors, proceed) around a list of
 * Datum entries, each holding an expiry string and two flags. Datum has only getters, so its
 * values come solely from parsing.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsModel {

    @SerializedName("msg")
    private String msg;
    @SerializedName("errors")
    private Boolean errors;
    @SerializedName("proceed")
    private Boolean proceed;
    /**
     * Starts as an empty list, so a payload without "data" still yields an empty list, but an
     * explicit JSON null or setData(null) makes it null.
     */
    @SerializedName("data")
    private List<Datum> data = new ArrayList<Datum>();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getErrors() {
        return errors;
    }

    public void setErrors(Boolean errors) {
        this.errors = errors;
    }

    public Boolean getProceed() {
        return proceed;
    }

    public void setProceed(Boolean proceed) {
        this.proceed = proceed;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }


    public class Datum {

        @SerializedName("out_expires")
        private String outExpires;
        /**
         * Primitive boolean, so a missing key reads as false rather than null; the same applies to
         * outStatus.
         */
        @SerializedName("out_alert_user")
        private boolean outAlertUser;
        @SerializedName("out_status")
        private boolean outStatus;

        public boolean getOutStatus() {
            return outStatus;
        }

        public boolean getOutAlertUser() {
            return outAlertUser;
        }

        public String getOutExpires() {
            return outExpires;
        }

    }
}
