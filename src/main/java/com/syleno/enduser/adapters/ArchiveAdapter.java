/*
 * Binds archived vehicle records to swipeable cards in a RecyclerView, showing registration,
 * location, title, duration, speed and alert count for each row. Each ViewHolder wires three
 * interactions. Tapping the map area opens the record's coordinates, either in a feed dialog or in
 * MapActivity. Sliding the main row reveals an options strip. Tapping delete animates the card
 * away, then removes the record from the archive database. The item list and the swipe direction
 * are static, so all instances of the adapter share them, and a delete replaces the shared list
 * with a fresh database read before the adapter is refreshed.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.activities.MapActivity;
import com.syleno.enduser.database.ArchiveDBAdapter;
import com.syleno.enduser.database.models.ArchiveModel;
import com.syleno.enduser.ui.screens.features.feeds.ActivityFeedActivity;
import com.syleno.enduser.utils.Constants;

import java.util.List;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.ViewHolder>
{
    /**
     * Static, so a reload in any holder's delete handler replaces the list that every adapter
     * instance reads in getItemCount and onBindViewHolder.
     */
    public static List<ArchiveModel> mItems;
    private Context mContext;
    /**
     * Swipe state shared by all rows: 1 means the next move opens the row and -1 means it closes
     * it. It is set on each touch-down from the row's current x.
     */
    private static int direction = 1;
    /**
     * Closed and open x positions of the sliding row. Touch-down compares the row's x to these
     * exactly, so a row stopped anywhere between them keeps the previous direction.
     */
    private static final float startX = 0;
    private static final float endX = 200;

    public ArchiveAdapter( Context context, List<ArchiveModel> feed )
    {
        mContext = context;
        mItems = feed;
    }

    /**
     * The delete handler calls this after reloading mItems, so that the whole list is rebound.
     */
    @UiThread
    public void dataSetChanged()
    {
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext( ) ).inflate( R.layout.list_item_activity_feed_item, parent, false );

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
            // A recycled holder may still carry a swiped-open or swiped-away position, so the card
            // and row are snapped back with zero-length animations before new data is shown.
            holder.mCardView.animate( ).x( 10 ).setDuration( 0 ).start( );
            holder.mLyMain.animate( ).x( 0 ).setDuration( 0 ).start( );
            // The save action is hidden on every bind, so only delete is offered for archived
            // items.
            holder.mBtnSaveCard.setVisibility( View.GONE );

            ArchiveModel mItem = mItems.get( position );
            holder.holderItem = mItem;

            holder.mBtnDeleteCard.setText( mContext.getResources( ).getString( R.string.lbl_delete ) );

            holder.mTxtRegistration.setText( holder.holderItem.getVehicleReg( ) );
            holder.mTxtDescription.setText( holder.holderItem.getVehicleLocation( ) );
            holder.mTxtStringDate.setText( holder.holderItem.getTitle( ) );
            holder.mTxtDuration.setText( holder.holderItem.getDuration( ) );
            holder.mTxtSpeed.setText( holder.holderItem.getSpeed() );
            holder.mTxtNumberOfAlerts.setText( holder.holderItem.getAlerts() );
        } catch (Exception e)
        {
            // A binding failure leaves the row partly filled, and the trace is printed only when
            // this flag is on.
            if( Constants.showStackTrace )
            {
                e.printStackTrace( );
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mBtnDeleteCard, mBtnSaveCard;
        public LinearLayout mLyOptionsView, mLyMain;
        public CardView mCardView;
        public TextView mTxtStringDate, mTxtRegistration, mTxtDescription, mTxtDuration, mTxtSpeed, mTxtNumberOfAlerts;
        public FrameLayout mMapClick;
        public ArchiveModel holderItem;

        public ViewHolder( View view, int ViewType )
        {
            super( view );

            mLyOptionsView = (LinearLayout) view.findViewById( R.id.lyOptionsView );
            mBtnDeleteCard = (TextView) view.findViewById( R.id.btnDeleteCard );
            mBtnSaveCard = (TextView) view.findViewById( R.id.btnSaveCard );
            mLyMain = (LinearLayout) view.findViewById( R.id.lyMain );
            mCardView = (CardView) view.findViewById( R.id.card_view );
            mTxtStringDate = (TextView) view.findViewById( R.id.txtStringDate );
            mMapClick = (FrameLayout) view.findViewById( R.id.mapClick );
            mTxtRegistration = (TextView) view.findViewById( R.id.txtRegistration );
            mTxtDescription = (TextView) view.findViewById( R.id.txtDescription );
            mTxtDuration = (TextView) view.findViewById( R.id.txtDuration );
            mTxtSpeed = (TextView) view.findViewById( R.id.txtSpeed );
            mTxtNumberOfAlerts = (TextView) view.findViewById( R.id.txtNumberOfAlerts );

            // Coordinates are stored as strings that may use a decimal comma, so commas become
            // dots before parsing; for example "-26,2041" parses as -26.2041.
            mMapClick.setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{
					// The newer feed screen shows the place in its own map dialog.
					if( mContext instanceof ActivityFeedActivity )
					{
						( (ActivityFeedActivity) mContext ).showMapDialog( Double.parseDouble( holderItem.getLat( ).replaceAll( ",", "." ) ),
								Double.parseDouble( holderItem.getLon( ).replaceAll( ",", "." ) ), mTxtRegistration.getText( ).toString( ), mContext );
						return;
					}
					// Otherwise the record's details go to MapActivity as extras, and the activity
					// is launched from the MainActivity singleton rather than mContext, with a
					// slide transition.
					Intent intent = new Intent( MainActivity.getInstance( ), MapActivity.class );
					intent.putExtra( "IS_ACTIVITY_FEED", true );
					intent.putExtra( "REGISTRATION", mTxtRegistration.getText( ).toString( ) );
					intent.putExtra( "LOCATION", mTxtDescription.getText( ).toString( ) );
					intent.putExtra( "LATITUDE", Double.parseDouble( holderItem.getLat( ).replaceAll( ",", "." ) ) );
					intent.putExtra( "LONGITUDE", Double.parseDouble( holderItem.getLon( ).replaceAll( ",", "." ) ) );
					intent.putExtra( "SPEED", mTxtSpeed.getText( ).toString( ) );
					intent.putExtra( "TIME", mTxtStringDate.getText( ).toString( ) );
					MainActivity.getInstance( ).startActivity( intent );
					MainActivity.getInstance( ).overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
				}
			} );


            mBtnDeleteCard.setOnClickListener( new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{
					// The card slides far off screen over 900 ms, and the database delete waits
					// for the timer below, so the row visibly leaves before the list shrinks.
					mCardView.animate( ).x( 5000 ).setDuration( 900 ).start( );
					// Captured now because onBindViewHolder may assign another record to
					// holderItem if this holder is recycled before the timer finishes.
					final ArchiveModel tappedItem = holderItem;

					// Runs for 1800 ms with a tick every 900 ms. The ticks only log, and all the
					// work happens in onFinish.
					CountDownTimer countDownTimer = new CountDownTimer( 1800, 900 )
					{

						public void onTick( long millisUntilFinished )
						{
							Log.e( "Tick", "Tock" );
						}

						public void onFinish()
						{
							ArchiveDBAdapter mDB = new ArchiveDBAdapter( mContext );

							mDB.deleteArchive( tappedItem );
							// The list is re-read from the database rather than having one element
							// removed, so the adapter then shows what the database returns.
							mItems = mDB.getAll( );
							mDB.close( );

							dataSetChanged( );
						}
					};
					countDownTimer.start( );
				}
			} );


            mLyMain.setOnTouchListener( new View.OnTouchListener( )
			{
				public boolean onTouch( View v, MotionEvent event )
				{
					switch( event.getActionMasked( ) )
					{

						case MotionEvent.ACTION_DOWN :
							Log.e( "Xaxis", v.getX( ) + "" );

							// Touch-down decides the direction: a closed row (x 0) will open, and
							// an open row (x 200) will close.
							if( v.getX( ) == startX )
							{
								direction = 1;
							}
							else if( v.getX( ) == endX )
							{
								direction = -1;
							}

							Log.e( "Xaxis", "direction " + direction );

							break;
						case MotionEvent.ACTION_CANCEL :
						case MotionEvent.ACTION_UP :

							break;
						case MotionEvent.ACTION_MOVE :

							// Opening fires only while the finger's screen x is between 0 and 200,
							// so a drag further right does not open the row; for example, rawX 150
							// animates the row to 200 with an overshoot.
							if( direction == 1 && event.getRawX( ) > 0 )
							{
								if( event.getRawX( ) < 200 )
								{
									Log.e( "Xaxis", "open " + event.getRawX( ) );
									v.animate( ).x( endX ).setDuration( 400 ).setInterpolator( new AnticipateOvershootInterpolator( ) ).start( );
								}
							}

							// Closing has no upper bound: any move with a positive screen x slides
							// the row back to 0.
							if( direction == -1 && event.getRawX( ) > 0 )
							{
								Log.e( "Xaxis", "Close " + event.getRawX( ) );
								v.animate( ).x( startX ).setDuration( 400 ).setInterpolator( new AnticipateOvershootInterpolator( ) ).start( );

							}

							break;
						// Other actions are not consumed, while down, up, cancel and move return
						// true so that the row keeps receiving the gesture.
						default :
							return false;
					}

					return true;
				}
			} );


        }
    }
}
