/*
 * Lists the vehicles of one group, read once in onCreate from the vehicle model cached by
 * ListHelpers. The group id from the intent drives both the toolbar title, which is the group's
 * name, and the list, which holds the fleet entries linked to that id. Nothing reloads later, so
 * both show the cache as it was at creation.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;

import com.syleno.enduser.R;
import com.syleno.enduser.adapters.VehicleListAdapter;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicles of one vehicle group, opened from a group row of the fleet list with the extra
 * VEHICLE_GROUP_ID. The group's members come from the cached vehicle model.
 */
public class VehicleGroupListActivity extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mVehicleGroupRecyclerView;
    private int mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_group_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mVehicleGroupRecyclerView = (RecyclerView) findViewById(R.id.vehicleGroupRecyclerView);

        Intent intent = getIntent();
        // A missing intent or extra gives 0. The title and list then match only a group whose id
        // is 0; otherwise the fallback title and an empty list are shown.
        mGroupId = intent != null ? intent.getIntExtra("VEHICLE_GROUP_ID", 0) : 0;

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // getGroupName reads mGroupId, so it must already be set above.
            getSupportActionBar().setTitle(getGroupName());
        }

        // setHasFixedSize tells the RecyclerView that adapter changes never change its own size,
        // which saves a layout pass.
        mVehicleGroupRecyclerView.setHasFixedSize(true);
        mVehicleGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVehicleGroupRecyclerView.setAdapter(new VehicleListAdapter(this, getGroupVehicles()));
    }

    /**
     * Empty when the vehicle model is not loaded or the group has no members.
     */
    private List<VehicleModel.FleetList> getGroupVehicles() {
        List<VehicleModel.FleetList> mVehicles = new ArrayList<>();
        VehicleModel model = ListHelpers.getVehicleModel();
        if (model == null || model.getFleetList() == null || model.getVehicleGroup() == null
                || model.getVehicleGroup().getGroupVehicles() == null) {
            return mVehicles;
        }
        // For each fleet vehicle, this scans the group links for one with this group id and the
        // same vehicle id. The break stops at the first match, so a vehicle linked twice is still
        // added once. The output follows fleet list order.
        for (VehicleModel.FleetList vehicle : model.getFleetList()) {
            for (VehicleModel.GroupVehicle groupVehicle : model.getVehicleGroup().getGroupVehicles()) {
                // The == unboxes the Integer id, so the null check must come first or unboxing
                // throws. Vehicle ids compare with equals, so equal ids match even when they are
                // different objects.
                if (groupVehicle.getGroupVehicleId() != null && groupVehicle.getGroupVehicleId() == mGroupId
                        && vehicle.getVehicleId() != null && vehicle.getVehicleId().equals(groupVehicle.getVehicleId())) {
                    mVehicles.add(vehicle);
                    break;
                }
            }
        }
        return mVehicles;
    }

    private String getGroupName() {
        VehicleModel model = ListHelpers.getVehicleModel();
        if (model != null && model.getVehicleGroup() != null && model.getVehicleGroup().getGroupList() != null) {
            for (VehicleModel.VehicleGroupList group : model.getVehicleGroup().getGroupList()) {
                // The first group with this id supplies the title; a null name is returned
                // unchanged.
                if (group.getGroupVehicleId() != null && group.getGroupVehicleId() == mGroupId) {
                    return group.getName();
                }
            }
        }
        // This fallback is used when the model, its group data or a group with this id is missing.
        return getResources().getString(R.string.title_fleet_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // This runs after finish, so the closing screen slides out to the right.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
