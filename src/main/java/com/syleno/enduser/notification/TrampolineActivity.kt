/*
 * Handles taps on the notifications built by MessagingService and then removes itself. onCreate
 * reads the NotificationModel from the extras. Depending on its type it either opens the external
 * URL in another app or restarts the app at SplashScreenActivity with a flag extra. In both cases
 * it cancels the tapped notification by the id carried in the extras, and for some types it logs a
 * click to TopicRegistry or AnalyticsRepository. Whatever happens, including missing extras or an
 * unknown type, the activity finishes and removes its task within the same onCreate.
 */
package com.syleno.enduser.notification

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import com.syleno.enduser.managers.CallManager
import com.syleno.enduser.notification.topics.TopicRegistry
import com.syleno.enduser.repository.AnalyticsRepository
import com.syleno.enduser.ui.screens.splash.SplashScreenActivity
import com.google.android.gms.internal.mlkit_vision_common.r3

import ct.platform_services.data.notification.NotificationManagementInternalData
import ct.platform_services.data.notification.NotificationModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class TrampolineActivity : Hilt_TrampolineActivity() {

    @Inject
    lateinit var callManager: CallManager

    /**
     * Receives click events only for the two vision marketing types.
     */
    @Inject
    lateinit var analyticsRepository: AnalyticsRepository


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {

            // Without extras nothing is handled and control goes straight to finishAndRemoveTask.
            val extras: Bundle = it.extras ?: return@let
            // From API 33 the typed getParcelable overload is used. Older versions use the untyped
            // call with a safe cast, so a value of another type yields null instead of throwing.
            val notificationModel: NotificationModel? =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable("notification_model", NotificationModel::class.java)
            }else{
                extras.getParcelable<Parcelable>("notification_model") as? NotificationModel
            }
            // The type checks below compare against distinct strings, so at most one block runs
            // for a given model.
            if (notificationModel != null) {

                if (notificationModel.type == "marketing_vision_b2c" ||
                    notificationModel.type == "marketing_vision_b2b"

                ) {
                    // The internal data may be absent; the analytics event is then tracked with a
                    // null push token.
                    val internalData: NotificationManagementInternalData?  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        extras.getParcelable("notification_internal_data", NotificationManagementInternalData::class.java)
                    }else{
                        extras.getParcelable<Parcelable>("notification_internal_data") as? NotificationManagementInternalData
                    }
                    // getInt returns 0 when the extra is missing, so cancel would then target id 0
                    // rather than the tapped notification.
                    val notificationId = extras.getInt("notificationId")

                    // With an empty external URL nothing is cancelled, tracked or opened for these
                    // types.
                    if (notificationModel.external_url.isNotEmpty()) {
                        // Removes the tapped notification by the random id MessagingService posted
                        // it under.
                        NotificationManagerCompat.from(this).cancel(notificationId)



                        // The event name follows the b2c or b2b suffix of the type; the push token
                        // comes from the internal data attached by MessagingService.
                        when(notificationModel.type){
                            "marketing_vision_b2c"-> analyticsRepository.trackEvent("CLICK_B2C_BLOG_POST", internalData?.pushToken)
                            "marketing_vision_b2b"-> analyticsRepository.trackEvent("CLICK_B2B_BLOG_POST", internalData?.pushToken)

                        }


                        try {
                            val urlStr = notificationModel.external_url
                            // ACTION_VIEW hands the URL to whichever app handles its scheme, and
                            // NEW_TASK starts that app outside this activity. If no app can handle
                            // it, the exception is caught and nothing opens.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(urlStr)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            r3.a(ex)
                        }

                    }
                }

                // Same URL handling as the vision types, but the click is logged to TopicRegistry
                // with the marketing id instead of analytics.
                if (notificationModel.type == "marketing") {
                    val notificationId = extras.getInt("notificationId")

                    if (notificationModel.external_url.isNotEmpty()) {
                        NotificationManagerCompat.from(this).cancel(notificationId)
                        notificationModel.topicName?.let { topicName ->
                            TopicRegistry.logEvent(this, topicName, "clicked", notificationModel.marketingId)
                        }


                        try {
                            val urlStr = notificationModel.external_url
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(urlStr)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            r3.a(ex)
                        }
                    }
                }


                if (notificationModel.type == "protector_upsale") {
                    val notificationId = extras.getInt("notificationId")
                    // CLEAR_TASK with NEW_TASK drops any existing app task, so the splash screen
                    // starts fresh and receives a "protector_upsale" flag set to true.
                    val intent = Intent(this, SplashScreenActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("protector_upsale", true)
                    NotificationManagerCompat.from(this).cancel(notificationId)
                    notificationModel.topicName?.let { topicName ->
                        TopicRegistry.logEvent(this, topicName, "clicked", null)
                    }

                    try {

                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        r3.a(ex)
                    }
                }
                if (notificationModel.type == "carwatch_upsale") {
                    val notificationId = extras.getInt("notificationId")
                    // Same restart as protector_upsale, with a "carwatch_upsale" flag; both upsale
                    // types also log a click with a null marketing id.
                    val intent = Intent(this, SplashScreenActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("carwatch_upsale", true)
                    NotificationManagerCompat.from(this).cancel(notificationId)
                    notificationModel.topicName?.let { topicName ->
                        TopicRegistry.logEvent(this, topicName, "clicked", null)
                    }

                    try {

                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        r3.a(ex)
                    }
                }


                if (notificationModel.type == "vision_upsell_b2c" || notificationModel.type == "vision_upsell_b2b") {
                    val notificationId = extras.getInt("notificationId")
                    // The type string itself becomes the extra key: type vision_upsell_b2b sends
                    // vision_upsell_b2b set to true. Unlike the upsale types, no TopicRegistry
                    // click is logged.
                    val planName = notificationModel.type
                    val intent = Intent(this, SplashScreenActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(planName, true)
                    NotificationManagerCompat.from(this).cancel(notificationId)

                    try {

                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        r3.a(ex)
                    }
                }

                if (notificationModel.type == "fuel_cost") {
                    val notificationId = extras.getInt("notificationId")
                    val planName = notificationModel.type
                    // entryId is forwarded as "entry_id" next to the fuel_cost flag, so the splash
                    // screen also gets the entry.
                    val entryId = notificationModel.entryId
                    val intent = Intent(this, SplashScreenActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(planName, true)
                    intent.putExtra("entry_id", entryId)
                    NotificationManagerCompat.from(this).cancel(notificationId)

                    try {


                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        r3.a(ex)
                    }
                }

                if (notificationModel.type == "challenge") {
                    val notificationId = extras.getInt("notificationId")
                    val planName = notificationModel.type
                    // Same restart pattern, with a "challenge" flag set to true and no click
                    // logging.
                    val intent = Intent(this, SplashScreenActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(planName, true)
                    NotificationManagerCompat.from(this).cancel(notificationId)

                    try {


                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        r3.a(ex)
                    }
                }
            }
        }

        // Runs on every path, so the trampoline never stays on screen and its task is removed from
        // recents.
        finishAndRemoveTask()
    }
}
