package com.syleno.enduser.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * Map view (tile source) choice. Screens that show a map implement MapViewFragmentEvents to be
 * told which entry of the map tile list was picked.
 */
public class MapViewDialogFragment extends DialogFragment {

    /* Receives the index of the chosen map view */
    public interface MapViewFragmentEvents {
        void onMapViewSelected(int index);
    }
}
