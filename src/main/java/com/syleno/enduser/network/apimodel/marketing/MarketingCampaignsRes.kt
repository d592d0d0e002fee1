/*
 * Gson-mapped model for one marketing campaign, with its text, button labels, links and display
 * interval.
 */
package com.syleno.enduser.network.apimodel.marketing

import com.google.gson.annotations.SerializedName

/**
 * Unlike the snake_case OEM models, the JSON keys here are camelCase. Every field is nullable
 * except showInterval, which falls back to 300. campaignID, showInterval, imageURL, imageClickUrl
 * and subMenuTitle are var, so they can be changed after parsing.
 */
data class MarketingCampaignsRes(
    @SerializedName("campaignID")
    var campaignID: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("yesButton")
    val yesButton: String? = null,
    @SerializedName("noButton")
    val noButton: String? = null,
    @SerializedName("extraMessage")
    val extraMessage: String? = null,
    @SerializedName("externalURL")
    val externalURL: String? = null,
    @SerializedName("showInterval")
    var showInterval: Int = 300,
    @SerializedName("imageURL")
    var imageURL: String? = null,
    @SerializedName("imageClickUrl")
    var imageClickUrl: String? = null,
    @SerializedName("subMenuTitle")
    var subMenuTitle: String? = null
)
