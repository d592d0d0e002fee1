/*
 * Shared string keys and notification type names for push notifications. It also holds mutable
 * flags and an entry id that stay in memory for the life of the process.
 */
package ct.platform_services.data.notification

import androidx.annotation.Keep

@Keep
object PushNotificationConstants {
    const val NOTIFICATION_MODEL = "notification_model"
    const val NOTIFICATION_INTERNAL_DATA = "notification_internal_data"
    const val NOTIFICATION_ID = "notificationId"
    const val NOTIFICATION_FUEL_COST_TYPE = "fuel_cost"
    const val NOTIFICATION_PROTECTOR_UPSALE_TYPE = "protector_upsale"
    const val NOTIFICATION_ALERT_TYPE = "alerts_notification"
    const val NOTIFICATION_MARKETING_TYPE = "marketing"
    const val NOTIFICATION_PAYMENT_TYPE = "payment"
    const val NOTIFICATION_CARWATCH_UPSALE_TYPE = "carwatch_upsale"
    const val NOTIFICATION_VISION_UPSELL_B2B_TYPE = "vision_upsell_b2b"
    const val NOTIFICATION_VISION_UPSELL_B2C_TYPE = "vision_upsell_b2c"
    const val NOTIFICATION_MKT_VISION_B2B_TYPE = "marketing_vision_b2b"
    const val NOTIFICATION_MKT_VISION_B2C_TYPE = "marketing_vision_b2c"
    const val NOTIFICATION_CHALLENGE_TYPE = "challenge"
    const val NOTIFICATION_TOPIC_NAME = "topic_name"
    const val NOTIFICATION_TITLE = "title"
    const val NOTIFICATION_BODY = "body"
    const val NOTIFICATION_TYPE = "type"
    const val NOTIFICATION_MARKETING_ID = "marketing_id"
    const val NOTIFICATION_ENTRY_ID = "entry_id"
    const val NOTIFICATION_EMAIL_ID = "email_id"
    const val NOTIFICATION_CALL_ID = "call_id"
    const val NOTIFICATION_EXTERNAL_URL = "external_url"

    /**
     * These vars are plain static state with no synchronization. They start false and change only
     * when code sets them or the process restarts.
     */
    var NOTIFICATION_NEED_TO_OPEN_PROTECTOR = false
    var NOTIFICATION_NEED_TO_OPEN_FUEL_COST = false
    var NOTIFICATION_NEED_TO_OPEN_ALERT = false
    var NOTIFICATION_NEED_TO_OPEN_CARWATCH = false
    var NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2B = false
    var NOTIFICATION_NEED_TO_OPEN_VISION_UPSELL_B2C = false
    var NOTIFICATION_NEED_TO_OPEN_CHALLENGE = false

    /**
     * Null means no entry id is currently held.
     */
    var NOTIFICATION_ENTRY_ID_VALUE: Long? = null
}
