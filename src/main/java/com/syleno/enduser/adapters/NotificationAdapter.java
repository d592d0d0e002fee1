/*
 * Binds notification records into card rows, each with a title, body text, a checkbox and an
 * optional link button. Checking a row's box adds that notification's ID to the static mPositions
 * list, and unchecking removes it, so the set of ticked notifications outlives recycling and
 * rebinding. The link button opens the record's link in a browser through MainActivity's current
 * instance, while a long press on the card only redraws all rows. Any exception while binding a
 * row is caught and printed only when Constants.showStackTrace is set.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.database.models.NotificationModel;
import com.syleno.enduser.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification implemented as Adapter
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private static final String TAG = NotificationAdapter.class.getSimpleName();

    /**
     * The static item list is shared by all adapters of this type; a new adapter replaces the
     * item list of any earlier one. The context is each adapter's own.
     */
    private Context mContext;
    public static List<NotificationModel> mItems;
    /**
     * Holds the notification IDs of the ticked rows, not adapter positions. Being static, it is
     * shared by every adapter instance, and nothing in this class clears it.
     */
    public static List<Integer> mPositions = new ArrayList<>();

    public NotificationAdapter(Context context, List<NotificationModel> detailsList) {
        mContext = context;
        mItems = detailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_notifications_item, parent, false);
        ViewHolder vh = new ViewHolder(v, viewType);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Declared final so the checkbox listener below captures this row's notification
            // rather than whatever the holder shows later.
            final NotificationModel mItem = mItems.get(position);
            holder.holderItem = mItem;


            // The old listener is cleared before any state is set, so a recycled holder's old
            // listener never records a change against the wrong notification.
            holder.chkSelect.setOnCheckedChangeListener(null);
            // setChecked runs while no listener is attached, so restoring the state does not add
            // or remove the ID a second time.
            holder.chkSelect.setChecked(mPositions.contains(Integer.valueOf(mItem.getId())));
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mPositions.add(Integer.valueOf(mItem.getId()));
                    } else {
                        // Boxing the ID as an Integer selects List.remove(Object), which removes
                        // it by value; a plain int would call remove(int) and remove by index
                        // instead.
                        mPositions.remove(Integer.valueOf(mItem.getId()));
                    }
                }
            });
            holder.mTitle.setText(mItem.getTitle());
            holder.mDescription.setText(mItem.getData());

            // Only type IDs 2 and 4 show the link button; any other type hides it with GONE, so it
            // takes up no space.
            if (mItem.getTypeId() == 2 || mItem.getTypeId() == 4) {
                holder.mBtnNoti.setText(mContext.getResources().getString(R.string.lbl_notification_link));
                holder.mBtnNoti.setVisibility(View.VISIBLE);
            } else {
                holder.mBtnNoti.setVisibility(View.GONE);
            }

            // The icon background alternates by position, orange on even rows and green on odd
            // ones; for example, positions 0, 1 and 2 give orange, green, orange.
            if (position % 2 == 0) {
                holder.mNotificationIcon.setBackgroundResource(R.drawable.ic_circle_shape_solid_orange);
            } else {
                holder.mNotificationIcon.setBackgroundResource(R.drawable.ic_circle_shape_solid_green);
            }
            holder.mNotificationIcon.setImageResource(R.drawable.ic_syleno_logo_icon);

        } catch (Exception e) {
            if (Constants.showStackTrace) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View Holder for Notification
     *
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView mTitle;
        public TextView mDescription;
        public TextView mBtnNoti;
        public ImageView mNotificationIcon;

        public CardView card_view;
        public CheckBox chkSelect;

        /**
         * Set on each bind, so the link button listener, which is created once per holder, reads
         * the notification currently shown.
         */
        public NotificationModel holderItem;

        public ViewHolder(View view, int ViewType) {
            super(view);


            mNotificationIcon = (ImageView) view.findViewById(R.id.imgNotificationIcon);

            mTitle = (TextView) view.findViewById(R.id.txtNotificationTitle);

            mDescription = (TextView) view.findViewById(R.id.txtNotificationDesc);
            mBtnNoti = (TextView) view.findViewById(R.id.btnNotificationButton);
            card_view = (CardView) view.findViewById(R.id.card_view);

            chkSelect = (CheckBox) view.findViewById(R.id.chkDelete);


            mBtnNoti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = holderItem.getLink();

                    // prefix links without a scheme with http
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }

                    // The browser opens only when the link is non-empty and MainActivity has a
                    // live instance; otherwise the click does nothing.
                    if (!TextUtils.isEmpty(holderItem.getLink())) {
                        if (MainActivity.getInstance() != null) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            MainActivity.getInstance().startActivity(browserIntent);
                            MainActivity.getInstance().overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
                        }
                    }
                }
            });

            card_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    NotificationAdapter.this.notifyDataSetChanged();
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling can still run.
                    return false;
                }
            });
        }
    }


}
