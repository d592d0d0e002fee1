/*
 * Gson target for a set of report definitions read from the "reportlist" key. Each Reportlist
 * entry pairs a numeric report id with a name, description and icon. It also holds several
 * settings as raw strings: a date range, the button, result, parameter, label and unit fields, and
 * data limits. Boolean switches cover vehicle scope, list display and showing the data limit.
 * Nothing is parsed or checked here: any structure inside the string fields has to be decoded by
 * the caller, and each Boolean is null rather than false when its key is missing.
 */
package com.syleno.enduser.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReportListModel {

    /**
     * Starts empty, so a payload without the key yields an empty list, while an explicit JSON null
     * replaces it with null.
     */
    @SerializedName("reportlist")
    private List<Reportlist> reportlist = new ArrayList<>();

    public List<Reportlist> getReportlist() {
        return reportlist;
    }

    public void setReportlist(List<Reportlist> reportlist) {
        this.reportlist = reportlist;
    }


    public class Reportlist {

        /**
         * Boxed, so a missing id is null; unbox it only after a check.
         */
        @SerializedName("mobile_report_id")
        private Integer mobileReportId;
        @SerializedName("report_name")
        private String reportName;
        @SerializedName("report_description")
        private String reportDescription;
        /**
         * Raw string from the payload; how it maps to an image is up to the caller.
         */
        @SerializedName("report_icon")
        private String reportIcon;
        /**
         * Kept as text even though it describes a range; converting it to a number or period
         * happens elsewhere.
         */
        @SerializedName("maximum_date_range")
        private String maximumDateRange;
        /**
         * The button, result, parameter, label and unit settings each arrive as one string whose
         * inner format is not parsed here.
         */
        @SerializedName("button_fields")
        private String buttonFields;
        @SerializedName("result_fields")
        private String resultFields;
        @SerializedName("parameter_fields")
        private String parameterFields;
        /**
         * The Boolean flags below are boxed: a missing key leaves null, which differs from an
         * explicit false and throws NullPointerException if unboxed in a condition.
         */
        @SerializedName("allow_all_vehicles")
        private Boolean allowAllVehicles;
        @SerializedName("allow_vehicle_groups")
        private Boolean allowVehicleGroups;
        @SerializedName("label_fields")
        private String labelFields;
        @SerializedName("show_result_as_list")
        private Boolean showResultAsList;
        @SerializedName("unit_fields")
        private String unitFields;
        /**
         * Bound to the "data_limits" key, while the field and its getter and setter use the
         * spelling dataLimts.
         */
        @SerializedName("data_limits")
        private String dataLimts;
        @SerializedName("show_data_limit")
        private Boolean showDataLimit;

        /**
         * Returns null, not false, when show_data_limit was absent.
         */
        public Boolean getShowDataLimit() {
            return showDataLimit;
        }

        public void setShowDataLimit(Boolean showDataLimit) {
            this.showDataLimit = showDataLimit;
        }

        public String getDataLimts() {
            return dataLimts;
        }

        public void setDataLimts(String dataLimts) {
            this.dataLimts = dataLimts;
        }

        public Integer getMobileReportId() {
            return mobileReportId;
        }

        public void setMobileReportId(Integer mobileReportId) {
            this.mobileReportId = mobileReportId;
        }

        public String getReportName() {
            return reportName;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public String getReportDescription() {
            return reportDescription;
        }

        public void setReportDescription(String reportDescription) {
            this.reportDescription = reportDescription;
        }

        public String getReportIcon() {
            return reportIcon;
        }

        public void setReportIcon(String reportIcon) {
            this.reportIcon = reportIcon;
        }

        public String getButtonFields() {
            return buttonFields;
        }

        public void setButtonFields(String buttonFields) {
            this.buttonFields = buttonFields;
        }

        public String getResultFields() {
            return resultFields;
        }

        public void setResultFields(String resultFields) {
            this.resultFields = resultFields;
        }

        public String getParameterFields() {
            return parameterFields;
        }

        public void setParameterFields(String parameterFields) {
            this.parameterFields = parameterFields;
        }

        public String getMaximumDateRange() {
            return maximumDateRange;
        }

        public void setMaximumDateRange(String maximumDateRange) {
            this.maximumDateRange = maximumDateRange;
        }

        public Boolean getAllowAllVehicles() {
            return allowAllVehicles;
        }

        public void setAllowAllVehicles(Boolean allowAllVehicles) {
            this.allowAllVehicles = allowAllVehicles;
        }

        public Boolean getAllowVehicleGroups() {
            return allowVehicleGroups;
        }

        public void setAllowVehicleGroups(Boolean allowVehicleGroups) {
            this.allowVehicleGroups = allowVehicleGroups;
        }

        public String getLabelFields() {
            return labelFields;
        }

        public void setLabelFields(String labelFields) {
            this.labelFields = labelFields;
        }

        /**
         * Returns null when show_result_as_list was omitted, so callers need a default of their
         * own.
         */
        public Boolean getShowResultAsList() {
            return showResultAsList;
        }

        public void setShowResultAsList(Boolean showResultAsList) {
            this.showResultAsList = showResultAsList;
        }

        /**
         * Returns the unit_fields text unchanged, with no splitting or lookup.
         */
        public String getUnitFields() {
            return unitFields;
        }

        public void setUnitFields(String unitFields) {
            this.unitFields = unitFields;
        }

    }
}
