package com.quatabex.ytmb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 来电广播，来电的监听
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    public IncomingCallReceiver() {
    }

    /**
     * Every broadcast is ignored; no call state is read here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
