/*
 * Maps the JSON of an ongoing challenge event onto Kotlin classes through Gson's SerializedName
 * keys. The outer class holds the event's dates, points, status and prize, with nested rules and a
 * list of missions. Every property is nullable, so callers must handle values the server leaves
 * out. Only the mission classes are Parcelable, so a mission with its objective and tips can pass
 * through a Bundle or Intent while the event itself cannot.
 */
package com.syleno.enduser.network.apimodel.challenge

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The start, redeemable and end values stay as raw strings, and nothing here parses them into
 * dates.
 */
data class ChallengeOngoingEventsResponse(
    @SerializedName("event_id")
    val eventId: Long? = null,
    @SerializedName("event_start")
    val eventStart: String? = null,
    @SerializedName("event_redeemable")
    val eventRedeemable: String? = null,
    @SerializedName("event_end")
    val eventEnd: String? = null,
    @SerializedName("event_designation")
    val eventDesignation: String? = null,
    @SerializedName("event_rules")
    val eventRules: EventRules? = null,
    @SerializedName("event_maxpoints")
    val eventMaxPoints: Int? = null,
    @SerializedName("event_progress_id")
    val eventProgressId: Long? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("prize_code")
    val prizeCode: String? = null,
    @SerializedName("prize_designation")
    val prizeDesignation: String? = null,
    @SerializedName("prize_icon_code")
    val prizeIconCode: Int? = null,
    @SerializedName("points")
    val points: Int? = null,
    @SerializedName("missions")
    val missions: List<Mission>? = null
) {
    /**
     * The rules list and each entry in it may be null.
     */
    data class EventRules(
        @SerializedName("objective")
        val objective: String? = null,
        @SerializedName("rules")
        val rules: List<String?>? = null
    )

    /**
     * The property missionObjective is filled from the JSON key mission_rules, not from a key
     * matching its own name.
     */
    @Parcelize
    data class Mission(
        @SerializedName("mission_id")
        val missionId: Long? = null,
        @SerializedName("mission_designation")
        val missionDesignation: String? = null,
        @SerializedName("mission_points")
        val missionPoints: Int? = null,
        @SerializedName("mission_progress_id")
        val missionProgressId: Long? = null,
        @SerializedName("mission_progress")
        val missionProgress: Int? = null,
        @SerializedName("mission_rules")
        val missionObjective: MissionObjective? = null
    ) : Parcelable {
        /**
         * The tips property defaults to an empty list, but an explicit JSON null still sets it to
         * null.
         */
        @Parcelize
        data class MissionObjective(
            @SerializedName("objective")
            val objective: String? = null,
            @SerializedName("tips")
            val tips: List<Tip>? = arrayListOf()
        ) : Parcelable {
            /**
             * Both fields are plain text, and no formatting is applied here.
             */
            @Parcelize
            data class Tip(
                @SerializedName("title")
                val title: String? = null,
                @SerializedName("description")
                val description: String? = null
            ) : Parcelable
        }
    }
}
