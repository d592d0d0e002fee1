/*
 * Builds HomeViewModel instances from sixteen Providers, covering the Application, the
 * repositories, preferences, remote config, the notification manager and a
 * HomeViewModelVehicleOnMapScope. get() pulls one value from every provider in constructor order
 * and passes them to newInstance(), which calls the HomeViewModel constructor, so each get()
 * yields a new view model. create() is a static wrapper around the constructor, and newInstance()
 * can be used directly when the dependencies are already at hand. Argument position is the only
 * link between a provider and its constructor parameter, so the order must match in all three
 * methods.
 */
package com.syleno.enduser.ui.screens.home;

import android.app.Application;

import com.syleno.enduser.notification.AppNotificationManager;
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager;
import com.syleno.enduser.remote_config.RemoteConfig;
import com.syleno.enduser.repository.ActivityFeedRepository;
import com.syleno.enduser.repository.AlertsRepository;
import com.syleno.enduser.repository.CountryRepository;
import com.syleno.enduser.repository.FleetListRepository;
import com.syleno.enduser.repository.GeoRepository;
import com.syleno.enduser.repository.HomeRepository;
import com.syleno.enduser.repository.MarketingRepository;
import com.syleno.enduser.repository.ServicesRepository;
import com.syleno.enduser.repository.SurveyRepository;
import com.syleno.enduser.repository.TripsRepository;
import com.syleno.enduser.repository.services.ProtectorRepository;
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.HomeViewModelVehicleOnMapScope;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Silences unchecked and rawtypes warnings for the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // Each field holds a Provider rather than a value, so nothing is fetched until get() runs. The
  // field order mirrors the HomeViewModel constructor parameters.
  private final Provider<Application> mApplicationProvider;

  private final Provider<GeoRepository> geoRepositoryProvider;

  private final Provider<ServicesRepository> servicesRepositoryProvider;

  private final Provider<SurveyRepository> mSurveyRepositoryProvider;

  private final Provider<ProtectorRepository> mProtectorRepositoryProvider;

  private final Provider<AlertsRepository> mAlertsRepositoryProvider;

  private final Provider<ActivityFeedRepository> mActivityFeedRepositoryProvider;

  private final Provider<HomeRepository> mHomeRepositoryProvider;

  private final Provider<MarketingRepository> marketingRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<AppNotificationManager> appNotificationManagerProvider;

  private final Provider<FleetListRepository> mFleetListRepositoryProvider;

  // Fifteenth of the sixteen dependencies. Its value is passed straight through as the
  // vehicleScope argument of the HomeViewModel constructor.
  private final Provider<HomeViewModelVehicleOnMapScope> vehicleScopeProvider;

  private final Provider<TripsRepository> mTripsRepositoryProvider;

  // Stores each provider as given without calling it, so no dependency is created when the factory
  // itself is built.
  public HomeViewModel_Factory(Provider<Application> mApplicationProvider,
      Provider<GeoRepository> geoRepositoryProvider,
      Provider<ServicesRepository> servicesRepositoryProvider,
      Provider<SurveyRepository> mSurveyRepositoryProvider,
      Provider<ProtectorRepository> mProtectorRepositoryProvider,
      Provider<AlertsRepository> mAlertsRepositoryProvider,
      Provider<ActivityFeedRepository> mActivityFeedRepositoryProvider,
      Provider<HomeRepository> mHomeRepositoryProvider,
      Provider<MarketingRepository> marketingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<FleetListRepository> mFleetListRepositoryProvider,
      Provider<HomeViewModelVehicleOnMapScope> vehicleScopeProvider,
      Provider<TripsRepository> mTripsRepositoryProvider) {
    this.mApplicationProvider = mApplicationProvider;
    this.geoRepositoryProvider = geoRepositoryProvider;
    this.servicesRepositoryProvider = servicesRepositoryProvider;
    this.mSurveyRepositoryProvider = mSurveyRepositoryProvider;
    this.mProtectorRepositoryProvider = mProtectorRepositoryProvider;
    this.mAlertsRepositoryProvider = mAlertsRepositoryProvider;
    this.mActivityFeedRepositoryProvider = mActivityFeedRepositoryProvider;
    this.mHomeRepositoryProvider = mHomeRepositoryProvider;
    this.marketingRepositoryProvider = marketingRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
    this.mFleetListRepositoryProvider = mFleetListRepositoryProvider;
    this.vehicleScopeProvider = vehicleScopeProvider;
    this.mTripsRepositoryProvider = mTripsRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Calls get() on all sixteen providers left to right, following Java's argument evaluation
    // order, then hands the results to newInstance(). If a provider throws, the providers after it
    // are not called and no view model is built. For example, two successive get() calls reach new
    // HomeViewModel twice and so return two distinct objects, though the repositories inside may
    // be shared if their providers return the same instance.
    return newInstance(mApplicationProvider.get(), geoRepositoryProvider.get(), servicesRepositoryProvider.get(), mSurveyRepositoryProvider.get(), mProtectorRepositoryProvider.get(), mAlertsRepositoryProvider.get(), mActivityFeedRepositoryProvider.get(), mHomeRepositoryProvider.get(), marketingRepositoryProvider.get(), preferencesManagerProvider.get(), remoteConfigProvider.get(), countryRepositoryProvider.get(), appNotificationManagerProvider.get(), mFleetListRepositoryProvider.get(), vehicleScopeProvider.get(), mTripsRepositoryProvider.get());
  }

  // Returns a new factory on each call. All sixteen parameter types differ, so a misordered
  // argument fails to compile instead of wiring the wrong provider.
  public static HomeViewModel_Factory create(Provider<Application> mApplicationProvider,
      Provider<GeoRepository> geoRepositoryProvider,
      Provider<ServicesRepository> servicesRepositoryProvider,
      Provider<SurveyRepository> mSurveyRepositoryProvider,
      Provider<ProtectorRepository> mProtectorRepositoryProvider,
      Provider<AlertsRepository> mAlertsRepositoryProvider,
      Provider<ActivityFeedRepository> mActivityFeedRepositoryProvider,
      Provider<HomeRepository> mHomeRepositoryProvider,
      Provider<MarketingRepository> marketingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<FleetListRepository> mFleetListRepositoryProvider,
      Provider<HomeViewModelVehicleOnMapScope> vehicleScopeProvider,
      Provider<TripsRepository> mTripsRepositoryProvider) {
    return new HomeViewModel_Factory(mApplicationProvider, geoRepositoryProvider, servicesRepositoryProvider, mSurveyRepositoryProvider, mProtectorRepositoryProvider, mAlertsRepositoryProvider, mActivityFeedRepositoryProvider, mHomeRepositoryProvider, marketingRepositoryProvider, preferencesManagerProvider, remoteConfigProvider, countryRepositoryProvider, appNotificationManagerProvider, mFleetListRepositoryProvider, vehicleScopeProvider, mTripsRepositoryProvider);
  }

  // Takes ready values instead of providers and forwards them unchanged to the HomeViewModel
  // constructor, so it performs no lookup and keeps no state. In the code shown, get() is its only
  // caller.
  public static HomeViewModel newInstance(Application mApplication, GeoRepository geoRepository,
      ServicesRepository servicesRepository, SurveyRepository mSurveyRepository,
      ProtectorRepository mProtectorRepository, AlertsRepository mAlertsRepository,
      ActivityFeedRepository mActivityFeedRepository, HomeRepository mHomeRepository,
      MarketingRepository marketingRepository, PreferencesManager preferencesManager,
      RemoteConfig remoteConfig, CountryRepository countryRepository,
      AppNotificationManager appNotificationManager, FleetListRepository mFleetListRepository,
      HomeViewModelVehicleOnMapScope vehicleScope, TripsRepository mTripsRepository) {
    // The argument order matches the HomeViewModel constructor, from Application first to
    // TripsRepository last.
    return new HomeViewModel(mApplication, geoRepository, servicesRepository, mSurveyRepository, mProtectorRepository, mAlertsRepository, mActivityFeedRepository, mHomeRepository, marketingRepository, preferencesManager, remoteConfig, countryRepository, appNotificationManager, mFleetListRepository, vehicleScope, mTripsRepository);
  }
}
