/*
 * Shows map tile choices as a list of radio buttons, one per MapTilesModel, each labelled by
 * getLabel(). Only the row at the index given to the constructor is shown checked, and rows reuse
 * inflated views through a Holder kept in the view's tag.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.syleno.enduser.R;
import com.syleno.enduser.models.MapTilesModel;

import java.util.List;

/**
 * Adapter to display Map tile list in map menu
 *
 */
public class MapViewListAdapter extends ArrayAdapter<MapTilesModel> {
    /**
     * Index of the checked row. It is set once in the constructor and compared against each
     * position in getView.
     */
    private int mSelected;
    private LayoutInflater mInflater;
    private List<MapTilesModel> mItems;

    public MapViewListAdapter(Context context, List<MapTilesModel> items, int selected) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.mItems = items;
        mSelected = selected;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_map_view, parent, false);
            holder = new Holder();
            holder.mRbtnMap = (RadioButton) convertView.findViewById(R.id.rbtnMap);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.mRbtnMap.setText(mItems.get(position).getLabel());
        // Set on every bind, not only on inflate, so a recycled row that was checked gets cleared;
        // for example, with mSelected 2 only the third row is checked.
        holder.mRbtnMap.setChecked(mSelected == position);
        return convertView;
    }

    private static class Holder {
        public RadioButton mRbtnMap;
    }
}
