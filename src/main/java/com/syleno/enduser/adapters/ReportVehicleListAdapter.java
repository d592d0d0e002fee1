/*
 * Lists vehicles in an ArrayAdapter-backed view, showing each vehicle's registration as the title
 * and a violations line built from a string resource and the violation value. Rows are inflated
 * from a custom layout, and their two text views are cached in a Holder stored as the view's tag
 * so that recycled views skip the lookups.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.models.ReportVehicleModel;

import java.util.List;

public class ReportVehicleListAdapter extends ArrayAdapter<ReportVehicleModel> {

    private Context mContext;
    private List<ReportVehicleModel> mItems;
    private LayoutInflater mInflater;

    public ReportVehicleListAdapter(Context context, List<ReportVehicleModel> vehicles) {
        // The built-in simple_list_item_1 layout passed to the superclass is not used for rows,
        // since getView inflates its own layout.
        super(context, android.R.layout.simple_list_item_1, vehicles);
        mContext = context;
        mItems = vehicles;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_report_vehicle_list, parent, false);
            holder = new Holder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.vehicle_item_title);
            holder.mDesc = (TextView) convertView.findViewById(R.id.vehicle_item_description);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        holder.mTitle.setText(mItems.get(position).registration);
        // For example, a violation value of 3 gives the resource text followed by " : 3".
        String desc = mContext.getString(R.string.report_title_violations) + " : " + mItems.get(position).violation;
        holder.mDesc.setText(desc);

        return convertView;
    }

    private static class Holder {
        public TextView mTitle;
        public TextView mDesc;
    }
}
