package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson envelope of the end user calls that only report success: errors and proceed flags, and a
 * message such as "Success;..." or "Failed;Invalid Username". errors is boxed and stays null when
 * the response omits it.
 */
public class GenericResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("errors")
    private Boolean errors;
    @SerializedName("proceed")
    private Boolean proceed;
    @SerializedName("data")
    private List<Object> data = new ArrayList<Object>();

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

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
