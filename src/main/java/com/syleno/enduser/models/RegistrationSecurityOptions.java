/*
 * Gson shape for registration option lists: a status envelope (errors, proceed, msg) around one
 * data object that holds three lists of id/description pairs. Each element type overrides toString
 * to return only its description, so it can be shown directly as a text label while its id stays
 * available through the getter. The three lists start empty and stay empty when their keys are
 * missing.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegistrationSecurityOptions {

    @SerializedName("errors")
    private Boolean errors;
    @SerializedName("proceed")
    private Boolean proceed;
    @SerializedName("msg")
    private String msg;
    /**
     * A single object rather than a list; it is null when the "data" key is absent, so callers
     * must check it before reaching the lists.
     */
    @SerializedName("data")
    private Datum data;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Datum getData() {
        return data;
    }

    public void setData(Datum data) {
        this.data = data;
    }

    public class Datum {

        private List<Industry> industries = new ArrayList<>();
        private List<Media> media = new ArrayList<>();
        private List<Insurance> insurance = new ArrayList<>();

        public List<Industry> getIndustries() {
            return industries;
        }

        public void setIndustries(List<Industry> industries) {
            this.industries = industries;
        }

        public List<Media> getMedia() {
            return media;
        }

        public void setMedia(List<Media> media) {
            this.media = media;
        }

        public List<Insurance> getInsurance() {
            return insurance;
        }

        public void setInsurance(List<Insurance> insurance) {
            this.insurance = insurance;
        }

        /**
         * Pairs a boxed numeric id with its description text; either can be null when its key is
         * missing.
         */
        public class Insurance {
            @SerializedName("out_insurance_id")
            private Integer outInsuranceId;
            @SerializedName("out_insurance_description")
            private String outInsuranceDescription;

            public Integer getOutInsuranceId() {
                return outInsuranceId;
            }

            public void setOutInsuranceId(Integer outInsuranceId) {
                this.outInsuranceId = outInsuranceId;
            }

            public String getOutInsuranceDescription() {
                return outInsuranceDescription;
            }

            public void setOutInsuranceDescription(String outInsuranceDescription) {
                this.outInsuranceDescription = outInsuranceDescription;
            }

            @Override
            public String toString() {
                // Returns only the description, so two entries with the same text but different
                // ids print alike; it returns null when the description is missing.
                return outInsuranceDescription;
            }
        }

        /**
         * Same id/description layout as Insurance, read from the out_industry_* keys.
         */
        public class Industry {
            @SerializedName("out_industry_id")
            private Integer outIndustryId;
            @SerializedName("out_industry_description")
            private String outIndustryDescription;

            public Integer getOutIndustryId() {
                return outIndustryId;
            }

            public void setOutIndustryId(Integer outIndustryId) {
                this.outIndustryId = outIndustryId;
            }

            public String getOutIndustryDescription() {
                return outIndustryDescription;
            }

            public void setOutIndustryDescription(String outIndustryDescription) {
                this.outIndustryDescription = outIndustryDescription;
            }

            @Override
            public String toString() {
                // Text form is the description alone; the id must be read with getOutIndustryId.
                return outIndustryDescription;
            }

        }

        /**
         * Same id/description layout again, read from the out_media_* keys.
         */
        public class Media {

            @SerializedName("out_media_id")
            private Integer outMediaId;
            @SerializedName("out_media_description")
            private String outMediaDescription;

            public Integer getOutMediaId() {
                return outMediaId;
            }

            public void setOutMediaId(Integer outMediaId) {
                this.outMediaId = outMediaId;
            }

            public String getOutMediaDescription() {
                return outMediaDescription;
            }

            public void setOutMediaDescription(String outMediaDescription) {
                this.outMediaDescription = outMediaDescription;
            }

            @Override
            public String toString() {
                // Returns the description, or null when the payload had none.
                return outMediaDescription;
            }

        }

    }
}
