/*
 * Lists the answer options of one registration survey question as radio buttons, one per Datum,
 * each labelled by getSurveyValue(). Rows reuse inflated views through a Holder kept in the view's
 * tag.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.syleno.enduser.R;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;

import java.util.List;

/**
 * Adapter to display options on registration second screen for Radio buttons
 *
 */
public class OptionsAdapter extends ArrayAdapter<RegistrationSecOptionsRestModel.Datum> {

    /**
     * Static, so the id passed to the most recently built adapter replaces the one from any
     * earlier adapter.
     */
    public static int mSelectionMode = 0;
    private List<RegistrationSecOptionsRestModel.Datum> mItems;
    private LayoutInflater mInflater;

    public OptionsAdapter(Context context, List<RegistrationSecOptionsRestModel.Datum> questions, int id) {
        super(context, android.R.layout.simple_list_item_1, questions);
        mItems = questions;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectionMode = id;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor, which is the same list handed to ArrayAdapter.
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_vehicle_dialog_list_single, parent, false);
            holder = new Holder();
            holder.rdbReg = (RadioButton) convertView.findViewById(R.id.rdbReg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RegistrationSecOptionsRestModel.Datum mItem = mItems.get(position);
        // A null entry still produces a row, but its text is never set, so a recycled view keeps
        // its previous label.
        if (mItem != null)
            holder.rdbReg.setText(mItem.getSurveyValue());
        return convertView;
    }

    private static class Holder {
        public RadioButton rdbReg;
    }

}
