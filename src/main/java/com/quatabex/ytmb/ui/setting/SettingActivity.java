/*
 * Settings screen that fills its switches from locally cached preferences in init, then changes
 * them when rows are clicked. init reads the trace, sound, receipt and safety states from
 * CacheHelper, builds the fingerprint dialog and calls loadData, whose server reply overwrites the
 * receipt switch and its cached value. onClick dispatches on the row id. Sound and receipt flip
 * their switch at once, while trace service and safety verification flip only when an asynchronous
 * callback reports success. The version badge is refreshed in onResume and after a manual upgrade
 * check.
 */
package com.quatabex.ytmb.ui.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.bugly.beta.Beta;
import com.yanzhenjie.permission.Permission;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.VoiceHelper;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.UserConfig;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.util.AlbumUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.PrivacyPolicyOpener;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.FingerprintDialog;
import com.quatabex.ytmb.widget.dsbridge.DWebView;

/**
 * 设置
 */

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Server-side user configuration; it stays null until loadData gets an ok reply.
     */
    private UserConfig userConfig;
    /**
     * Created in init on every device; its listener flips the safety switch only after the
     * fingerprint check succeeds.
     */
    private FingerprintDialog fingerprintDialog;

    /**
     * safetyVerificationSwitch is assigned only when fingerprint support is available; the other
     * three are always bound in init.
     */
    private SwitchCompat traceServiceSwitch, soundSwitch, receiptSwitch, safetyVerificationSwitch;
    private TextView newVersionBadge;

    private void loadData() {
        // On an ok reply, IsEnableReceiptNotice is copied into both the cache and the receipt
        // switch, so the server value replaces what init read from the cache. A reply that is not
        // ok leaves both untouched.
        UserApi.getInstance().getUserConfig(SettingActivity.this, new JsonCallback<BaseModel<UserConfig>>(UserConfig.class) {
            @Override
            public void onSuccess(BaseModel<UserConfig> model) {
                if (model.isOk()) {
                    userConfig = model.ResponseData;
                    CacheHelper.getInstance().setReceiptState(userConfig.IsEnableReceiptNotice);
                    receiptSwitch.setChecked(userConfig.IsEnableReceiptNotice);
                }
            }
        });
    }

    /**
     * Branches on the switch's current state: checked means the user is turning the service off,
     * unchecked means turning it on. The switch and the stored state follow once the trace has
     * stopped or started.
     */
    public void changeTraceService() {
        // Turning off: the loading dialog stays up and nothing else changes until the registered
        // observer's onSuccess fires, which then clears the stored state and unchecks the switch.
        if (traceServiceSwitch.isChecked()) {
            showLoading("关闭中...");
            DeliveryNotification.getInstance().addObserver(new DeliveryNotification.Observer() {
                @Override
                public void onSuccess() {
                    CacheHelper.getInstance().setTraceServiceState(false);
                    traceServiceSwitch.setChecked(false);
                    hideLoading();
                }
            });
        } else {
            // Turning on first needs location permission; without it only a toast is shown and the
            // switch stays unchecked.
            PermissionUtils.requestPermissions(context, Permission.Group.LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onSuccess() {
                    showLoading("开启中...");
                    // The state is saved as on before the trace reports back and is reset to off
                    // in onError, so a failed start leaves both the cache and the switch off.
                    CacheHelper.getInstance().setTraceServiceState(true);
                    DeliveryNotification.getInstance().watchTraceState(context, new DeliveryNotification.TraceErrorCallback() {
                        @Override
                        public void onSuccess() {
                            traceServiceSwitch.setChecked(true);
                            hideLoading();
                        }

                        @Override
                        public void onError(String result) {
                            CacheHelper.getInstance().setTraceServiceState(false);
                            traceServiceSwitch.setChecked(false);
                            hideLoading();
                            ToastUtils.showLongToast(result);
                        }
                    });
                }

                @Override
                public void onFail() {
                    ToastUtils.showLongToast("无法获取定位权限，请检查是否已经打开定位权限。");
                    hideLoading();
                }
            });
        }
    }

    /**
     * Shows the badge only while BusHelper reports a newer version.
     */
    public void checkVersionBadge() {
        UiUtils.setVisible(newVersionBadge, BusHelper.isNewVersion());
    }

    @Override
    public void init() {
        newVersionBadge = (TextView) getView(R.id.tv_new_version_badge);

        // 追踪服务
        traceServiceSwitch = (SwitchCompat) getView(R.id.sc_trace_service);
        // Switches start from cached values so the screen draws without waiting for the network.
        traceServiceSwitch.setChecked(CacheHelper.getInstance().getTraceServiceState());

        // 声音
        soundSwitch = (SwitchCompat) getView(R.id.sc_sound);
        soundSwitch.setChecked(CacheHelper.getInstance().getSoundState());

        // 回执通知
        receiptSwitch = (SwitchCompat) getView(R.id.sc_receipt);
        // This cached value is provisional; loadData replaces it with the server's value when the
        // reply arrives.
        receiptSwitch.setChecked(CacheHelper.getInstance().getReceiptState());

        // 安全验证
        fingerprintDialog = FingerprintDialog.newInstance().setActionListener(new FingerprintDialog.OnDialogActionListener() {
            @Override
            public void onSuccess() {
                // The check has passed, so the opposite of the current state is stored, with 1
                // meaning enabled, matching the == 1 test in init. Example: the switch is on, so 0
                // is saved and the switch unchecks.
                boolean safetyVerificationOpen = safetyVerificationSwitch.isChecked();

                CacheHelper.getInstance().setSafetyVerification(safetyVerificationOpen ? 0 : 1);
                safetyVerificationSwitch.setChecked(!safetyVerificationOpen);

                // The dialog closes only on success; cancel and dismiss leave the switch and the
                // cache as they were.
                DialogUtils.dismissFragmentDialog(fingerprintDialog);
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onDismiss() {
            }
        });

        // The safety switch is bound only when isFingerprintEnable() returns true. Otherwise its row and divider are
        // hidden and the field stays null, so the dialog listener can only run after the dialog is
        // opened from that row.
        if (fingerprintDialog.getFingerprintIdentify().isFingerprintEnable()) {
            safetyVerificationSwitch = (SwitchCompat) getView(R.id.sc_safety_verification);
            safetyVerificationSwitch.setChecked(CacheHelper.getInstance().getSafetyVerification() == 1);
        } else {
            UiUtils.setVisible(getView(R.id.line_safety_verification), false);
            UiUtils.setVisible(getView(R.id.ll_safety_verification), false);
        }

        // 获取服务器的用户配置
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_trace_service:// 追踪服务
                // Turning the trace off asks for confirmation first; turning it on goes straight
                // to the permission request.
                if (traceServiceSwitch.isChecked()) {
                    DialogUtils.showConfirmDialog(context, "此服务仅在配送时同步位置信息。\n关闭此服务，物流中心将无法查看您的位置，不利于物流调度。\n确定要关闭吗？",
                            new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                    changeTraceService();
                                }
                            });
                } else {
                    changeTraceService();
                }
                break;
            case R.id.ll_safety_verification:// 安全验证
                // Opening the dialog does not flip anything itself; that happens in the listener's
                // onSuccess.
                if (fingerprintDialog != null) {
                    fingerprintDialog.show(getSupportFragmentManager());
                }
                break;
            case R.id.ll_app_sound:// 声音
                boolean soundOpen = soundSwitch.isChecked();
                // Sound is local only: the cache and the switch flip together with no server call.
                CacheHelper.getInstance().setSoundState(!soundOpen);
                soundSwitch.setChecked(!soundOpen);

                break;
            case R.id.ll_app_receipt:// 回执通知
                boolean receiptOpen = receiptSwitch.isChecked();
                // The new receipt flag is sent with no callback, and the switch flips without
                // waiting for a reply; the cache is not written here.
                UserApi.getInstance().updateUserConfig(context, !receiptOpen, null);
                receiptSwitch.setChecked(!receiptOpen);

                VoiceHelper.getInstance().loadReceiptState();
                break;
            case R.id.ll_clear_cache:// 清除缓存
                DialogUtils.showConfirmDialog(context, "是否清除缓存?", new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        ToastUtils.showShortPlainToast("正在转入后台清理中 ~");
                        // Clearing runs on a pool thread, and the completion toast is posted back
                        // to the main thread because it is a UI call.
                        ThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                CacheHelper.getInstance().setUserSimplifieds(null);
                                ImageLoaderHelper.getInstance().clearCache();
                                DWebView.clearCache();

                                SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortStyledToast("清理完成");
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.ll_app_protection:// 隐私保护
                PrivacyPolicyOpener.open(context);
                break;
            case R.id.ll_set_incoming_call:// 来电管理
                Navigator.openIncomingCall(context);
                break;
            case R.id.ll_check_update:
                // The badge is refreshed right after the check is requested; onResume refreshes it
                // again when the user returns.
                Beta.checkUpgrade(true, false);
                checkVersionBadge();
                break;
            case R.id.ll_app_score:
                AlbumUtils.rateApp(context);
                break;
            case R.id.ll_app_share:
                shareApp();
                break;
            case R.id.ll_app_about:// 关于我们
                Navigator.openAbout(context);
                break;
            case R.id.ll_logout:
                Navigator.confirmLogout(context);
                break;
        }
    }

    @Override
    public void onResume() {
        // Refreshes the badge each time the screen comes back to the foreground.
        checkVersionBadge();
        super.onResume();
    }

    public void shareApp() {
        String title = "云禾移动";
        String content = "云禾管理软件无线端，主要有待办、软件、云端、集市、印圈五大模块。";

        // random is uniform in [0, 10), so values of 8 or more, about one share in five, pick the
        // alternate title and text. For example, Math.random() = 0.85 gives 8.5.
        double random = Math.random() * 10;
        // The thumbnail is decoded from a bundled mipmap on every share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.mipush_notification);

        if (random >= 8) {
            title = "云禾移动APP，了解一下！";
            content = "长期看电脑对眼睛不好，所以我建议你下载一个App！";
        }

        Navigator.share(context, 4, title, content, "http://a.app.qq.com/o/simple.jsp?pkgname=com.quatabex.ytmb", null, thumb);
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public String getPageTitle() {
        return "设置";
    }

}
