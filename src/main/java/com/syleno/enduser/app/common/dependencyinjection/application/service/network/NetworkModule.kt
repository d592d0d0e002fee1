/*
 * Wires the app's singleton Hilt graph. Abstract @Binds methods map each repository type to its
 * implementation class, and the companion's @Provides methods build the shared objects the graph
 * hands out: the Retrofit API, the preferences manager, the main dispatcher and the Room database.
 * The bind methods have no bodies; Dagger generates the code that calls the implementations, so
 * each Impl must itself be injectable. Every provided object except the dispatcher is scoped
 * @Singleton, so one instance serves the process.
 */
package com.syleno.enduser.app.common.dependencyinjection.application.service.network

import android.content.Context
import androidx.room.Room
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.persistency.database.SylenoDatabase
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.ActivityFeedRepository
import com.syleno.enduser.repository.ActivityFeedRepositoryImpl
import com.syleno.enduser.repository.AlertsRepository
import com.syleno.enduser.repository.AlertsRepositoryImpl
import com.syleno.enduser.repository.ContactUsRepository
import com.syleno.enduser.repository.ContactUsRepositoryImpl
import com.syleno.enduser.repository.CountryRepository
import com.syleno.enduser.repository.CountryRepositoryImpl
import com.syleno.enduser.repository.FleetListRepository
import com.syleno.enduser.repository.FleetListRepositoryImpl
import com.syleno.enduser.repository.GeoRepository
import com.syleno.enduser.repository.GeoRepositoryImpl
import com.syleno.enduser.repository.HomeRepository
import com.syleno.enduser.repository.HomeRepositoryImpl
import com.syleno.enduser.repository.MarketingRepository
import com.syleno.enduser.repository.MarketingRepositoryImpl
import com.syleno.enduser.repository.ServicesRepository
import com.syleno.enduser.repository.SettingsRepository
import com.syleno.enduser.repository.SettingsRepositoryImpl
import com.syleno.enduser.repository.ServicesRepositoryImpl
import com.syleno.enduser.repository.ReportsRepository
import com.syleno.enduser.repository.ReportsRepositoryImpl
import com.syleno.enduser.repository.SurveyRepository
import com.syleno.enduser.repository.SurveyRepositoryImpl
import com.syleno.enduser.repository.TripsRepository
import com.syleno.enduser.repository.StartPreventRepository
import com.syleno.enduser.repository.StartPreventRepositoryImpl
import com.syleno.enduser.repository.CostsRepository
import com.syleno.enduser.repository.CostsRepositoryImpl
import com.syleno.enduser.repository.TripsRepositoryImpl
import com.syleno.enduser.repository.EsgRepository
import com.syleno.enduser.repository.EsgRepositoryImpl
import com.syleno.enduser.repository.DriverSafetyChallengeRepository
import com.syleno.enduser.repository.DriverSafetyChallengeRepositoryImpl
import com.syleno.enduser.repository.VisionEventsRepository
import com.syleno.enduser.repository.VisionEventsRepositoryImpl
import com.syleno.enduser.repository.services.ProtectorRepository
import com.syleno.enduser.repository.services.ProtectorRepositoryImpl
import com.syleno.fleet.R
import dagger.Binds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * Provides the server API and the preferences, and binds each repository to its implementation.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkModule {

    @Binds
    abstract fun bindFleetListRepository(impl: FleetListRepositoryImpl): FleetListRepository

    /**
     * In each bind method the parameter type must be a subtype of the return type, or Dagger
     * rejects the module when it generates code.
     */
    @Binds
    abstract fun bindHomeRepository(impl: HomeRepositoryImpl): HomeRepository

    @Binds
    abstract fun bindAlertsRepository(impl: AlertsRepositoryImpl): AlertsRepository

    @Binds
    abstract fun bindActivityFeedRepository(impl: ActivityFeedRepositoryImpl): ActivityFeedRepository

    /**
     * Nothing here ties repositories together: each one gets only what its own Impl constructor
     * asks the graph for.
     */
    @Binds
    abstract fun bindGeoRepository(impl: GeoRepositoryImpl): GeoRepository

    @Binds
    abstract fun bindReportsRepository(impl: ReportsRepositoryImpl): ReportsRepository

    @Binds
    abstract fun bindTripsRepository(impl: TripsRepositoryImpl): TripsRepository

    @Binds
    abstract fun bindEsgRepository(impl: EsgRepositoryImpl): EsgRepository

    @Binds
    abstract fun bindDriverSafetyChallengeRepository(impl: DriverSafetyChallengeRepositoryImpl): DriverSafetyChallengeRepository

    /**
     * These bindings are listed in no particular order; Dagger resolves them by type, not by
     * declaration order.
     */
    @Binds
    abstract fun bindVisionEventsRepository(impl: VisionEventsRepositoryImpl): VisionEventsRepository

    @Binds
    abstract fun bindMarketingRepository(impl: MarketingRepositoryImpl): MarketingRepository

    @Binds
    abstract fun bindSurveyRepository(impl: SurveyRepositoryImpl): SurveyRepository

    @Binds
    abstract fun bindCountryRepository(impl: CountryRepositoryImpl): CountryRepository

    /**
     * The ServicesRepository binding comes from the repository package. The Protector binding
     * below comes from a subpackage but follows the same rule.
     */
    @Binds
    abstract fun bindServicesRepository(impl: ServicesRepositoryImpl): ServicesRepository

    @Binds
    abstract fun bindSettingsRepository(impl: SettingsRepositoryImpl): SettingsRepository

    @Binds
    abstract fun bindContactUsRepository(impl: ContactUsRepositoryImpl): ContactUsRepository

    @Binds
    abstract fun bindProtectorRepository(impl: ProtectorRepositoryImpl): ProtectorRepository

    @Binds
    abstract fun bindStartPreventRepository(impl: StartPreventRepositoryImpl): StartPreventRepository

    @Binds
    abstract fun bindCostsRepository(impl: CostsRepositoryImpl): CostsRepository

    companion object {

        /**
         * The API at the backend_base_url setting (the backend stand-in in this build); Retrofit
         * needs the base URL to end in a slash.
         */
        @Provides
        @Singleton
        fun provideApiService(@ApplicationContext context: Context): ApiService =
            Retrofit.Builder()
                .baseUrl(context.getString(R.string.backend_base_url).trim().trimEnd('/') + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)

        @Provides
        @Singleton
        fun providePreferencesManager(@ApplicationContext context: Context): PreferencesManager =
            PreferencesManager.getInstance(context)

        /** The dispatcher screens collect their states on: the main thread. */
        @Provides
        fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

        /** The app's Room database, kept in the file syleno.db. */
        @Provides
        @Singleton
        fun provideSylenoDatabase(@ApplicationContext context: Context): SylenoDatabase =
            Room.databaseBuilder(context, SylenoDatabase::class.java, "syleno.db").build()
    }
}
