package com.syleno.enduser.app.common

import android.content.Context

import androidx.appcompat.app.t
import androidx.appcompat.app.x
import androidx.hilt.work.HiltWorkerFactory

import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.receivers.ConnectionStateHolder
import com.google.android.gms.internal.mlkit_vision_common.S3
import com.google.common.collect.Q
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

class Commons : BaseApplication(), androidx.work.a {
    // Worker factories are looked up by the worker's class name
    @JvmField
    val workManagerConfiguration = androidx.media3.decoder.c(
        x(29, false).apply {
            // The worker factory maps the clean-cache worker's class name to its provider, so
            // WorkManager can build that worker with injected dependencies.
            y = HiltWorkerFactory(
                Q.b(
                    1,
                    arrayOf<Any?>(
                        "com.syleno.enduser.workers.LicensesRenewalCleanCacheWorker",
                        (S3.a(WorkerEntryPoint::class.java, this@Commons) as SingletonComponentImpl).cleanCacheWorkerProvider
                    ),
                    null
                )
            )
        }
    )

    /**
     * Hilt entry point used to reach the singleton component from the application context when
     * building the worker factory.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WorkerEntryPoint

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        // Crash collection is switched on at every start, whatever an earlier run set.
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        ConnectionStateHolder.getInstance(this)

        PreferencesManager.getInstance(applicationContext, AppScopes.applicationScope)

        t.k()
        // The osmdroid configuration is set here, before any map view is created, so tiles are
        // fetched with the app's package name as its identifier.
        org.osmdroid.config.a.a().apply {
            g = 5000
            j = 32
            h = 16
            e = applicationContext.packageName
        }

    }
}
