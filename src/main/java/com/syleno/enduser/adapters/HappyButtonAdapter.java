/*
 * Fills a grid of happy button service packages, one tile per entry in the static mItems list,
 * each with a localized title and an icon chosen from the lower-cased service name. getView
 * recycles tiles through a Holder stored as the view's tag. Any exception while binding is caught
 * and only printed when Constants.showStackTrace is set, so the tile stays as inflated or
 * recycled.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.models.HappyButtonModel;
import com.syleno.enduser.utils.Constants;

import java.util.List;
import java.util.Locale;

public class HappyButtonAdapter extends ArrayAdapter<HappyButtonModel.Datum.Package> {
private static final String TAG = HappyButtonAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * Static, so each newly constructed adapter replaces the list seen by every instance and by
     * any other class reading it; getCount and getView both read it.
     */
    public static List<HappyButtonModel.Datum.Package> mItems;
    Context mContext;
    private static class Holder {
        public CardView card_view;
        public ImageView mItemIcon;
        public TextView mTitle;
        /**
         * Position of the item most recently bound into this tile.
         */
        public int mPosition;
    }

    public HappyButtonAdapter(Context context, List<HappyButtonModel.Datum.Package> items) {
        super(context, android.R.layout.simple_list_item_1, items);
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts from the static list, so it reflects whichever adapter was constructed last.
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_happy_button_item, parent, false);
            holder = new Holder();
            holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
            holder.mItemIcon = (ImageView) convertView.findViewById(R.id.imgHappyIcon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.txtHappyServiceName);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // An unknown service name makes getTranslatedFeatureName return -1; the raw service
        // name is shown as the title in that case.
        try {

            // An index outside the list or a null service name throws here. The catch below
            // swallows the exception, so the tile keeps its previous content.
            HappyButtonModel.Datum.Package mItem = mItems.get(position);
                if (mItem != null) {
                    holder.mPosition = position;
                    int resServiceId = getTranslatedFeatureName(mItem.getServiceName());
                    String title = resServiceId != -1
                            ? mContext.getResources().getString(resServiceId)
                            : mItem.getServiceName();
                    holder.mTitle.setText(title);
                    holder.mItemIcon.setImageResource(getTranslatedFeatureServicesIcon(mItem.getServiceName()));

                }
        }catch (Exception ex){
            if(Constants.showStackTrace) {
                ex.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Returns ic_happy_places for an empty name, for "directions" and for any unlisted name.
     * Lower-casing here uses the default locale, unlike getTranslatedFeatureName.
     */
    private int getTranslatedFeatureServicesIcon(String featureServiceName){
        int resId = R.drawable.ic_happy_places;
        if(!TextUtils.isEmpty(featureServiceName)) {
            switch (featureServiceName.toLowerCase()) {
                case "roadside assistance":
                    resId = R.drawable.ic_happy_towing;
                    break;
                case "directions":
                    break;
                case "legal":
                    resId = R.drawable.ic_happy_legal;
                    break;
                case "medical assistance":
                    resId = R.drawable.ic_happy_medical;
                    break;
                case "accommodation":
                    resId = R.drawable.ic_accomodation;
                    break;
            }
        }
        return resId;
    }
    /**
     * Maps five known service names, case-insensitively under Locale.US, to string ids and returns
     * -1 for any other name; a null name throws.
     */
    private int getTranslatedFeatureName(String featureServiceName) {
        int resId = -1;
        switch (featureServiceName.toLowerCase(Locale.US)) {
            case "roadside assistance":
                resId = R.string.lbl_roadside;
                break;
            case "directions":
                resId = R.string.lbl_directions;
                break;
            case "legal":
                resId = R.string.lbl_lawyer;
                break;
            case "medical assistance":
                resId = R.string.lbl_medical;
                break;
            case "accommodation":
                resId = R.string.lbl_accommodation;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Same lookup as getTranslatedFeatureName, but it returns the matching description string id,
     * or -1.
     */
    private int getTranslatedFeatureDesc(String featureServiceName) {
        int resId = -1;
        switch (featureServiceName.toLowerCase(Locale.US)) {
            case "roadside assistance":
                resId = R.string.lbl_roadside_desc;
                break;
            case "directions":
                resId = R.string.lbl_directions_desc;
                break;
            case "legal":
                resId = R.string.lbl_lawyer_desc;
                break;
            case "medical assistance":
                resId = R.string.lbl_medical_desc;
                break;
            case "accommodation":
                resId = R.string.lbl_accommodation_desc;
                break;
            default:
                break;
        }
        return resId;
    }
}
