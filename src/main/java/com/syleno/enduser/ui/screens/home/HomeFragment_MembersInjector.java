/*
 * Fills HomeFragment's injected fields from eight Providers supplied at construction or through
 * create(). injectMembers() calls get() on each provider in a fixed order and writes the result
 * into the fragment. The first four fields are assigned directly. The two services adapters, the
 * search adapter and the GPS receiver go through public static inject helpers, which can also be
 * called on their own with a ready value.
 */
package com.syleno.enduser.ui.screens.home;

import com.syleno.enduser.managers.CallManager;
import com.syleno.enduser.notification.AppNotificationManager;
import com.syleno.enduser.persistency.database.SylenoDatabase;
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager;
import com.syleno.enduser.receivers.GpsStatusReceiver;
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter;
import com.syleno.enduser.ui.screens.home.adapters.ServicesRvAdapter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<CallManager> callManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<SylenoDatabase> mDatabaseProvider;

  private final Provider<AppNotificationManager> appNotificationManagerProvider;

  /**
   * Two providers share the ServicesRvAdapter type and are told apart only by position: the fifth
   * constructor argument fills topServicesRvAdapter and the sixth fills servicesRvAdapter.
   * Swapping them swaps which adapter each field receives, and the types give no warning.
   */
  private final Provider<ServicesRvAdapter> topServicesRvAdapterProvider;

  private final Provider<ServicesRvAdapter> servicesRvAdapterProvider;

  private final Provider<HomeVehicleSearchAdapter> mSearchAdapterProvider;

  private final Provider<GpsStatusReceiver> gpsStatusReceiverProvider;

  public HomeFragment_MembersInjector(Provider<CallManager> callManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<SylenoDatabase> mDatabaseProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<ServicesRvAdapter> topServicesRvAdapterProvider,
      Provider<ServicesRvAdapter> servicesRvAdapterProvider,
      Provider<HomeVehicleSearchAdapter> mSearchAdapterProvider,
      Provider<GpsStatusReceiver> gpsStatusReceiverProvider) {
    this.callManagerProvider = callManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.mDatabaseProvider = mDatabaseProvider;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
    this.topServicesRvAdapterProvider = topServicesRvAdapterProvider;
    this.servicesRvAdapterProvider = servicesRvAdapterProvider;
    this.mSearchAdapterProvider = mSearchAdapterProvider;
    this.gpsStatusReceiverProvider = gpsStatusReceiverProvider;
  }

  /**
   * Returns a new injector on every call, holding exactly the providers it was given.
   */
  public static MembersInjector<HomeFragment> create(
      Provider<CallManager> callManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<SylenoDatabase> mDatabaseProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider,
      Provider<ServicesRvAdapter> topServicesRvAdapterProvider,
      Provider<ServicesRvAdapter> servicesRvAdapterProvider,
      Provider<HomeVehicleSearchAdapter> mSearchAdapterProvider,
      Provider<GpsStatusReceiver> gpsStatusReceiverProvider) {
    return new HomeFragment_MembersInjector(callManagerProvider, preferencesManagerProvider, mDatabaseProvider, appNotificationManagerProvider, topServicesRvAdapterProvider, servicesRvAdapterProvider, mSearchAdapterProvider, gpsStatusReceiverProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // Each field takes the result of a fresh get() call, so whether two fragments share an
    // instance depends on the Provider passed in, not on this class. These fields are written
    // directly, so they must stay visible from this package.
    instance.callManager = callManagerProvider.get();
    instance.preferencesManager = preferencesManagerProvider.get();
    instance.mDatabase = mDatabaseProvider.get();
    instance.appNotificationManager = appNotificationManagerProvider.get();
    // These four fields go through the static helpers below. Each helper is a plain assignment
    // with no null check, so a null returned by a provider is stored as it is.
    injectTopServicesRvAdapter(instance, topServicesRvAdapterProvider.get());
    injectServicesRvAdapter(instance, servicesRvAdapterProvider.get());
    injectMSearchAdapter(instance, mSearchAdapterProvider.get());
    injectGpsStatusReceiver(instance, gpsStatusReceiverProvider.get());
  }

  /**
   * Assigns the adapter as given. Calling it again replaces the earlier adapter.
   */
  public static void injectTopServicesRvAdapter(HomeFragment instance,
      ServicesRvAdapter topServicesRvAdapter) {
    instance.topServicesRvAdapter = topServicesRvAdapter;
  }

  public static void injectServicesRvAdapter(HomeFragment instance,
      ServicesRvAdapter servicesRvAdapter) {
    instance.servicesRvAdapter = servicesRvAdapter;
  }

  public static void injectMSearchAdapter(HomeFragment instance,
      HomeVehicleSearchAdapter mSearchAdapter) {
    instance.mSearchAdapter = mSearchAdapter;
  }

  public static void injectGpsStatusReceiver(HomeFragment instance,
      GpsStatusReceiver gpsStatusReceiver) {
    instance.gpsStatusReceiver = gpsStatusReceiver;
  }
}
