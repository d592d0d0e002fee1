/*
 * Maps a Gson response to an answered question: errors and proceed flags, a top-level msg, and
 * data entries each holding a message and whether answers are required.
 */
package com.syleno.enduser.restmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnsweredRestModel {

    @Expose
    @SerializedName("errors")
    private Boolean errors;
    @SerializedName("msg")
    private String msg;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Expose
    @SerializedName("proceed")
    private Boolean proceed;
    /**
     * Empty by default, so a reply without a data key gives an empty list.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = new ArrayList<Datum>();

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

        @Expose
        @SerializedName("out_message")
        private String outMessage;
        /**
         * Boxed Boolean, null when out_answers_required is absent, so callers testing it must
         * handle three states.
         */
        @Expose
        @SerializedName("out_answers_required")
        private Boolean outAnswersRequired;

        public Boolean getOutAnswersRequired() {
            return outAnswersRequired;
        }

        public void setOutAnswersRequired(Boolean outAnswersRequired) {
            this.outAnswersRequired = outAnswersRequired;
        }

        public String getOutMessage() {
            return outMessage;
        }

        public void setOutMessage(String outMessage) {
            this.outMessage = outMessage;
        }

    }
}
