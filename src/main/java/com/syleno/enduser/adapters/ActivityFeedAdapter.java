/*
 * Shows activity-feed entries as cards that can be swiped sideways in a RecyclerView. Each bound
 * card shows a registration, a description, a time, a duration, an average speed and an alert
 * count. The card's save button archives the displayed text and coordinates in ArchiveDBAdapter
 * unless a record with the same time and registration already exists. The map area opens a map
 * dialog on ActivityFeedActivity, or MapActivity through MainActivity. Touching a card slides its
 * main layout between x 0 and 300, and one static direction is shared by every row.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.activities.MapActivity;
import com.syleno.enduser.database.ArchiveDBAdapter;
import com.syleno.enduser.database.models.ArchiveModel;
import com.syleno.enduser.restmodels.ActivityFeedRestModel;
import com.syleno.enduser.ui.screens.features.feeds.ActivityFeedActivity;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import java.util.List;

public class ActivityFeedAdapter extends RecyclerView.Adapter<ActivityFeedAdapter.ViewHolder> {

    /**
     * The two x positions a card slides between: closed at startX and open at endX.
     */
    private static final float endX = 300f;
    private static final float startX = 0f;
    /**
     * The value is static, so every row in every adapter shares one direction. It is set again on
     * each touch-down from where the pressed row sits.
     */
    private static int direction = 1; //1 == open, -1 == close
    /**
     * The static lists are overwritten by each new adapter, so every instance shares the latest
     * list; the context is each adapter's own.
     */
    private Context mContext;
    public static List<ActivityFeedRestModel.Datum> mItems;
    public static List<ActivityFeedRestModel.Datum> mList;

    private List<String> mVehicles;

    public ActivityFeedAdapter(Context context, List<ActivityFeedRestModel.Datum> feed) {
        mContext = context;
        this.mItems = feed;
    }

    @Override
    public ActivityFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_feed_item, parent, false);
        return new ActivityFeedAdapter.ViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ActivityFeedAdapter.ViewHolder holder, final int position) {
        try {
            // Rows are recycled, so each bind hides the delete button and snaps the row back to x
            // 0 with a zero-length animation. Without this, a reused holder could appear already
            // slid open.
            holder.mBtnDeleteCard.setVisibility(View.GONE);
            holder.mLyMain.animate().x(0).setDuration(0).start();
            final ActivityFeedRestModel.Datum mItem = mItems.get(position);
            // The holder keeps the item and its bind-time position. Its click listeners later read
            // mItems at that position.
            holder.holderItem = mItem;
            holder.mItemPosition = position;
            holder.mBtnSaveCard.setText(mContext.getResources().getString(R.string.lbl_save));
            holder.mTxtRegistration.setText(mItem.getOutRegistration());
            holder.mTxtDescription.setText(mItem.getOutPositionDescription());
            holder.mTxtStringDate.setText(mItem.getOutEventTs());
            holder.mTxtDuration.setText(mItem.getOutDuration());
            // The average speed goes through Utils.getRefineUnits with "km/h" before it is shown.
            holder.mTxtSpeed.setText(Utils.getRefineUnits(mItem.getOutAvgSpeed(), "", "km/h"));
            holder.mTxtNumberOfAlerts.setText(mItem.getOutAlertCount());
        } catch (Exception e) {
            if (Constants.showStackTrace)
                e.printStackTrace();
        }
    }

    @UiThread
    public void dataSetChanged() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mMapClick;
        public LinearLayout mLyOptionsView;
        public TextView mBtnSaveCard;
        public TextView mBtnDeleteCard;
        public ImageView mPicDriverProfile;
        public LinearLayout mLyMain;
        public CardView mCardView;
        public TextView mTxtStringDate;
        public TextView mTxtRegistration;
        public TextView mTxtDescription;
        public TextView mTxtDuration;
        public TextView mTxtSpeed;
        public TextView mTxtNumberOfAlerts;
        public ActivityFeedRestModel.Datum holderItem;
        public int mItemPosition;

        public ViewHolder(View view, int ViewType) {
            super(view);
            mMapClick = (FrameLayout) view.findViewById(R.id.mapClick);
            mPicDriverProfile = (ImageView) view.findViewById(R.id.picDriverProfile);
            mLyOptionsView = (LinearLayout) view.findViewById(R.id.lyOptionsView);
            mBtnSaveCard = (TextView) view.findViewById(R.id.btnSaveCard);
            mBtnDeleteCard = (TextView) view.findViewById(R.id.btnDeleteCard);
            mLyMain = (LinearLayout) view.findViewById(R.id.lyMain);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mTxtStringDate = (TextView) view.findViewById(R.id.txtStringDate);
            mTxtRegistration = (TextView) view.findViewById(R.id.txtRegistration);
            mTxtDescription = (TextView) view.findViewById(R.id.txtDescription);
            mTxtDuration = (TextView) view.findViewById(R.id.txtDuration);
            mTxtSpeed = (TextView) view.findViewById(R.id.txtSpeed);
            mTxtNumberOfAlerts = (TextView) view.findViewById(R.id.txtNumberOfAlerts);

            mBtnSaveCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //ADD CARD BTN CLICK
                    // A saved card is matched by the displayed time and registration text, and a
                    // count of zero or less means it is not stored yet.
                    ArchiveDBAdapter mDB = new ArchiveDBAdapter(mContext);

                    int count = mDB.count(mTxtStringDate.getText().toString(), mTxtRegistration.getText().toString());

                    if (count <= 0) {
                        // Most values come from the displayed text, so the archive stores the
                        // speed after its units were applied. The coordinates are taken as strings
                        // from the item at mItemPosition.
                        ArchiveModel mArchiveModel = new ArchiveModel(mTxtStringDate.getText().toString(),
                                mTxtRegistration.getText().toString(),
                                mTxtDescription.getText().toString(),
                                mTxtDuration.getText().toString(),
                                mTxtSpeed.getText().toString(),
                                mTxtNumberOfAlerts.getText().toString(),
                                mItems.get(mItemPosition).getOutLatitude(),
                                mItems.get(mItemPosition).getOutLongitude());

                        mDB.addArchive(mArchiveModel);
                        Toast.makeText(mContext, mTxtRegistration.getText().toString() + " " + mContext.getResources().getString(R.string.lbl_activity_feed_card_saved), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(mContext, mTxtRegistration.getText().toString() + " " + mContext.getResources().getString(R.string.lbl_activity_feed_card_already_saved), Toast.LENGTH_LONG).show();

                    // The database is closed after either branch. dataSetChanged then rebinds
                    // every row, which also slides each one closed through the reset in
                    // onBindViewHolder.
                    mDB.close();
                    dataSetChanged();
                }
            });

            mMapClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("OnClick", "holderItem  " + holderItem);
                    // The newer feed screen shows the place in its own map dialog.
                    if (mContext instanceof ActivityFeedActivity) {
                        ((ActivityFeedActivity) mContext).showMapDialog(Double.parseDouble(mItems.get(mItemPosition).getOutLatitude().replaceAll(",", ".")),
                                Double.parseDouble(mItems.get(mItemPosition).getOutLongitude().replaceAll(",", ".")), mTxtRegistration.getText().toString(), mContext);
                        // Returning here keeps the MapActivity path below from also running.
                        return;
                    }
                    // In any other context, MapActivity is started from the static MainActivity
                    // instance, with IS_ACTIVITY_FEED set to true and the card's details in the
                    // extras.
                    Intent intent = new Intent(MainActivity.getInstance(), MapActivity.class);
                    intent.putExtra("IS_ACTIVITY_FEED", true);
                    intent.putExtra("REGISTRATION", mTxtRegistration.getText().toString());
                    intent.putExtra("LOCATION", mTxtDescription.getText().toString());
                    intent.putExtra("LATITUDE", Double.parseDouble(mItems.get(mItemPosition).getOutLatitude().replaceAll(",", ".")));
                    intent.putExtra("LONGITUDE", Double.parseDouble(mItems.get(mItemPosition).getOutLongitude().replaceAll(",", ".")));
                    intent.putExtra("SPEED", mTxtSpeed.getText().toString());
                    intent.putExtra("TIME", mTxtStringDate.getText().toString());
                    MainActivity.getInstance().startActivity(intent);
                    MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            mLyMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            Log.e("Xaxis", "" + v.getX());
                            // The press position decides the direction: at x 0 the row will open,
                            // at 300 it will close. A row caught mid-animation keeps the previous
                            // direction.
                            if (v.getX() == startX) {
                                direction = 1;
                            } else if (v.getX() == endX) {
                                direction = -1;
                            }
                            Log.e("Xaxis", "direction " + direction);
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // A row opens only while the finger's raw screen x is strictly between
                            // 0 and 300. Each such move event restarts the 400 ms animation
                            // towards endX.
                            if (direction == 1 && event.getRawX() > startX && event.getRawX() < endX) {
                                Log.e("Xaxis", "open " + event.getRawX());

                                v.animate().x(endX).setDuration(400)
                                        .setInterpolator(new AnticipateOvershootInterpolator()).start();
                            }
                            // A row closes on any move event with a raw x above 0.
                            if (direction == -1 && event.getRawX() > startX) {
                                Log.e("Xaxis", "Close " + event.getRawX());
                                v.animate().x(startX).setDuration(400)
                                        .setInterpolator(new AnticipateOvershootInterpolator()).start();
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Up and cancel are consumed, and any other action returns false, so
                            // it is not handled here.
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }
}
