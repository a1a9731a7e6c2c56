/*
 * Confirms through the package manager that each broadcast action the app relies on resolves to
 * exactly one receiver in the app's own package, and to the expected class. User-present and
 * connectivity go to the keep-live receiver, phone state to the incoming-call receiver, and the
 * push actions to the XinGe and RongCloud receivers.
 */
package com.quatabex.ytmb.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static String receiverOf(String action) {
        // setPackage limits resolution to this app, so receivers in other packages cannot add to
        // the count.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
        // The action is the failure message, naming the broadcast that found no receiver or
        // several.
        assertEquals(action, 1, found.size());
        return found.get(0).activityInfo.name;
    }

    @Test
    public void androidHandsEachBroadcastToItsReceiver() {
        assertEquals(KeepLiveReceiver.class.getName(), receiverOf(Intent.ACTION_USER_PRESENT));
        assertEquals(KeepLiveReceiver.class.getName(), receiverOf(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(IncomingCallReceiver.class.getName(), receiverOf(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertEquals(XinGePushReceiver.class.getName(), receiverOf(XGPushBaseReceiver.ACTION_PUSH_MESSAGE));
        assertEquals(RongCloudNotificationReceiver.class.getName(), receiverOf("io.rong.push.intent.MESSAGE_ARRIVED"));
        assertEquals(RongCloudNotificationReceiver.class.getName(), receiverOf("io.rong.push.intent.MESSAGE_CLICKED"));
    }
}
