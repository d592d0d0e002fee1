/*
 * Gson builds this from the happy button response: the envelope carries msg, errors and proceed,
 * data holds one Datum per button, and each Datum holds a list of Package entries. The classes are
 * nested statically, so each can be created without an enclosing instance. Lists start empty, so a
 * response that omits them gives empty lists rather than null. The getters and setters read and
 * write the fields without checks or copies.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson envelope of the happy button list: one Datum per button, each with the service packages it
 * covers. errors is boxed and stays null when the response omits it.
 */
public class HappyButtonModel {

    @SerializedName("msg")
    private String msg;
    @SerializedName("errors")
    private Boolean errors;
    /**
     * Like errors, proceed is boxed and stays null when absent; unboxing it then throws a
     * NullPointerException.
     */
    @SerializedName("proceed")
    private Boolean proceed;
    /**
     * Stays empty when the response has no "data" key.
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

    /**
     * Returns the list itself, not a copy, so HappyButtonFragment and other callers see the
     * model's own entries.
     */
    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One happy button and its owner.
     */
    public static class Datum {

        /**
         * Boxed Integer, null when the key is absent.
         */
        @SerializedName("buttonId")
        private Integer buttonId;
        @SerializedName("buttonOwner")
        private String buttonOwner;
        /**
         * Boxed Boolean, null when the key is absent.
         */
        @SerializedName("hasEmergency")
        private Boolean hasEmergency;
        /**
         * The JSON key is "package" in the singular; Gson matches it through the annotation, not
         * the field name.
         */
        @SerializedName("package")
        private List<Package> packages = new ArrayList<Package>();

        public Integer getButtonId() {
            return buttonId;
        }

        public void setButtonId(Integer buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonOwner() {
            return buttonOwner;
        }

        public void setButtonOwner(String buttonOwner) {
            this.buttonOwner = buttonOwner;
        }

        public Boolean getHasEmergency() {
            return hasEmergency;
        }

        public void setHasEmergency(Boolean hasEmergency) {
            this.hasEmergency = hasEmergency;
        }

        /**
         * HappyButtonFragment skips a button whose packages are null.
         */
        public List<Package> getPackages() {
            return packages;
        }

        public void setPackages(List<Package> packages) {
            this.packages = packages;
        }

        /**
         * A service the button covers, e.g. "Roadside Assistance".
         */
        public static class Package {

            /**
             * Boxed Integer, null when the key is absent.
             */
            @SerializedName("serviceId")
            private Integer serviceId;
            /**
             * HappyButtonFragment lowercases this name with Locale.US, both to remove duplicate
             * services and to choose the screen to open. For example, "Legal" and "legal" count as
             * one service and both open the legal screen.
             */
            @SerializedName("serviceName")
            private String serviceName;
            @SerializedName("serviceDescription")
            private String serviceDescription;

            public Integer getServiceId() {
                return serviceId;
            }

            public void setServiceId(Integer serviceId) {
                this.serviceId = serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getServiceDescription() {
                return serviceDescription;
            }

            public void setServiceDescription(String serviceDescription) {
                this.serviceDescription = serviceDescription;
            }
        }
    }
}
