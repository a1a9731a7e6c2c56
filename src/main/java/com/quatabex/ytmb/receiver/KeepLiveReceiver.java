/*
 * Restarts the heartbeat service whenever this receiver gets a broadcast, but only after a login
 * user with an EMSUser is cached.
 */
package com.quatabex.ytmb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.service.HeartbeatService;

/**
 * 唤醒广播
 */
public class KeepLiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CacheHelper.getInstance().getLoginUser() == null || CacheHelper.getInstance().getLoginUser().EMSUser == null) {
            return;
        }

        String action = intent.getAction();
        // Unlock and connectivity broadcasts map to the fixed heartbeat action; any other action
        // string is passed to HeartbeatService unchanged.
        if((Intent.ACTION_USER_PRESENT.equals(action)) || (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))){
            // 唤醒心跳
            HeartbeatService.startHeartbeat("com.quatabex.ytmb.action.HeartbeatService");
        }else{
            // 唤醒心跳
            HeartbeatService.startHeartbeat(action);
        }
    }
}
