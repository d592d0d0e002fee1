/*
 * Holds one vehicle's report row as plain strings: vehicle identity, driver, a date range, two
 * column titles and thirty numbered temp_list values, all defaulting to empty. The class is
 * Serializable, so a whole row can be passed along as one object. The overridden toString writes
 * fields as name='value' pairs, and getValue parses that same text to look a field up by name, so
 * the two methods must keep one shared format.
 */
package com.syleno.enduser.network.apimodel.reports

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy still cover all 38 constructor fields; only toString
 * is replaced.
 */
data class Records(
    var vehicle_id: String = "",
    var registration: String = "",
    var vehicle_description: String = "",
    var client_vehicle_description: String = "",
    var driver: String = "",
    var dateRange: String = "",
    var temp_list_title_left: String = "",
    var temp_list_title_right: String = "",

    var temp_list_1: String = "",
    var temp_list_2: String = "",
    var temp_list_3: String = "",
    var temp_list_4: String = "",
    var temp_list_5: String = "",
    var temp_list_6: String = "",
    var temp_list_7: String = "",
    var temp_list_8: String = "",
    var temp_list_9: String = "",
    var temp_list_10: String = "",
    var temp_list_11: String = "",
    var temp_list_12: String = "",
    var temp_list_13: String = "",
    var temp_list_14: String = "",
    var temp_list_15: String = "",
    var temp_list_16: String = "",
    var temp_list_17: String = "",
    var temp_list_18: String = "",
    var temp_list_19: String = "",
    var temp_list_20: String = "",
    var temp_list_21: String = "",
    var temp_list_22: String = "",
    var temp_list_23: String = "",
    var temp_list_24: String = "",
    var temp_list_25: String = "",
    var temp_list_26: String = "",
    var temp_list_27: String = "",
    var temp_list_28: String = "",
    var temp_list_29: String = "",
    var temp_list_30: String = ""
) : Serializable {

    // Reads a field's value back out of the toString() output by its name
    fun getValue(key: String): String {

        // A name that appears nowhere in the text skips parsing and yields an empty string.
        if (toString().contains(key)) {
            // The value runs from after "key='" to the next "',"; for driver='Sam' this gives
            // "Sam". The last field, temp_list_30, has no "'," after it, so the fallback cuts at
            // the final "')": "5C')" becomes "5C".
            return toString().substringAfter("$key='").let { it.substringBefore("',", it.substringBeforeLast("')")) }
        }
        return ""
    }

    /**
     * Field order and the "', " separators here are what getValue relies on to find where each
     * value ends.
     */
    override fun toString(): String {
        return "ReportsResults(vehicle_id='${vehicle_id}', " +
                "registration='${registration}', " +
                "vehicle_description='${vehicle_description}', " +
                "client_vehicle_description='${client_vehicle_description}', " +
                "driver='${driver}', " +
                "temp_list_title_left='${temp_list_title_left}', " +
                "temp_list_title_right='${temp_list_title_right}', " +
                "temp_list_1='${temp_list_1}', " +
                "temp_list_2='${temp_list_2}', " +
                "temp_list_3='${temp_list_3}', " +
                "temp_list_4='${temp_list_4}', " +
                "temp_list_5='${temp_list_5}', " +
                "temp_list_6='${temp_list_6}', " +
                "temp_list_7='${temp_list_7}', " +
                "temp_list_8='${temp_list_8}', " +
                "temp_list_9='${temp_list_9}', " +
                "temp_list_10='${temp_list_10}', " +
                "temp_list_11='${temp_list_11}', " +
                "temp_list_12='${temp_list_12}', " +
                "temp_list_13='${temp_list_13}', " +
                "temp_list_14='${temp_list_14}', " +
                "temp_list_15='${temp_list_15}', " +
                "temp_list_16='${temp_list_16}', " +
                "temp_list_17='${temp_list_17}', " +
                "temp_list_18='${temp_list_18}', " +
                "temp_list_19='${temp_list_19}', " +
                "temp_list_20='${temp_list_20}', " +
                "temp_list_21='${temp_list_21}', " +
                "temp_list_22='${temp_list_22}', " +
                "temp_list_23='${temp_list_23}', " +
                "temp_list_24='${temp_list_24}', " +
                "temp_list_25='${temp_list_25}', " +
                "temp_list_26='${temp_list_26}', " +
                "temp_list_27='${temp_list_27}', " +
                "temp_list_28='${temp_list_28}', " +
                "temp_list_29='${temp_list_29}', " +
                "temp_list_30='${temp_list_30}')"
    }
}
