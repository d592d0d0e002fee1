package com.syleno.enduser.app.common

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration

import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.receivers.ConnectionStateHolder
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.crashlytics

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

class Commons : BaseApplication(), Configuration.Provider {
    // Worker factories are looked up by the worker's class name
    override val workManagerConfiguration: Configuration by lazy {
        Configuration.Builder().apply {
            // The worker factory maps each Hilt worker's class name to its provider, so
            // WorkManager can build that worker with injected dependencies.
            setWorkerFactory(
                EntryPoints.get(this@Commons, WorkerEntryPoint::class.java).workerFactory()
            )
        }.build()
    }

    /**
     * Hilt entry point used to reach the singleton component from the application context when
     * building the worker factory.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WorkerEntryPoint {
        fun workerFactory(): HiltWorkerFactory
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        // Firebase's own start-up provider may not have run in every host; this returns the app it made.
        FirebaseApp.initializeApp(this)
        // Crash collection is switched on at every start, whatever an earlier run set.
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
        ConnectionStateHolder.getInstance(this)

        PreferencesManager.getInstance(applicationContext, AppScopes.applicationScope)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The osmdroid configuration is set here, before any map view is created, so tiles are
        // fetched with the app's package name as its identifier.
        org.osmdroid.config.Configuration.getInstance().apply {
            cacheMapTileCount = 5000.toShort()
            tileDownloadMaxQueueSize = 32.toShort()
            tileDownloadThreads = 16.toShort()
            userAgentValue = applicationContext.packageName
        }

    }
}
