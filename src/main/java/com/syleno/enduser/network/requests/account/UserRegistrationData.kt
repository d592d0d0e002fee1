/*
 * Builds the JSON body of a user registration request in one of two shapes, personal or business,
 * chosen by which subclass is built. Each subclass passes its country's baseUrl to the sealed
 * parent, so callers can read baseUrl without knowing the shape, then call toJsonObject for the
 * body. Both bodies carry a type string, contact fields, the country name and the country's dbUrl.
 */
package com.syleno.enduser.network.requests.account

import com.syleno.enduser.data.country.Country
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Network User Registration request data.
 */
sealed class UserRegistrationData(val baseUrl: String) {

    /**
     * Personal User Registration request data.
     */
    data class Personal(
        val name: String,
        val email: String,
        val country: Country,
        val phoneNumber: String,
        val phoneCode: String,
        val ownCar: Boolean,
        val hearFrom: String
    ) : UserRegistrationData(baseUrl = country.baseUrl) {

        override fun toJsonObject() = JsonObject().apply {
            addProperty("type", "personal")
            addProperty("name", name)
            addProperty("email", email)
            addProperty("country", country.name)
            addProperty("country_code", phoneCode)
            addProperty("phone_number", phoneNumber)
            // Wrapping ownCar in JsonPrimitive makes it a JSON boolean, true or false, not a
            // string.
            add("own_a_car", JsonPrimitive(ownCar))
            addProperty("hear_about", hearFrom)
            addProperty("dbUrl", country.dbUrl)
        }
    }

    /**
     * Business User Registration request data.
     */
    data class Business(
        val name: String,
        val companyName: String,
        val email: String,
        val country: Country,
        val phoneNumber: String,
        val phoneCode: String,
        val numberOfVehicle: Long,
        val hearFrom: String
    ) : UserRegistrationData(baseUrl = country.baseUrl) {

        override fun toJsonObject() = JsonObject().apply {
            // The type value alone tells the business body from the personal one, since the shared
            // keys match.
            addProperty("type", "business")
            addProperty("name", name)
            addProperty("email", email)
            addProperty("company_name", companyName)
            addProperty("country", country.name)
            addProperty("country_code", phoneCode)
            addProperty("phone_number", phoneNumber)
            // numberOfVehicle is a Long, so it is written as a JSON number, such as 12 rather than
            // "12".
            addProperty("number_of_vehicles", numberOfVehicle)
            addProperty("hear_about", hearFrom)
            addProperty("dbUrl", country.dbUrl)
        }
    }

    /**
     * To Json request data.
     */
    abstract fun toJsonObject(): JsonObject
}
