/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, and a floating action menu whose
 * three buttons open confirmation dialogs for email, a phone call and map navigation to a chosen
 * contact branch. A drawer choice sets a numeric id, navigateToDrawerMenuItem maps it to a string
 * tag, and navigateToMenuItem maps the tag to a toolbar title and a fragment class shown in
 * R.id.mainContainer through getFragmentForDisplay. Fragments are tagged and pushed on the back
 * stack under their full class name, which removeFromBackStack reads back to pop them. A static
 * instance, set in onCreate and cleared in onDestroy, serves as the context throughout, and
 * EventBus delivers push and connectivity events only between onResume and onPause.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.fragments.ActivityFeedFragment;
import com.syleno.enduser.fragments.AlertFragment;
import com.syleno.enduser.fragments.ArchiveFragment;
import com.syleno.enduser.fragments.CarWatchFragment;
import com.syleno.enduser.fragments.ContactUsFragment;
import com.syleno.enduser.fragments.EcoDrivingFragment;
import com.syleno.enduser.fragments.HappyButtonFragment;
import com.syleno.enduser.fragments.HomeFragment;
import com.syleno.enduser.fragments.NotificationFragment;
import com.syleno.enduser.fragments.ReportFragment;
import com.syleno.enduser.fragments.StolenFragment;
import com.syleno.enduser.fragments.UpdateMyNumberFragment;
import com.syleno.enduser.fragments.VehicleListFragment;
import com.syleno.enduser.fragments.VehicleMapFragment;
import com.syleno.enduser.models.ContactUsModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Static reference to the current activity. onDestroy clears it only while it still points to
	 * that activity, so an older activity's teardown cannot wipe a newer one's reference.
	 */
	private static MainActivity instance = null;

	/**
	 * Static, so it outlives any one activity. removeNativeFragment removes it from the manager
	 * and clears it, and createMFragment places it in the container.
	 */
	private static Fragment mFragment = null;

	/**
	 * The view fields below are set by ButterKnife.inject in onCreate and set to null by
	 * ButterKnife.reset in onDestroy, so they are null outside that span.
	 */
	@InjectView(R.id.drawer_layout)
	DrawerLayout mDrawer;


	@InjectView(R.id.toolbar)
	Toolbar mToolbar;

	@InjectView(R.id.btnNavigation)
	FloatingActionButton mBtnNavigation;

	@InjectView(R.id.btnTelCall)
	FloatingActionButton mBtnTelCall;

	@InjectView(R.id.btnEmail)
	FloatingActionButton mBtnEmail;

	@InjectView(R.id.right_labels)
	FloatingActionsMenu mFloatingMenu;

	@InjectView(R.id.nav_view)
	NavigationView mNavigationView;
	/**
	 * Drawer id currently chosen. It starts at 0, which navigateToDrawerMenuItem treats as the
	 * home screen. Drawer selections set it to 5, 7, 8, 9, 10 or 12.
	 */
	private int mFragmentId = 0;

	public static MainActivity getInstance() {
		return instance;
	}

	public static void setInstance(MainActivity _instance) {
		MainActivity.instance = _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must come before ButterKnife.inject, which is called with getInstance() and needs the
		// instance to be this activity.
		setInstance(this);

		// Refreshes both the contact data and the report list when either one is not loaded yet.
		if (ListHelpers.getReportList() == null || ListHelpers.getContactUsModel() == null) {
			ListHelpers.updateContactUsModelSilently(false);
			ListHelpers.updateReportList();
		}
		// Injection reads views from the content view set above, so setContentView must run first;
		// until this line the view fields are null.
		ButterKnife.inject(getInstance());

		setSupportActionBar(mToolbar);

		// All three floating buttons share onClick, which dispatches on the view id.
		mBtnNavigation.setOnClickListener(this);
		mBtnTelCall.setOnClickListener(this);
		mBtnEmail.setOnClickListener(this);
		mFloatingMenu.collapse();


		// The toggle links the toolbar's home button to the drawer, and syncState sets its icon to
		// match the drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, mDrawer, mToolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		mDrawer.setDrawerListener(toggle);
		toggle.syncState();
		mNavigationView.setNavigationItemSelectedListener(this);

		// The header shows a fixed profile label and the logged-in user name. With no login model
		// the header keeps its layout defaults.
		if (MainApplication.userLoginModel != null) {
			View header = mNavigationView.getHeaderView(0);
			TextView mTxtDrawerName = (TextView) header.findViewById(R.id.txtMainDrawerName);
			mTxtDrawerName.setText(getResources().getString(R.string.lbl_profile));
			TextView mTxtDrawerEmail = (TextView) header.findViewById(R.id.txtDrawerEmail);
			mTxtDrawerEmail.setText(MainApplication.userLoginModel.getUserName());
		}

		// Runs only on a fresh start, because after recreation the fragment manager restores its
		// fragments itself. mFragmentId is 0 here, so this opens the home screen.
		if (savedInstanceState == null) {
			navigateToDrawerMenuItem(mFragmentId);
		}

		// Shows the stored unread count on the notification drawer item, and a count of 0 hides
		// the badge.
		setNotificationCounter(R.id.frag_notification, Utils.getPrefInt("KEY_NOTIFICATION_COUNT", 0));

		if (checkPlayServices()) {
			// The topic is the stored country with ends trimmed and all spaces removed; for
			// example " South Africa " becomes "SouthAfrica".
			FirebaseMessaging.getInstance().subscribeToTopic(Utils.getPrefString("KEY_COUNTRY", "").trim().replaceAll(" ", ""));
			FirebaseInstanceId.getInstance().getToken();
		}
		String mToken = Utils.getPrefString("KEY_PUSH_TOKEN", "");
		Log.e("Token", "Current Token present: " + !TextUtils.isEmpty(mToken));

		// updateUserDevice runs only once a push token has been stored.
		if (!TextUtils.isEmpty(mToken)) {
			ListHelpers.updateUserDevice(getInstance(), false);
		}

		if (Utils.getPrefInt("KEY_NOTIFICATION_COUNT", 0) > 0) {
			EventBus.getDefault().postSticky(new Events.PushRecieved(""));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts only while the activity is resumed, so events that arrive while it is
		// paused are not handled here.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Play Services availability is assumed; always returns true.
	 */
	private boolean checkPlayServices() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Settings opens the preference screen, and every other item goes to the default handling.
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, MyPreferenceActivity.class);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passing true opens the drawer at the start edge, and false closes it.
	 */
	public void toggleDrawer(boolean toOpen) {
		if (toOpen) {
			mDrawer.openDrawer(GravityCompat.START);
		} else {
			mDrawer.closeDrawer(GravityCompat.START);
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.

		switch (item.getItemId()) {
			// Each case stores the id read by navigateToDrawerMenuItem, pops the back stack
			// without minimizing, shows the fragment and checks a menu position. Positions go by
			// index, so contact us is item 4 and alerts is item 5, although alerts comes first
			// here.
			case R.id.frag_notification:
				mFragmentId = 8;
				removeFromBackStack(false);
				navigateToDrawerMenuItem(mFragmentId);
				mNavigationView.getMenu().getItem(0).setChecked(true);
				break;
			case R.id.frag_activity_feed:
				mFragmentId = 7;
				removeFromBackStack(false);
				navigateToDrawerMenuItem(mFragmentId);
				mNavigationView.getMenu().getItem(1).setChecked(true);
				break;
			case R.id.frag_archive:
				mFragmentId = 10;
				removeFromBackStack(false);
				navigateToDrawerMenuItem(mFragmentId);
				mNavigationView.getMenu().getItem(2).setChecked(true);
				break;
			case R.id.frag_update_number:
				mFragmentId = 9;
				removeFromBackStack(false);
				navigateToDrawerMenuItem(mFragmentId);
				mNavigationView.getMenu().getItem(3).setChecked(true);
				break;

			case R.id.frag_alerts:
				mFragmentId = 12;
				removeFromBackStack(false);
				navigateToDrawerMenuItem(mFragmentId);
				mNavigationView.getMenu().getItem(5).setChecked(true);
				break;

			case R.id.frag_contact_us:
				mFragmentId = 5;
				removeFromBackStack(false);
				navigateToDrawerMenuItem(mFragmentId);
				mNavigationView.getMenu().getItem(4).setChecked(true);
				break;
		}

		// Runs for every item, including ids not listed above, so the drawer and floating menu
		// close even when nothing navigates.
		mDrawer.closeDrawer(GravityCompat.START);
		mFloatingMenu.collapse();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Any exception while collapsing, closing the drawer or popping the back stack falls back
		// to the default back behaviour.
		try {
			mFloatingMenu.collapse();
			// Closing the drawer does not use up the press; removeFromBackStack still runs after
			// it.
			if (mDrawer.isDrawerOpen(GravityCompat.START)) {
				mDrawer.closeDrawer(GravityCompat.START);
			}
			removeFromBackStack(true);
		} catch (Exception e) {
			if (Constants.showStackTrace) {
				e.printStackTrace();
			}
			super.onBackPressed();
		}
	}

	/**
	 * When minimize is true (a back press) and home is visible, the launcher home intent sends the
	 * task to the background. Otherwise the newest back stack entry is popped by name, and with no
	 * named entry the default back handling runs. When minimize is false (drawer navigation) only
	 * the pop happens, and an empty stack does nothing.
	 */
	private void removeFromBackStack(boolean minimize) {
		Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
		FragmentManager.BackStackEntry backEntry = null;
		try {
			// With an empty stack the index is -1 and the lookup throws. The exception is
			// swallowed, so backEntry stays null.
			backEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
		} catch (Exception ignore) {
		}
		// Home counts as visible only while its fragment, tagged with its class name by
		// navigateToFragmentSimple, is attached and shown.
		if (homeFragment.isVisible() && minimize) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			if (backEntry != null && backEntry.getName() != null) {
				navigateBackToMenuItem(backEntry.getName());

			} else {
				if (minimize) {
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Reads the drawer item's action view and shows the count, a space and the notification label
	 * in its text1 view; for example, 3 gives "3 " followed by the label. A zero or negative count
	 * hides the view. The item must have an action view with a text1 child.
	 */
	public void setNotificationCounter(@IdRes int itemId, int count) {
		View view = mNavigationView.getMenu().findItem(itemId).getActionView();
		if (count > 0) {
			view.setVisibility(View.VISIBLE);
			TextView mCount = (TextView) view.findViewById(R.id.text1);
			String theCount = String.valueOf(count) + " " + MainActivity.getInstance().getResources().getString(R.string.lbl_notification_count);
			mCount.setText(theCount);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public void removeDrawerSelection() {
		// Checking item 0 first moves the checked state onto it, so that unchecking it next leaves
		// no item shown as checked.
		mNavigationView.getMenu().getItem(0).setChecked(true);
		mNavigationView.getMenu().getItem(0).setChecked(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		if (getInstance() == this)
			setInstance(null);
	}

	//region Fragment Management
	private void createMFragment() {
		// Replaces the container content with the shared static fragment, in a transaction
		// separate from the caller's.
		if (mFragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, mFragment).commit();
		}
	}

	private void removeNativeFragment() {
		if (mFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
			mFragment = null;
		}
	}

	/**
	 * Creates a new instance every time, even when one already exists, and replaces the container
	 * content with it under a tag equal to the full class name. When pushOnBackStack is true, the
	 * transaction enters the back stack under that same name, which removeFromBackStack later
	 * pops. If the activity is finishing or no instance is set, it returns null without
	 * committing.
	 */
	public Fragment navigateToFragmentSimple(Class<? extends Fragment> _class, boolean pushOnBackStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = Fragment.instantiate(this, _class.getName());
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (pushOnBackStack) {
			ft.addToBackStack(_class.getName());
		}

		removeNativeFragment();
		createMFragment();
		if (!isFinishing() && MainActivity.getInstance() != null) {
			ft.setCustomAnimations(
					R.anim.fade_in,
					R.anim.fade_out);
			ft.replace(R.id.mainContainer, fragment, _class.getName());
			// commitAllowingStateLoss lets navigation run after the state has been saved, but a
			// change made then may not be restored.
			ft.commitAllowingStateLoss();
		} else {
			fragment = null;
		}
		return fragment;
	}

	public Fragment getFragmentForDisplay(Class<? extends Fragment> _class) {
		// Reuses a fragment only while one with the class-name tag is visible. A hidden or missing
		// one is replaced by a new instance pushed on the back stack, so asking for the screen
		// already shown returns it and adds no entry.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(_class.getName());

		if (fragment == null || !fragment.isVisible()) {
			fragment = navigateToFragmentSimple(_class, true);
		}
		return fragment;
	}

	//region Menu Navigation

	public void navigateBackToMenuItem(String className) {
		// Pops the back stack down to and including the entry named className, unless the name
		// contains "Home", in which case nothing is popped. A null or empty name does nothing.
		if (!TextUtils.isEmpty(className)) {
			if (Constants.showDebugMessages)
				Log.d(TAG, "className: " + className + " | " + "packageName:" + MainApplication.appInstance.getClass().getPackage().getName());
			if (!className.contains("Home")) {
				// The pop runs synchronously, so the stack is already trimmed when the caller goes
				// on to add the next fragment.
				getSupportFragmentManager().popBackStackImmediate(className, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// The result is only logged. For example,
			// "com.syleno.enduser.fragments.ReportFragment" becomes "Report".
			String classNameClean = className.replace(MainApplication.appInstance.getClass().getPackage().getName(), "");
			classNameClean = classNameClean.replace(getPackageName(), "");
			classNameClean = classNameClean.replace(".fragments.", "");
			classNameClean = classNameClean.replace("Fragment", "");
			if (Constants.showDebugMessages)
				Log.d(TAG, "classNameClean: " + classNameClean);
		}
	}

	public void navigateToDrawerMenuItem(int _id) {
		if (Constants.showDebugMessages)
			Log.d(TAG, "navigateToDrawerMenuItem: " + _id);
		// Id 0 falls through to the home case, and 6 or any other id not listed does nothing. Each
		// tag must match a case in navigateToMenuItem exactly, including the trailing space in the
		// update-number tag.
		switch (_id) {
			case 0:


			case 1:
				navigateToMenuItem("HOME");
				break;
			case 2:
				navigateToMenuItem("FLEET_LIST");
				break;
			case 3:
				navigateToMenuItem("FLEET_MAP");
				break;
			case 4:
				navigateToMenuItem("REPORTS");
				break;
			case 5:
				navigateToMenuItem("CONTACT_US");
				break;
			case 7:
				navigateToMenuItem("ACTIVITY_FEED");
				break;
			case 8:
				navigateToMenuItem("TAG_NOTIFICATIONS");
				break;
			case 9:
				navigateToMenuItem("UPDATE_MY_NUMBER ");
				break;
			case 10:
				navigateToMenuItem("ARCHIVE");
				break;
			case 11:
				navigateToMenuItem("TAG_SECURITY_QUESTIONS");
				break;
			case 12:
				navigateToMenuItem("TAG_ALERTS");
				break;

		}
	}

	public void navigateToMenuItem(String _tag) {
		// Closes the drawer and the floating menu first, so a tag with no matching case only does
		// that. The archive and eco-driving cases leave the toolbar title as it was.
		mDrawer.closeDrawer(GravityCompat.START);
		mFloatingMenu.collapse();

		switch (_tag) {
			case "HOME":
				mToolbar.setTitle(getResources().getString(R.string.title_landing));
				getFragmentForDisplay(HomeFragment.class);
				break;
			case "FLEET_LIST":
				mToolbar.setTitle(getResources().getString(R.string.title_fleet_list));
				getFragmentForDisplay(VehicleListFragment.class);
				break;
			case "FLEET_MAP":
				mToolbar.setTitle(getResources().getString(R.string.title_fleet_map));
				getFragmentForDisplay(VehicleMapFragment.class);
				break;
			case "REPORTS":
				mToolbar.setTitle(getResources().getString(R.string.title_reports));
				getFragmentForDisplay(ReportFragment.class);
				break;
			case "CONTACT_US":
				mToolbar.setTitle(getResources().getString(R.string.title_contact_us));
				getFragmentForDisplay(ContactUsFragment.class);
				break;
			case "ACTIVITY_FEED":
				mToolbar.setTitle(getResources().getString(R.string.title_activity_feed));
				getFragmentForDisplay(ActivityFeedFragment.class);
				break;
			case "TAG_ALERTS":
				mToolbar.setTitle(getResources().getString(R.string.title_alerts));
				getFragmentForDisplay(AlertFragment.class);
				break;
			case "TAG_NOTIFICATIONS":
				mToolbar.setTitle(getResources().getString(R.string.title_notifications));
				getFragmentForDisplay(NotificationFragment.class);
				break;
			case "UPDATE_MY_NUMBER ":
				mToolbar.setTitle(getResources().getString(R.string.title_update_my_number));
				getFragmentForDisplay(UpdateMyNumberFragment.class);
				break;
			case "HAPPY_BUTTON ":
				mToolbar.setTitle(getResources().getString(R.string.title_happy_button));
				// Writes false under the refresh key before the fragment is created; apply saves
				// the value asynchronously.
				SharedPreferences prefs = MainApplication.appInstance.prefs;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("PREFS_HAPPY_BUTTON_REFRESH", false);
				editor.apply();
				getFragmentForDisplay(HappyButtonFragment.class);
				break;
			case "REPORT_STOLEN_VEHICLE ":
				mToolbar.setTitle(getResources().getString(R.string.title_stolen_vehicle));
				getFragmentForDisplay(StolenFragment.class);
				break;
			case "SAFEGUARD":
				mToolbar.setTitle(getResources().getString(R.string.title_safe_guard));
				getFragmentForDisplay(CarWatchFragment.class);
				break;
			case "ARCHIVE":
				getFragmentForDisplay(ArchiveFragment.class);
				break;
			case "ECODRIVING":
				getFragmentForDisplay(EcoDrivingFragment.class);
				break;

		}
	}

	//endregion

	public void onLogout(View mView) {
		// The dialog cannot be cancelled by a back press or an outside touch, only by its buttons.
		// Continue resets the stored login value to 0, marks the user as new, and then leaves the
		// app.
		new MaterialDialog.Builder(getInstance())
				.iconRes(R.drawable.ic_lock_grey)
				.title(getInstance().getString(R.string.lbl_logout_title))
				.content(getInstance().getString(R.string.lbl_logout_msg))
				.positiveText(R.string.btn_continue)
				.positiveColorRes(R.color.primary)
				.negativeText(R.string.btn_cancel)
				.negativeColorRes(R.color.primary)
				.titleColorRes(R.color.black)
				.contentColorRes(R.color.black)
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						SharedPreferences prefs = MainApplication.appInstance.prefs;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("PREFS_LOGIN_", 0);
						editor.putBoolean("IS_NEW_USER", true);
						editor.apply();

						// finishAffinity needs API 16. Older devices only switch to the launcher
						// home screen and finish no activities.
						if (Build.VERSION.SDK_INT >= 16) {
							finishAffinity();
						} else {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				})
				.show();
	}

	//region OnClick
	public void OnEmailClicked() {
		// After confirmation it opens an email to the chosen branch's address. With no contact
		// data loaded, it shows a snackbar instead.
		new MaterialDialog.Builder(getInstance())
				.title(getInstance().getString(R.string.lbl_title_email))
				.content(getInstance().getString(R.string.lbl_msg_email))
				.positiveText(R.string.btn_continue)
				.positiveColorRes(R.color.primary)
				.negativeText(R.string.btn_cancel)
				.negativeColorRes(R.color.primary)
				.titleColorRes(R.color.black)
				.contentColorRes(R.color.black)
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (ListHelpers.getContactUsModel() != null) {
							String prefsBranchName = MainApplication.appInstance.prefs.getString("PREF_DEF_BRANCH", "-1");
							ContactUsModel.ContactUs defContactUs = null;

							// With no stored branch, or the "-1" default, the first contact entry
							// is used. A stored branch name that matches no description leaves
							// defContactUs null, and the snackbar is shown instead.
							if (TextUtils.isEmpty(prefsBranchName) || prefsBranchName.equals("-1")) {
								defContactUs = ListHelpers.getContactUsModel().getContactUsList().get(0);
							} else {
								for (ContactUsModel.ContactUs contactUs : ListHelpers.getContactUsModel().getContactUsList()) {
									if (contactUs.getDescription().equals(prefsBranchName)) {
										defContactUs = contactUs;
										break;
									}
								}
							}

							if (defContactUs == null) {
								Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
								return;
							}
							MainActivity.getInstance().startActivity(createEmailIntent(defContactUs.getEmailAddress()));
						} else {
							Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
						}
					}
				})
				.show();
	}

	/**
	 * Picks the branch the same way as OnEmailClicked, then places a direct call with ACTION_CALL.
	 * A device without telephony, a missing call permission, missing contact data and any thrown
	 * exception all end in the same snackbar.
	 */
	public void OnTelClicked() {
		new MaterialDialog.Builder(getInstance())
				.title(getInstance().getString(R.string.lbl_title_telephone))
				.content(getInstance().getString(R.string.lbl_msg_telephone))
				.positiveText(R.string.btn_continue)
				.positiveColorRes(R.color.primary)
				.negativeText(R.string.btn_cancel)
				.negativeColorRes(R.color.primary)
				.titleColorRes(R.color.black)
				.contentColorRes(R.color.black)
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						try {
							if (ListHelpers.getContactUsModel() != null) {
								String prefsBranchName = MainApplication.appInstance.prefs.getString("PREF_DEF_BRANCH", "-1");
								ContactUsModel.ContactUs defContactUs = null;

								if (TextUtils.isEmpty(prefsBranchName) || prefsBranchName.equals("-1")) {
									defContactUs = ListHelpers.getContactUsModel().getContactUsList().get(0);
								} else {
									for (ContactUsModel.ContactUs contactUs : ListHelpers.getContactUsModel().getContactUsList()) {
										if (contactUs.getDescription().equals(prefsBranchName)) {
											defContactUs = contactUs;
											break;
										}
									}
								}

								if (Utils.isFeatureAvailable(MainActivity.getInstance(), PackageManager.FEATURE_TELEPHONY)) {
									assert defContactUs != null;
									String uri = "tel:" + defContactUs.getTelephoneNumber();
									if (Constants.showDebugMessages) {
										Log.d("Call", "URI :" + uri);
									}
									Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
									// ACTION_CALL dials without further confirmation and needs
									// CALL_PHONE, which is checked here for this app or its
									// caller.
									if (checkWriteExternalPermission()) {
										MainActivity.this.startActivity(callIntent);
									} else {
										Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
									}
								} else {
									Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
								}
							} else {
								Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
							}
						} catch (Exception e) {
							Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
						}
					}
				})
				.show();
	}

	public void onNavigate() {
		// Picks the branch the same way, then builds a google.navigation URI from its latitude and
		// longitude; for example, 1.5 and 2.5 give "google.navigation:ll=1.5,2.5".
		new MaterialDialog.Builder(getInstance())
				.title(getInstance().getString(R.string.lbl_title_navigate))
				.content(getInstance().getString(R.string.lbl_msg_navigate))
				.positiveText(R.string.btn_continue)
				.positiveColorRes(R.color.primary)
				.negativeText(R.string.btn_cancel)
				.negativeColorRes(R.color.primary)
				.titleColorRes(R.color.black)
				.contentColorRes(R.color.black)
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (ListHelpers.getContactUsModel() != null) {
							String prefsBranchName = MainApplication.appInstance.prefs.getString("PREF_DEF_BRANCH", "-1");
							ContactUsModel.ContactUs defContactUs = null;

							if (TextUtils.isEmpty(prefsBranchName) || prefsBranchName.equals("-1")) {
								defContactUs = ListHelpers.getContactUsModel().getContactUsList().get(0);
							} else {
								for (ContactUsModel.ContactUs contactUs : ListHelpers.getContactUsModel().getContactUsList()) {
									if (contactUs.getDescription().equals(prefsBranchName)) {
										defContactUs = contactUs;
										break;
									}
								}
							}

							if (defContactUs == null) {
								Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
								return;
							}
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:ll=" + defContactUs.getLatitude() + "," + defContactUs.getLongitude()));
							final PackageManager manager = MainActivity.getInstance().getPackageManager();
							// The intent starts only if some installed activity can handle it;
							// otherwise an error dialog is shown.
							List<ResolveInfo> infos = manager.queryIntentActivities(i, 0);
							if (infos.size() > 0) {
								MainActivity.this.startActivity(i);
							} else {
								Utils.showGenericErrorDialog(MainActivity.getInstance(),
										R.string.lbl_title_navigate,
										R.string.title_connection_error);
							}
						} else {
							Utils.ShowSnackBar(MainActivity.getInstance(), R.string.lbl_snack_bar_default_contact_info);
						}
					}
				})
				.show();
	}

	//endregion

	//region Email & Call

	public Intent createEmailIntent(String mEmail) {
		// Builds a mailto URI from the address encoded with Uri.encode, the localized subject and
		// an empty body. If no app handles ACTION_SENDTO, it returns a chooser over an ACTION_SEND
		// intent of type message/rfc822, with the address in EXTRA_EMAIL.
		Intent sendTo = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:" + Uri.encode(mEmail) +
				"?subject=" + getInstance().getResources().getString(R.string.lbl_title_email_subject) +
				"&body=" + Uri.encode("");
		Uri uri = Uri.parse(uriText);
		sendTo.setData(uri);
		final PackageManager pm = getInstance().getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(sendTo, 0);
		final boolean isIntentSafe = !resolveInfos.isEmpty();
		if (!isIntentSafe) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmail});
			email.putExtra(Intent.EXTRA_SUBJECT, getInstance().getResources().getString(R.string.lbl_title_email_subject));
			email.putExtra(Intent.EXTRA_TEXT, "");
			email.setType("message/rfc822");
			sendTo = Intent.createChooser(email, getInstance().getResources().getString(R.string.lbl_title_email_chooser));
		}
		return sendTo;
	}

	private boolean checkWriteExternalPermission() {
		// Returns whether the CALL_PHONE permission is granted to this process or its caller.
		// OnTelClicked checks it before placing a call.
		String permission = "android.permission.CALL_PHONE";
		int res = checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}
	//endregion

	@Override
	public void onClick(View v) {
		// Each button collapses the menu first and then opens its confirmation dialog. Clicks from
		// any other view are ignored.
		switch (v.getId()) {
			case R.id.btnNavigation:
				mFloatingMenu.collapse();
				onNavigate();
				break;

			case R.id.btnEmail:
				mFloatingMenu.collapse();
				OnEmailClicked();
				break;

			case R.id.btnTelCall:
				mFloatingMenu.collapse();
				OnTelClicked();
				break;
		}
	}

	/**
	 * EventBus calls this on the main thread for each PushRecieved while the activity is
	 * registered. When KEY_SHOW_NEW_NOTIFICATIONS is 1, its default, it refreshes the drawer badge
	 * from the stored count and shows a green banner for 3000 ms; any other value ignores the
	 * event.
	 */
	public void onEventMainThread(Events.PushRecieved e) {

		Log.e("", e.toString());
		if (MainActivity.getInstance() != null) {
			if (Utils.getPrefInt("KEY_SHOW_NEW_NOTIFICATIONS", 1) == 1) {
				setNotificationCounter(R.id.frag_notification, Utils.getPrefInt("KEY_NOTIFICATION_COUNT", 0));
				Utils.showCrouton(MainActivity.getInstance(), getResources().getString(R.string.lbl_new_notification), R.color.green, 3000);
			}
		}
	}

	/**
	 * A lost connection shows a red banner with a duration of -1, and a restored connection shows
	 * a green banner for 3000 ms.
	 */
	public void onEventMainThread(Events.ConnectionChanged e) {

		if (MainActivity.getInstance() != null) {
			if (!e.isConnected()) {
				Utils.showCrouton(MainActivity.getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);
			} else {
				Utils.showCrouton(MainActivity.getInstance(), getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
			}
		}
	}
}
