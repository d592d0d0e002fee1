package com.syleno.enduser.notification.topics

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.syleno.enduser.data.country.Country
import com.syleno.fleet.R
import ct.utils.strings.StringRef

/**
 * The push topics that the app subscribes a fleet owner to: each belongs to one country and gets its
 * own notification channel. Firebase topic names follow "fleet_<country>_<key>_android".
 */
object TopicRegistry {

    /** Whether a topic is subscribed. */
    data class Settings(val enabled: Boolean)

    /** One push topic of one country. */
    data class Topic(
        val key: String,
        val countryCode: String,
        val titleRef: StringRef?,
        val notificationId: Int,
        val settings: Settings = Settings(true),
    ) {
        val channelName: String? get() = titleRef?.let { key }
        val channelId: String get() = "com.syleno.fleet.SYLENO_CHANNEL.$key"

        /** The Firebase topic name for the user's [country], none when the topic is not that country's. */
        fun getTopicName(country: Country?): String? =
            if (country?.country_code?.lowercase() == countryCode) "fleet_${countryCode}_${key}_android" else null
    }

    /** The fleet owners' topics by key. */
    val vehicles: Map<String, Topic> = listOf("za", "gb").associate { code ->
        "marketing_$code" to Topic("marketing", code, StringRef(R.string.push_topic_marketing), 200)
    }

    /** The topic called [name] for the user's [country], if there is one. */
    fun getCurrentTopic(name: String, country: Country?): Topic? =
        vehicles.values.firstOrNull { it.getTopicName(country) == name || (it.key == name && it.countryCode == country?.country_code?.lowercase()) }

    /** Logs what happened ([action]) to a push of topic [name]. */
    fun logEvent(context: Context, name: String, action: String, marketingId: String?) =
        v7.b(context, name, action, marketingId?.let { mapOf("marketingId" to it) })
}
