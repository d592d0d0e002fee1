/*
 * Single-method callback that reports a selection by its integer position.
 */
package com.syleno.enduser.interfaces;

public interface VehicleGroupFragmentEvents {
    void onGroupSelected(int position);
}
