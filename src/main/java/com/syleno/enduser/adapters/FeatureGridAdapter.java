/*
 * Binds the home-screen feature tiles. The constructor counts the items flagged for display,
 * getCount reports that count, and getView maps each grid position through getDisplayedItem to the
 * matching flagged item before filling in its name, icon and icon background. Names and icons come
 * from two switches keyed on the lower-cased feature description, and the raw description text is
 * shown when no string resource matches. For the "safe guard" tile, getView also reads stored
 * notifications and tallies those with "car watch" in the title into shared static fields. It then
 * writes a tab number to shared preferences and starts blink animations on three overlay images
 * when that tally is positive and mSeen is false.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.database.NotificationDBAdapter;
import com.syleno.enduser.database.models.NotificationModel;
import com.syleno.enduser.restmodels.FeaturesRestModel;
import com.syleno.enduser.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter for the home-screen feature tiles. Only items whose getOutFeatureDisplay() is true
 * are counted, and getView maps each position to the matching displayed item.
 */
public class FeatureGridAdapter extends ArrayAdapter<FeaturesRestModel.Datum> {
    int value = 0;
    /**
     * The count is fixed when the adapter is built, so later changes to mItems or to their display
     * flags do not update it.
     */
    int count = 0;
    /**
     * Each of these is reloaded from R.anim.blink on every bind of the safe guard tile, one per
     * blink image, so each image runs its own animation instance.
     */
    Animation mAnimator1;
    Animation mAnimator2;
    Animation mAnimator3;
    /**
     * Static tally of notifications whose title contains "car watch". getView adds to it, and
     * because it is public, other classes can read it.
     */
    public static int countNotification;
    /**
     * When true, getView skips the blink animation and writes tab number 0 even if matching
     * notifications exist.
     */
    public static boolean mSeen = false;
    /**
     * Taken from the application instance in the constructor; getView writes
     * INTENT_NOTIFICATION_TAB_NUMBER through it.
     */
    public SharedPreferences prefs;

    /**
     * Replaced with a new list on each safe guard bind and filled with the matching "car watch"
     * notifications.
     */
    public static List<NotificationModel> mNotifications;
    public static boolean click = false;
    /**
     * Caches the child views of one inflated tile so that recycled views skip repeated
     * findViewById lookups; it is stored as the view's tag.
     */
    private static class Holder {
        public TextView mTxtFeatureName;
        public ImageView mImgFeatureIcon;
        public CardView mCardView;
        public ImageView mBlink1;
        public ImageView mBlink2;
        public ImageView mBlink3;
    }

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The full list, hidden items included; getDisplayedItem translates grid positions into it.
     */
    private List<FeaturesRestModel.Datum> mItems;

