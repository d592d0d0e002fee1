/*
 * Supplies rows for a single-choice vehicle list, each showing a radio button labelled with the
 * registration and an ignition icon. The checked row is whichever position equals selectedIndex,
 * so callers set the index and then refresh the list. Views are reused through a Holder stored in
 * each row's tag.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.syleno.enduser.R;
import com.syleno.enduser.models.CarWatchVehicleModel;

import java.util.List;

public class CarWatchVehicleDialogListAdapter extends ArrayAdapter<CarWatchVehicleModel.Datum> {
    private List<CarWatchVehicleModel.Datum> mItems;
    private LayoutInflater mInflater;
    /**
     * Static, so the value passed to the latest constructor applies to every instance. It is
     * stored but not read in this class.
     */
    public static int mSelectionMode = 0;

    /**
     * A value of -1 means no row is checked, since no position can match it.
     */
    int selectedIndex = -1;

    Context mContext;

    public CarWatchVehicleDialogListAdapter(Context context, List<CarWatchVehicleModel.Datum> fleetList, int selectionMode) {
        super(context, android.R.layout.simple_list_item_1, fleetList);
        this.mItems = fleetList;
        this.mInflater = ( LayoutInflater ) this.getContext( ).getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.mSelectionMode = selectionMode;
        this.mContext = context;
    }

    /**
     * Only stores the index; the rows change once the list calls getView again.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getCount() {
        return this.mItems.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        // A fresh row is inflated and its views are cached in a Holder, while a recycled row
        // reuses the cached Holder from its tag instead of repeating the findViewById calls.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_item_vehicle_dialog_list_single, parent, false);
            mHolder = new Holder();

            mHolder.rdbReg = (RadioButton) convertView.findViewById(R.id.rdbReg);
            mHolder.rdbIgnition = (ImageView) convertView.findViewById(R.id.rdbIgnition);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        if (selectedIndex == position) {
            mHolder.rdbReg.setChecked(true);
        } else {
            mHolder.rdbReg.setChecked(false);
        }

        final CarWatchVehicleModel.Datum mItem = mItems.get(position);

        if (mItem != null) {
            mHolder.rdbReg.setText(mItem.getOutRegistration());

            if (mItem.getOutIgnition() != null) {
                // An ignition value of "2" shows the on icon and any other non-null value shows
                // the off icon. A null value leaves whatever icon the reused row last had.
                if (mItem.getOutIgnition().equals("2")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_ign_on);
                    mHolder.rdbIgnition.setImageDrawable(drawable);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_ign_off);
                    mHolder.rdbIgnition.setImageDrawable(drawable);
                }
            }
        }

        return convertView;
    }

    private static class Holder {
        public RadioButton rdbReg;
        public ImageView rdbIgnition;
    }
}
