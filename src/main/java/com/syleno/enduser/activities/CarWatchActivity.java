package com.syleno.enduser.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import android.view.MenuItem;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.fragments.CarWatchFragment;
import com.syleno.enduser.fragments.CarWatchNotificationFragment;

/**
 * Car watch screen. Opened from the home grid it shows CarWatchFragment; opened from a car watch
 * push it shows the car watch notifications. It is started without extras: the home grid sets
 * the ClickSafeGaurd preference to true, the push handler sets it to false and sets fragmentId.
 */
public class CarWatchActivity extends AppCompatActivity {

    /**
     * Screen to show: 0 for CarWatchFragment, 1 for CarWatchNotificationFragment. Static, so the
     * push handler can set it before this activity starts; CarWatchNotificationFragment loads its
     * list only while it is 1.
     */
    public static int fragmentId = 0;

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_watch);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // A tap on the home grid always opens the car watch itself, even after a push set 1.
        if (MainApplication.appInstance.prefs.getBoolean("ClickSafeGaurd", true)) {
            fragmentId = 0;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(
                    fragmentId == 1 ? R.string.title_notifications : R.string.title_safe_guard));
        }

        // On recreation the FragmentManager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = fragmentId == 1 ? new CarWatchNotificationFragment() : new CarWatchFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.carWatchContainer, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
