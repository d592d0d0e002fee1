/*
 * Lists happy button entries as radio-button rows, each labelled with the entry's button owner,
 * and recycles rows through a Holder stored as the view's tag.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.syleno.enduser.R;
import com.syleno.enduser.models.HappyButtonModel;

import java.util.List;

public class HappyButtonDialogListAdapter extends ArrayAdapter<HappyButtonModel.Datum> {
    /**
     * Static, so readers always see the value from the most recently constructed adapter.
     */
    public static int mSelectionMode = 0;
    private static class Holder {
        public RadioButton rdbReg;
    }
    private LayoutInflater mInflater;
    Context mContext;
    private List<HappyButtonModel.Datum> mItems;
    /**
     * Starts at -1, meaning no row is chosen; only setSelectedIndex changes it.
     */
    int selectedIndex = -1;

    public HappyButtonDialogListAdapter(Context context, List<HappyButtonModel.Datum> fleetList, int selectionMode) {
        super(context, android.R.layout.simple_list_item_1, fleetList);
        mItems = fleetList;
        mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectionMode = selectionMode;
        mContext = context;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_vehicle_dialog_list_single, parent, false);
            holder = new Holder();
            holder.rdbReg = (RadioButton) convertView.findViewById(R.id.rdbReg);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A null entry leaves the recycled row's previous label in place.
        HappyButtonModel.Datum mItem = mItems.get(position);
        if (mItem != null) {
            holder.rdbReg.setText(mItem.getButtonOwner());
        }

        return convertView;
    }
}
