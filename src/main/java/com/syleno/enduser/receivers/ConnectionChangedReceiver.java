/*
 * On each connectivity broadcast, posts a sticky ConnectionChanged event with the result of
 * Utils.hasConnection, so subscribers that register later still see the latest state.
 */
package com.syleno.enduser.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

public class ConnectionChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Connection", "Connection changed");
        EventBus.getDefault().postSticky(new Events.ConnectionChanged(Utils.hasConnection(context)));
    }
}
