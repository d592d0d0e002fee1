/*
 * RecyclerView adapter that shows happy button inquiry services as cards, each with an upper-cased
 * title, a description and an icon picked from the lower-cased service name. onCreateViewHolder
 * inflates the card, and the ViewHolder wires a Learn More tap that lets the description grow to
 * ten lines. onBindViewHolder fills the card and stores the item and position on the holder. The
 * item list and the requesting-fragment callback are static and shared by every instance, and
 * binding errors are caught and only printed when Constants.showStackTrace is set.
 */
package com.syleno.enduser.adapters;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.models.HappyButtonInquireModel;
import com.syleno.enduser.utils.Constants;

import java.util.List;
import java.util.Locale;

public class HappyButtonInquireAdapter extends
        RecyclerView.Adapter<HappyButtonInquireAdapter.ViewHolder> {
    private static final String TAG = HappyButtonInquireAdapter.class.getSimpleName();
    private static AlertDialog genericDialog;
    /**
     * Static, so the no-argument constructor leaves it as an earlier instance set it; getItemCount
     * throws if no list was ever set.
     */
    public static List<HappyButtonInquireModel> mItems;
    /**
     * Static callback shared by all instances; setRequestingFrag writes it through an instance
     * reference.
     */
    static VehicleFleetFragmentEvents mReqFragment;
    static int selectedPosition = -1;
    private Activity mContext;

    // set by the requesting fragment and required to send back events
    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String vehicleId, String vehicleReg, String vehicleCode);
    }

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        this.mReqFragment = mReq;
    }

    public HappyButtonInquireAdapter(Activity context, List<HappyButtonInquireModel> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Leaves mContext null and relies on the static mItems set by an earlier instance.
     */
    public HappyButtonInquireAdapter() {
    }

    @Override
    public HappyButtonInquireAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_happy_button_item, parent, false);
        // viewType is passed on, but the ViewHolder constructor does not use it.
        return new HappyButtonInquireAdapter.ViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 final int position) {
        try {

            // A null service name throws at toUpperCase below. The catch swallows the exception,
            // leaving the card with its previous content.
            HappyButtonInquireModel mItem = mItems.get(position);
            if (mItem != null) {
                holder.holderItem = mItem;
                holder.mPosition = position;
                String title = mItem.getServiceName();
                // toUpperCase without a locale argument uses the device default locale.
                holder.mTitle.setText(title.toUpperCase());
                holder.mDescription.setText(mItem.getServiceDescription());
                holder.mItemIcon.setImageResource(getTranslatedFeatureServicesIcon(mItem.getServiceName()));
            }
        }catch (Exception ex){
            if(Constants.showStackTrace) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Same mapping as HappyButtonAdapter's icon lookup, except that accommodation is matched as
     * "hotel accommodation advice". "directions" and unlisted names keep ic_happy_places.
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
                case "hotel accommodation advice":
                    resId = R.drawable.ic_accomodation;
                    break;
            }
        }
        return resId;
    }

    /**
     * Returns a string id for five service names, matched after Locale.US lower-casing, or -1 for
     * any other name.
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
            case "hotel accommodation advice":
                resId = R.string.lbl_accommodation;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Matches "accommodation" rather than "hotel accommodation advice", so the longer hotel
     * service name gets -1 here.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card_view;
        public ImageView mItemIcon;
        public TextView mTitle;
        public TextView mDescription;
        public TextView mLearnMore;
        public int mPosition;
        /**
         * The bound model kept with the holder; it is replaced on each bind.
         */
        public HappyButtonInquireModel holderItem;

        public ViewHolder(View view, int ViewType) {
            super(view);
            card_view = (CardView) view.findViewById(R.id.card_view);
            mItemIcon = (ImageView) view.findViewById(R.id.imgHappyIcon);
            mTitle = (TextView) view.findViewById(R.id.txtHappyTitle);
            mDescription = (TextView) view.findViewById(R.id.txtHappyDesc);
            mLearnMore = (TextView) view.findViewById(R.id.btnLearnMoreHappyButton);

            mLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only raises the line limit. Nothing in this adapter lowers it again, so
                    // a recycled holder keeps ten lines after a tap.
                    mDescription.setMaxLines(10);
                }
            });

        }
    }
}
