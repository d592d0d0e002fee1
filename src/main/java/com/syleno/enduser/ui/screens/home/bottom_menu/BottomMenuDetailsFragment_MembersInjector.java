/*
 * Dagger members injector that fills the fields of a BottomMenuDetailsFragment from five
 * providers. It keeps the providers it is given at construction. On each injectMembers call it
 * asks every provider for a value, casts it to the field's type and assigns it. The tag action
 * adapter goes through a static setter that can also be called on its own.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu;

import com.syleno.enduser.managers.CallManager;
import com.syleno.enduser.notification.AppNotificationManager;
import com.syleno.enduser.persistency.database.SylenoDatabase;
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager;
import com.syleno.enduser.ui.screens.home.adapters.TagActionAdapter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BottomMenuDetailsFragment_MembersInjector implements MembersInjector {
  private final Provider appNotificationManagerProvider;
  private final Provider callManagerProvider;
  private final Provider mDatabaseProvider;
  private final Provider preferencesManagerProvider;
  private final Provider tagActionAdapterProvider;

  /**
   * Parameters arrive in the order call, preferences, database, notification, adapter, which
   * differs from the order the fields are declared in; create passes them through in this same
   * order.
   */
  public BottomMenuDetailsFragment_MembersInjector(Provider callManagerProvider, Provider preferencesManagerProvider, Provider mDatabaseProvider, Provider appNotificationManagerProvider, Provider tagActionAdapterProvider) {
    this.callManagerProvider = callManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.mDatabaseProvider = mDatabaseProvider;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
    this.tagActionAdapterProvider = tagActionAdapterProvider;
  }

  public static MembersInjector create(Provider callManagerProvider, Provider preferencesManagerProvider, Provider mDatabaseProvider, Provider appNotificationManagerProvider, Provider tagActionAdapterProvider) {
    return new BottomMenuDetailsFragment_MembersInjector(callManagerProvider, preferencesManagerProvider, mDatabaseProvider, appNotificationManagerProvider, tagActionAdapterProvider);
  }

  public static void injectTagActionAdapter(BottomMenuDetailsFragment bottomMenuDetailsFragment, TagActionAdapter tagActionAdapter) {
    bottomMenuDetailsFragment.tagActionAdapter = tagActionAdapter;
  }

  /**
   * Untyped entry point of the MembersInjector interface; an instance that is not a
   * BottomMenuDetailsFragment fails the cast with a ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((BottomMenuDetailsFragment) instance);
  }

  public void injectMembers(BottomMenuDetailsFragment bottomMenuDetailsFragment) {
    // Each provider's get is called once per injection, so the fragment receives whatever that
    // provider yields on this call.
    bottomMenuDetailsFragment.callManager = (CallManager) this.callManagerProvider.get();
    bottomMenuDetailsFragment.preferencesManager = (PreferencesManager) this.preferencesManagerProvider.get();
    bottomMenuDetailsFragment.mDatabase = (SylenoDatabase) this.mDatabaseProvider.get();
    bottomMenuDetailsFragment.appNotificationManager = (AppNotificationManager) this.appNotificationManagerProvider.get();
    injectTagActionAdapter(bottomMenuDetailsFragment, (TagActionAdapter) this.tagActionAdapterProvider.get());
  }
}