    public FeatureGridAdapter(Context context, List<FeaturesRestModel.Datum> mItems) {
        super(context, android.R.layout.simple_list_item_1, mItems);
        this.mItems = mItems;
        this.mContext = context;
        // Example: five items with three flagged for display give count 3, so getView is asked
        // only for positions 0, 1 and 2, one per displayed item.
        for (int x=0; x<mItems.size(); x++){
            if(mItems.get(x).getOutFeatureDisplay()){
                count++;
            }
        }
        // MainApplication.appInstance must already be set when the adapter is constructed, because
        // prefs is read from it here.
        prefs = MainApplication.appInstance.prefs;
        mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public FeaturesRestModel.Datum getItem(int position) {
        // Overridden so that callers asking the adapter for an item get the same displayed-item
        // mapping as getView, not the raw list index.
        return getDisplayedItem(position);
    }

    /**
     * Walks mItems and returns the item whose zero-based rank among displayed items equals
     * position. The && short-circuits, so shown only increments for displayed items: for [A shown,
     * B hidden, C shown], position 1 returns C. Returns null when position is at or beyond the
     * number of displayed items.
     */
    private FeaturesRestModel.Datum getDisplayedItem(int position) {
        int shown = -1;
        for (FeaturesRestModel.Datum item : mItems) {
            if (item.getOutFeatureDisplay() && ++shown == position) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder will buffer the assess to the individual fields of the row
        // layout
        Holder holder = null;
        // Recycle existing view if passed as parameter
        // This will save memory and time on Android
        // This only works if the base layout for all classes are the same

        if (convertView == null) {
            // Inflated with attachToRoot false because the grid attaches the returned view itself.
            convertView = mInflater
                    .inflate(R.layout.item_main_grid_item, parent, false);
            holder = new Holder();

            holder.mTxtFeatureName = (TextView) convertView.findViewById(R.id.txtFeatureName);
            holder.mImgFeatureIcon = (ImageView) convertView.findViewById(R.id.imgFeatureIcon);
            holder.mCardView = (CardView) convertView.findViewById(R.id.card_view);
            holder.mBlink1 = (ImageView) convertView.findViewById(R.id.blink1);
            holder.mBlink2 = (ImageView) convertView.findViewById(R.id.blink2);
            holder.mBlink3 = (ImageView) convertView.findViewById(R.id.blink3);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (Holder) convertView.getTag();
        }

        // The position counts only displayed items in mItems, so hidden ones take no slot.
        FeaturesRestModel.Datum mItem = getDisplayedItem(position);
        // A null item (a position past the displayed count) skips all binding, so a recycled view
        // keeps the content it showed before.
        if (mItem != null && mItem.getOutFeatureDisplay()) {

            // A positive resource id selects the localized label. The -1 returned for an unmatched
            // description falls back to the raw server text, so a description such as "Fuel" is
            // shown as is.
            int mResName = getTranslatedFeatureName(mItem.getOutFeatureDecription());
            String fName = "";
            if (mResName > 0) {
                fName = mContext.getResources().getString(mResName);
            } else {
                fName = mItem.getOutFeatureDecription();
            }
            holder.mTxtFeatureName.setText(fName);

            // Null for unknown descriptions, in which case a recycled tile keeps whatever icon it
            // had before.
            Drawable mResIcon = getTranslatedFeatureIcon(mItem.getOutFeatureDecription());
            if (mResIcon != null) {
                holder.mImgFeatureIcon.setImageDrawable(mResIcon);
            }

            if (mItem != null) {
                // These background checks lower-case with the device default locale, whereas the
                // name and icon switches use Locale.US.
                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("vehicle list")) {
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_vehicle);
                }

                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("maps")) {
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_map);
                }
                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("trips")) {
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_trips);
                }
                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("reports")) {
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_reports);
                }
                // The reports circle shape is shared by the profile, safe guard, happy button and
                // eco driving tiles.
                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("profile")) {
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_reports);
                }
                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("safe guard")) {
                    mAnimator1 = AnimationUtils.loadAnimation(mContext, R.anim.blink);
                    mAnimator2 = AnimationUtils.loadAnimation(mContext, R.anim.blink);
                    mAnimator3 = AnimationUtils.loadAnimation(mContext, R.anim.blink);
                    // A new database adapter is created on each bind, and the loop calls getAll
                    // both for its bound check and for each access to an entry.
                    NotificationDBAdapter mDB = new NotificationDBAdapter(mContext);
                        mNotifications = new ArrayList<>();
                    for (int x = 0; x < mDB.getAll().size(); x++) {
                        // The title match is a case-insensitive substring test, so any title
                        // containing "car watch" anywhere counts; a null title would throw from
                        // toLowerCase.
                        if(mDB.getAll().get(x).getTitle().toLowerCase().contains("car watch")) {
                            // countNotification is static and this method only adds to it, so its
                            // value carries over from earlier binds and from any other code that
                            // sets it.
                            countNotification++;
                            mNotifications.add(mDB.getAll().get(x));
                        }
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    // Tab number 1 is written only when matching notifications were counted and
                    // mSeen is false. Otherwise 0 is written, and the blink images keep whatever
                    // visibility the recycled view had.
                    if(countNotification > 0 && !mSeen){
                        editor.putInt("INTENT_NOTIFICATION_TAB_NUMBER", 1);
                        editor.apply();
                        holder.mBlink1.setVisibility(View.VISIBLE);
                        holder.mBlink2.setVisibility(View.VISIBLE);
                        holder.mBlink3.setVisibility(View.VISIBLE);
                        holder.mBlink1.startAnimation(mAnimator1);
                        holder.mBlink2.startAnimation(mAnimator2);
                        holder.mBlink3.startAnimation(mAnimator3);
                    }else{
                        editor.putInt("INTENT_NOTIFICATION_TAB_NUMBER", 0);
                        editor.apply();
                    }
                    editor.putInt("Clicked",1);
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_reports);
                }
                    if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("happy button")) {
                        holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_reports);
                }

                if (mItem.getOutFeatureDecription().toLowerCase(Locale.getDefault()).equals("eco driving")) {
                    holder.mImgFeatureIcon.setBackgroundResource(R.drawable.ic_circle_shape_reports);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns a string resource id for the eight known descriptions, matched case-insensitively
     * under Locale.US, or -1 for anything else; a null description throws from toLowerCase.
     */
    private int getTranslatedFeatureName(String featureName) {
        int resId = -1;
        switch (featureName.toLowerCase(Locale.US)) {
            case "vehicle list":
                resId = R.string.lbl_vehicle_list;
                break;
            case "trips":
                resId = R.string.lbl_trips;
                break;
            case "maps":
                resId = R.string.lbl_maps;
                break;
            case "profile":
                resId = R.string.lbl_profile;
                break;
            case "happy button":
                resId = R.string.lbl_happy_button;
                break;
            case "reports":
                resId = R.string.lbl_reports;
                break;
            case "safe guard":
                resId = R.string.lbl_safe_guard;
                break;
            case "eco driving":
                resId = R.string.lbl_eco_driving;
                break;
            default:
                break;
        }
        return resId;
    }

    //    get feature icon from set of images
    private Drawable getTranslatedFeatureIcon(String featureName) {
        Drawable resId = null;
        switch (featureName.toLowerCase(Locale.US)) {
            case "vehicle list":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_vehicle_list), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "trips":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_trips), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "maps":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_maps_grid), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "profile":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_profile_grid), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "happy button":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_happy_grid), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "reports":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_reports_grid), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "safe guard":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_safeguard_grid), mContext.getResources().getColor(R.color.grey_icons));
                break;
            case "eco driving":
                resId = Utils.setTint(mContext.getResources().getDrawable(R.drawable.ic_ecodriving), mContext.getResources().getColor(R.color.grey_icons));
            default:
                break;
        }
        return resId;
    }
}
