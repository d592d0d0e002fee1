/*
 * Says whether a search runs over single vehicles or over vehicle groups.
 */
package com.syleno.enduser.data.country

interface ISearch {

    val searchType: VehicleType

    enum class VehicleType {
        VEHICLE_LIST,
        VEHICLE_GROUP
    }
}
