/*
 * Shows notifications as cards with a title, body text, alternating orange and green icon
 * backgrounds and a selection checkbox. Type ids 2 and 4 also get a link button that opens the
 * notification's link in a browser. Checked rows are tracked by notification id in a static list,
 * so the selection survives view recycling and can be read without a reference to the adapter.
 * Creating the adapter also sets FeatureGridAdapter.mSeen to true.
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

public class CarWatchNotificationAdapter extends RecyclerView.Adapter<CarWatchNotificationAdapter.ViewHolder>
{
    private Context mContext;
    public static List<NotificationModel> mItems;
    /**
     * Holds the notification ids of checked rows, not their adapter positions. It is static, so it
     * persists across adapter instances.
     */
    public static List<Integer> mPositions = new ArrayList<>( );
    private static final String TAG = CarWatchNotificationAdapter.class.getSimpleName( );

    public CarWatchNotificationAdapter( Context context, List<NotificationModel> items )
    {
        mContext = context;
        mItems = items;

        FeatureGridAdapter.mSeen = true;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext( ) ).inflate( R.layout.list_item_notifications_item, parent, false );

        ViewHolder vh = new ViewHolder( view, viewType );
        return vh;
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position )
    {
        try
        {
            final NotificationModel mItem = mItems.get( position );
            holder.holderItem = mItem;

            // The listener is removed first because setChecked on a recycled holder would
            // otherwise fire the previous row's listener and add or remove the wrong id.
            holder.chkSelect.setOnCheckedChangeListener( null );
            holder.chkSelect.setChecked( mPositions.contains( Integer.valueOf( mItem.getId( ) ) ) );

            // Indicates if user clicks on CHECKBOX
            holder.chkSelect.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener( )
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    if( isChecked )
                    {
                        mPositions.add( Integer.valueOf( mItem.getId( ) ) );
                    }
                    else
                    {
                        // Boxing matters here: remove(Integer) removes the id by value, whereas
                        // remove(int) would remove by index.
                        mPositions.remove( Integer.valueOf( mItem.getId( ) ) );
                    }
                }
            } );

            holder.mTitle.setText( mItem.getTitle( ) );
            holder.mDescription.setText( mItem.getData( ) );

            // Only type ids 2 and 4 show the link button. Every other type hides it, so a recycled
            // row does not keep a button from its earlier item.
            if( mItem.getTypeId( ) == 2 || mItem.getTypeId( ) == 4 )
            {
                holder.mBtnNoti.setText( mContext.getResources( ).getString( R.string.lbl_notification_link ) );
                holder.mBtnNoti.setVisibility( View.VISIBLE );
            }
            else
            {
                holder.mBtnNoti.setVisibility( View.GONE );
            }

            // The icon colour alternates by position, not by notification type: even rows are
            // orange and odd rows are green.
            if( position % 2 == 0 )
            {
                holder.mNotificationIcon.setBackgroundResource( R.drawable.ic_circle_shape_solid_orange );
            }
            else
            {
                holder.mNotificationIcon.setBackgroundResource( R.drawable.ic_circle_shape_solid_green );
            }

            holder.mNotificationIcon.setImageResource( R.drawable.ic_syleno_logo_icon );
        } catch (Exception e)
        {
            if( Constants.showStackTrace )
            {
                e.printStackTrace( );
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView mNotificationIcon;
        public TextView mTitle, mDescription,mBtnNoti;
        public CardView card_view;
        public CheckBox chkSelect;
        public NotificationModel holderItem;

        public ViewHolder( View view, int ViewType )
        {
            super( view );

            mNotificationIcon = (ImageView) view.findViewById( R.id.imgNotificationIcon );
            mTitle = (TextView) view.findViewById( R.id.txtNotificationTitle );
            mDescription = (TextView) view.findViewById( R.id.txtNotificationDesc );
            mBtnNoti = (TextView) view.findViewById( R.id.btnNotificationButton );
            card_view = (CardView) view.findViewById( R.id.card_view );

            chkSelect = (CheckBox) view.findViewById( R.id.chkDelete );

            mBtnNoti.setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{
					String url = holderItem.getLink( );

					if( !url.startsWith( "http://" ) && !url.startsWith( "https://" ) )
					{
						url = "http://" + url;
					}

					// The emptiness test uses the stored link, not the prefixed url, and the
					// browser opens only while the MainActivity singleton exists.
					if( !TextUtils.isEmpty( holderItem.getLink( ) ) )
					{
						if( MainActivity.getInstance( ) != null )
						{
							Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
							MainActivity.getInstance( ).startActivity( browserIntent );
							MainActivity.getInstance( ).overridePendingTransition( R.anim.popup_enter, R.anim.popup_exit );
						}
					}
				}
			} );


            card_view.setOnLongClickListener( new View.OnLongClickListener( )
			{
				@Override
				public boolean onLongClick( View v )
				{
					// The call rebinds every row, which reapplies the checkbox states from
					// mPositions, and returning false leaves the long press unconsumed.
					notifyDataSetChanged( );
					return false;
				}
			} );
        }
    }
}
