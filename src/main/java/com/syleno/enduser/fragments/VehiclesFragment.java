package com.syleno.enduser.fragments;

import androidx.fragment.app.Fragment;

/**
 * Vehicles of a report result.
 */
public class VehiclesFragment extends Fragment {

    /**
     * Static, so it outlives any one fragment. ReportDetailsActivity sets it to true when the
     * report's results are shown as a list.
     */
    public static boolean forwardSingles = false;
}
