package com.syleno.enduser.restmodels;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson envelope of the car guard state calls. Each data entry is kept as a JSON object, so its
 * toString is JSON text such as {"state":"on"}, which SafeGuardAsyncTask parses.
 */
public class SafeGuardResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("errors")
    private Boolean errors;
    @SerializedName("proceed")
    private Boolean proceed;
    @SerializedName("data")
    private List<JsonObject> data = new ArrayList<JsonObject>();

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

    public List<JsonObject> getData() {
        return data;
    }

    public void setData(List<JsonObject> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SafeGuardResponse{msg=" + msg + ", errors=" + errors + ", proceed=" + proceed + ", data=" + data + "}";
    }
}
