/*
 * Shows a fixed preparing screen: it inflates preparing_screen_fragment and binds two views into
 * fields, with no further logic. It extends the platform android.app.Fragment, not the androidx
 * Fragment used by the other fragments here.
 */
package com.syleno.enduser.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;

public class PreparingScreenFragment extends Fragment{
    @InjectView(R.id.imgPreparing) ImageView mImgPreparing;
    @InjectView(R.id.txtPreparing) ImageView mTxtPreparing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.preparing_screen_fragment, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }
}
