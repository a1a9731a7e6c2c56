/*
 * Receives broadcasts and does nothing with them; onReceive has an empty body, so any delivered
 * intent is dropped.
 */
package com.quatabex.ytmb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 融云推送 广播
 */
public class RongCloudNotificationReceiver extends BroadcastReceiver {

    public RongCloudNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
