/*
 * Lets the user turn the incoming-call display on or off, sync caller data and open the privacy
 * policy. Turning the display on needs the phone-state permission and then the floating-window
 * permission. The switch flips, and the choice is stored, only after both succeed. On every resume
 * the switch is re-synced: it shows the stored choice when both permissions are held and shows off
 * otherwise, without changing the stored value.
 */
package com.quatabex.ytmb.ui.setting;

import android.Manifest;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.yanzhenjie.permission.AndPermission;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.sandbox.busiHelper.PurviewHelper;
import com.quatabex.ytmb.util.FloatWindowPermission.FloatPermissionListener;
import com.quatabex.ytmb.util.FloatWindowPermission.FloatWindowManager;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.PrivacyPolicyOpener;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.PhoneMarkView;

public class IncomingCallActivity extends BaseTitleActivity {
    /**
     * 开关：来电提醒
     */
    private SwitchCompat callSwitch;

    @Override
    public int getPageLayout() {
        return R.layout.activity_incoming_call;
    }

    @Override
    public String getPageTitle() {
        return "来电显示";
    }

    /**
     * 判断是否有权限,如果没有进行申请
     */
    public void checkPhonePermission(){

        // The permissions are asked in sequence, because the floating-window request starts only
        // from the phone-state success callback. Each failure shows its own toast and leaves the
        // switch and stored state unchanged.
        PermissionUtils.requestPermission(context, Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onFail() {
                ToastUtils.showLongToast("无法获取来电权限，请检查是否已经打开电话权限。");
            }

            @Override
            public void onSuccess() {
                PhoneMarkView.getInstance().requestPermission(context, new FloatPermissionListener() {
                    @Override
                    public void onFail() {
                        ToastUtils.showLongStyledToast("来电标识开启失败，请检查悬浮框权限");
                    }

                    @Override
                    public void onSuccess() {
                        // Runs only after both permissions are granted; the new state is stored.
                        callSwitch.setChecked(!callSwitch.isChecked());
                        CacheHelper.getInstance().setInComingCallState(callSwitch.isChecked());
                    }
                });
            }
        });
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        callSwitch = (SwitchCompat) getView(R.id.cb_incoming_call);

        callSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real press is saved here. The programmatic setChecked calls in
                // isPhonePermission and in the permission callback are not pressed, so they return
                // early and never overwrite the stored choice through this listener.
                if (!buttonView.isPressed())return;
                CacheHelper.getInstance().setInComingCallState(isChecked);
            }
        });
    }

    /**
     * 判断是否有权限
     */

    public void isPhonePermission(){
        // Skips the sync while init has not yet bound the switch.
        if (callSwitch==null){
            return;
        }

        if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            if (FloatWindowManager.getInstance().checkPermission(context)) {
                callSwitch.setChecked(CacheHelper.getInstance().getInComingCallState());
            } else {
                callSwitch.setChecked(false);
            }
        } else {
            callSwitch.setChecked(false);
        }
    }

    /**
     * 点击事件
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sync_call_data: //同步来电资料
                // Syncing caller data needs the customer-query purview. Without it, a dialog tells
                // the user to grant it in the management software and log in again.
                if (PurviewHelper.getInstance().IsUserHasPurview("CRM_CustomerView_Query")) {
                    BusHelper.syncCallReminder4GetCustomerAndLinkman(context, true);
                } else {
                    showAlertDialog("无查询客户资料的权限，请在管理软件中设置此权限后，重新登录", null);
                }
                break;
            case R.id.ll_incoming_call: //来电显示
                // For example, with the switch off and both permissions granted, the switch turns
                // on and true is stored; if either permission is refused, nothing changes.
                checkPhonePermission();
                break;
            case R.id.ll_incoming_protection: //信息保护
                PrivacyPolicyOpener.openPrivacyPolicy(context);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the permissions each time the page comes back, such as after the user changes
        // them in system settings.
        isPhonePermission();
    }
}
