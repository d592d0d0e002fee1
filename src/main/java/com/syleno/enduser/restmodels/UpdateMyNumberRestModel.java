/*
 * Carries an old and a new number under the JSON keys oldNumber and newNumber, both String fields
 * that Gson writes or reads by those exact names.
 */
package com.syleno.enduser.restmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateMyNumberRestModel {

    @Expose
    @SerializedName("oldNumber")
    private String oldNumber;
    @Expose
    @SerializedName("newNumber")
    private String newNumber;

    public String getOldNumber() {
        return oldNumber;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public void setOldNumber(String oldNumber) {
        this.oldNumber = oldNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

}
