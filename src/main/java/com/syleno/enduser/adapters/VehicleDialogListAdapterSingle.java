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
import com.syleno.enduser.models.VehicleModel;

import java.util.List;

/**
 * A single-choice list: at most one row, the one at selectedIndex, shows as checked.
 */
public class VehicleDialogListAdapterSingle extends ArrayAdapter<VehicleModel.FleetList>
{
	private LayoutInflater mInflater;
	private List<VehicleModel.FleetList> mItems;
	public static int mSelectionMode = 0;
	  /**
	   * A value of -1 means nothing is selected, because no position equals it.
	   */
	  int selectedIndex = -1;
	  Context mContext;

	public VehicleDialogListAdapterSingle(Context context, List<VehicleModel.FleetList> users, int selectionMode)
	{
		super(context, android.R.layout.simple_list_item_1, users);

		mItems = users;
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This field is static, so every instance sees the mode from the most recent constructor.
		mSelectionMode = selectionMode;
		mContext=context;
	}

	/**
	 * The list is not refreshed here; the caller must notify the adapter to redraw.
	 */
	public void setSelectedIndex(int index)
	{
	    selectedIndex = index;
	}

	@Override
	public int getCount()
	{
		// Counts mItems, the same list passed to the superclass.
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A ViewHolder keeps references to children views to avoid unnecessary calls
		// to findViewById() on each row.
		Holder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_vehicle_dialog_list_single, parent, false);

			holder = new Holder();
			holder.rdbReg = (RadioButton)convertView.findViewById(R.id.rdbReg);
			holder.rdbIgnition = (ImageView)convertView.findViewById(R.id.rdbIgnition);

			convertView.setTag(holder);
		}
		else
			holder = (Holder)convertView.getTag();

		// Both branches set the checked state, because a recycled row may still show the previous
		// row's check.
		if (selectedIndex == position)
		{
	        holder.rdbReg.setChecked(true);
		}
	     else
	     {
	        holder.rdbReg.setChecked(false);
	     }

		// Bind the data efficiently with the holder

		VehicleModel.FleetList mItem = mItems.get(position);

		// A null item keeps the text and icon of whatever row this view showed before.
		if (mItem != null)
		{
			holder.rdbReg.setText(mItem.getRegistration());

			// An ignition value of 2 shows the on icon; null or any other value shows off.
			if (mItem.getIgnition() != null && mItem.getIgnition() == 2) {
				Drawable ignitionOn = mContext.getResources().getDrawable(R.drawable.ic_ign_on);
				holder.rdbIgnition.setImageDrawable(ignitionOn);
			} else {
				Drawable ignitionOFF = mContext.getResources().getDrawable(R.drawable.ic_ign_off);
				holder.rdbIgnition.setImageDrawable(ignitionOFF);
			}
		}


		return convertView;
	}

	private static class Holder
	{
		public RadioButton rdbReg;
		public ImageView rdbIgnition;
	}
}
