/*
 * Shows a preparing fragment and waits for a sticky VehiclesLoaded event, then opens MainActivity
 * and closes itself. It listens only between onStart and onStop. Because the subscription is
 * sticky, an event posted before this activity started is delivered as soon as it registers.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syleno.enduser.R;
import com.syleno.enduser.fragments.PreparingScreenFragment;
import com.syleno.enduser.models.Events;

import de.greenrobot.event.EventBus;

/**
 * Shown after a login while the fleet loads (ListHelpers.updateVehicleModel, started by the login);
 * once the vehicles are loaded it opens the dashboard.
 */
public class PreparingDashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(R.id.container, new PreparingScreenFragment()).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop keeps events from reaching a stopped activity.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus runs this on the main thread because of its name. finish follows startActivity, so
     * Back does not return here.
     */
    public void onEventMainThread(Events.VehiclesLoaded e) {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
