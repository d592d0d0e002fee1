/*
 * Maps a Gson response whose data entries are survey options, each pairing survey, question and
 * value ids with their text and an allow_alt flag. The errors, msg and proceed fields sit beside
 * the list, and every field carries @Expose, so the model reads the same whether or not Gson
 * excludes unannotated fields.
 */
package com.syleno.enduser.restmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegistrationSecOptionsRestModel {
    @Expose
    @SerializedName("errors")
    private Boolean errors;
    @Expose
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
     * Starts empty, so a missing data key yields an empty list rather than null; getData returns
     * this same list, not a copy.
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

        /**
         * The three ids are boxed Integers and stay null when their keys are absent, so compare
         * them with equals, not ==, because Integer caching makes == hold only for small values.
         */
        @Expose
        @SerializedName("out_survey_id")
        private Integer outSurveyId;
        @Expose
        @SerializedName("out_survey_question_id")
        private Integer outSurveyQuestionId;
        @Expose
        @SerializedName("out_survey_value_id")
        private Integer outSurveyValueId;
        /**
         * Text for the survey, its question and the value, read from keys without the out_ prefix
         * used by the ids.
         */
        @Expose
        @SerializedName("survey")
        private String survey;
        @Expose
        @SerializedName("survey_question")
        private String surveyQuestion;
        @Expose
        @SerializedName("survey_value")
        private String surveyValue;
        /**
         * The allow_alt key fills this field, read through isOther; being primitive, it is false
         * when the key is absent or null.
         */
        @Expose
        @SerializedName("allow_alt")
        private boolean other;

        public String getSurvey() {
            return survey;
        }

        public boolean isOther() {
            return other;
        }

        public void setOther(boolean other) {
            this.other = other;
        }

        public void setSurvey(String survey) {
            this.survey = survey;
        }

        public String getSurveyQuestion() {
            return surveyQuestion;
        }

        public void setSurveyQuestion(String surveyQuestion) {
            this.surveyQuestion = surveyQuestion;
        }

        public String getSurveyValue() {
            return surveyValue;
        }

        public void setSurveyValue(String surveyValue) {
            this.surveyValue = surveyValue;
        }

        public Integer getOutSurveyId() {
            return outSurveyId;
        }

        public void setOutSurveyId(Integer outSurveyId) {
            this.outSurveyId = outSurveyId;
        }

        public Integer getOutSurveyQuestionId() {
            return outSurveyQuestionId;
        }

        public void setOutSurveyQuestionId(Integer outSurveyQuestionId) {
            this.outSurveyQuestionId = outSurveyQuestionId;
        }

        public Integer getOutSurveyValueId() {
            return outSurveyValueId;
        }

        public void setOutSurveyValueId(Integer outSurveyValueId) {
            this.outSurveyValueId = outSurveyValueId;
        }

    }
}
