/*
 * Receives the SMS retriever's broadcast and, when its status is success, posts the message text
 * to a process-wide LiveData that observers read through smsLiveData.
 */
package com.syleno.enduser.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/** Hands the text of the SMS that the SMS retriever caught to [smsLiveData]. */
class SMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions, and intents without extras, are ignored.
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status
        // A missing or non-Status extra gives a null status code, so nothing is posted, the same
        // as for any non-success code.
        if (status?.statusCode == CommonStatusCodes.SUCCESS) {
            extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { sms.postValue(it) }
        }
    }

    companion object {
        /**
         * This is shared by every receiver instance, and postValue lets onReceive publish from any
         * thread.
         */
        private val sms = MutableLiveData<String>()
        val smsLiveData: LiveData<String> get() = sms
    }
}
