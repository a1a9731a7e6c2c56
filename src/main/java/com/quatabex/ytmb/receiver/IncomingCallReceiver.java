package com.quatabex.ytmb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.service.HeartbeatService;

/**
 * 来电广播，来电的监听
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    public IncomingCallReceiver() {
    }

    /**
     * A phone-state change is handed to the heartbeat service, which shows or hides the caller
     * mark, while the incoming-call switch is on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())
                && CacheHelper.getInstance().getInComingCallState()) {
            HeartbeatService.startHeartbeatWithExtras("com.quatabex.ytmb.action.actionPhoneCall", intent.getExtras());
        }
    }
}
