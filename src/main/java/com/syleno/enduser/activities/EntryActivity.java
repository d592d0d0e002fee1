/*
 * Hosts the pre-login screen as two swipeable tabs over a ViewPager, and lets other code switch
 * the visible tab through a static reference to the latest instance. onCreate builds the pager
 * adapter, links the TabLayout to the pager, and then selects the stored tab index. That index is
 * read from the app's default preferences through MainApplication, so MainApplication.onCreate
 * must have run first.
 */
package com.syleno.enduser.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.fragments.ContactMeFragment;
import com.syleno.enduser.fragments.LoginFragment;
import com.syleno.enduser.utils.Constants;

/**
 * Entry screen before login: a contact-me tab (0) and a login tab (1). The tab shown first is the one
 * stored under Constants.INTENT_TAB_NUMBER; a number past the last tab shows the last (login).
 */
public class EntryActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; getInstance returns null until the first onCreate.
     */
    private static EntryActivity instance;
    private ViewPager mPager;

    public static EntryActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_entry);
        mPager = findViewById(R.id.pager);
        // With this behaviour only the visible tab's fragment reaches the resumed state; the other
        // stays started.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it has no fragment for the position yet, so each
                // tab's fragment is created once per fragment manager.
                return position == 0 ? new ContactMeFragment() : new LoginFragment();
            }

            @Override
            public int getCount() {
                // The pager keeps setCurrentItem within 0 to this count minus one.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Once the pager is linked, these strings become the TabLayout's tab labels.
                return getString(position == 0 ? R.string.lbl_contact_me : R.string.lbl_login);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mPager);
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        // This runs after the tabs are linked, so the tab selection follows the chosen page.
        updateViewingPage(prefs.getInt(Constants.INTENT_TAB_NUMBER, 0));
    }

    public void updateViewingPage(int page) {
        // ViewPager moves a negative page to 0, and it animates only after its first layout.
        mPager.setCurrentItem(page);
    }
}
