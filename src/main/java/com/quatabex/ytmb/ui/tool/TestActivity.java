/*
 * A debug screen that fills a flow layout with buttons, each of which triggers one diagnostic or
 * integration action: opening pages, checking permissions, registering for push, starting trace
 * services, a test payment, sound and speech playback, and a business guide. Everything is built
 * in init, which first stores the flow layout in the flowLayout field and then calls createItemBtn
 * once per action. Each call appends a button, so the buttons show in the order they are created.
 * A PositionFunctionView is added last, below all the buttons.
 */
package com.quatabex.ytmb.ui.tool;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.bingoogolapple.flowlayout.BGAFlowLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.SoundEffectPlayer;
import com.quatabex.ytmb.helper.VoiceHelper;
import com.quatabex.ytmb.helper.XgPushHelper;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.CfbRechargesData;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.sandbox.request.ARKAPIRequestHelpers;
import com.quatabex.ytmb.service.HeartbeatService;
import com.quatabex.ytmb.util.AlbumUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.FloatWindowPermission.SettingsCompat;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.PhoneMarkView;
import com.quatabex.ytmb.widget.positionFunctionView.PositionFunctionView;

import io.rong.common.SystemUtils;

public class TestActivity extends BaseNoTitleActivity {
    /**
     * Container for every test button and the position view. It is null until init assigns it, so
     * createItemBtn must not be called before then.
     */
    private BGAFlowLayout flowLayout;

    @Override
    public int getPageLayout() {
        // Layout inflated for this page; it has to contain the view with id flow_layout that init
        // looks up.
        return R.layout.activity_test;
    }

    /**
     * Creates a Button with the given label and listener and appends it to flowLayout with
     * wrap-content size, so the flow layout wraps the buttons into rows. Buttons appear in call
     * order.
     */
    public void createItemBtn(String text, View.OnClickListener onClickListener) {
        Button itemBtn = new Button(context);
        itemBtn.setText(text);
        itemBtn.setOnClickListener(onClickListener);
        findViewById(R.id.flow_layout);
        // Relies on init having already assigned flowLayout; calling this earlier throws a
        // NullPointerException.
        flowLayout.addView(itemBtn, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void init() {
        // Must run before the first createItemBtn call, because every button is added into this
        // layout.
        flowLayout = getView(R.id.flow_layout);
        // Hides the action bar's left button, so the header shows only the title.
        initActionBar("测试页面").leftBtn.setVisibility(View.GONE);

        createItemBtn("App信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAppInfo(context);
            }
        });
        createItemBtn("Debug模式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleDebug returns the new state: true means debug mode is now on.
                ToastUtils.showSuccess(AppLifecycle.toggleDebug() ? "开启成功" : "关闭成功");

                // Writes whether this package is running, as reported by SystemUtils, to the log
                // so it can be compared with the debug toggle result.
                LogUtils.log("测试是否运行" + SystemUtils.isAppRunning(context, context.getPackageName()));
            }
        });
        createItemBtn("印特移动样式库", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWeb(context, "https://mobile.example/cssdemo/ui/index");
            }
        });
        createItemBtn("重连APP", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh login for the current context; the second argument is passed as
                // null.
                LoginBusioperator.reLogin(context, null);
            }
        });

        createItemBtn("腾讯X5调试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openWeb(context, "http://debugtbs.qq.com");
                    }
                });

        createItemBtn("浏览器内核检测", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWeb(context, "https://ie.icoa.cn/");
            }
        });

        createItemBtn("检查来电提醒权限和悬浮框权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number-entry dialog opens only once READ_PHONE_STATE is granted; if it is
                // refused, an error toast is shown instead.
                PermissionUtils.requestPermission(context, "android.permission.READ_PHONE_STATE", new PermissionUtils.PermissionCallback() {


                    @Override
                    public void onSuccess() {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title("请输入要查询的来电号码");
                        builder.inputType(InputType.TYPE_CLASS_NUMBER);
                        // Accepts 2 to 20 characters. Outside that range the input counter is
                        // drawn in the given colour.
                        builder.inputRangeRes(2, 20, R.color.bluePrimary);
                        builder.input(null, null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Shows the call-marking view for the typed number, as if a call
                                // from that number were arriving.
                                PhoneMarkView.getInstance().show(input.toString(), true);
                            }
                        });
                        builder.show();

                    }

                    @Override
                    public void onFail() {
                        ToastUtils.showError("无法获取来电权限，请检查是否已经打开电话权限。");
                    }
                });
            }
        });

        createItemBtn("打开导航", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.openNav4Addres(context, "示例市示例区示例大厦100");
            }
        });

        createItemBtn("获取当前用户位置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests the whole location permission group at once; a refusal leads to the
                // error toast in onFail.
                PermissionUtils.requestPermissions(context, com.yanzhenjie.permission.Permission.Group.LOCATION, new PermissionUtils.PermissionCallback() {


                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {
                        ToastUtils.showError("无法获取定位权限，请检查是否已经打开定位权限。");
                    }
                });
            }
        });

        createItemBtn("检查安装权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canRequestPackageInstalls exists only from API 26. On older versions installing
                // is not governed by this per-app setting, so the button simply reports that
                // permission is present.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (!b) {
                        // When the permission is missing, a one-button dialog leads to the
                        // settings page where the user can allow installs for this app.
                        DialogUtils.showSingleButtonDialog(context, "当前没有安装权限", "去设置", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                AlbumUtils.openInstallPermissionSettings(context);
                            }
                        });

                    } else {
                        ToastUtils.show("有权限");
                    }
                } else {
                    ToastUtils.show("有权限");
                }
            }
        });

        createItemBtn("是否启用了X5内核", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        createItemBtn("信鸽推送检测", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from the cache lookup or the push calls is printed and swallowed,
                // so the button then does nothing visible.
                try {
                    // If the login user is null, emsUser is null and the invalid-user toast below
                    // is shown.
                    LoginUser loginUser = CacheHelper.getInstance().getLoginUser();
                    EMSUser emsUser = loginUser != null ? loginUser.EMSUser : null;
                    if (emsUser != null) {

                        // Shows the account name the push helper registers, made of a fixed prefix
                        // plus the user's EMSUID. For example, EMSUID 42 gives "YTMB_EMSUID_42".
                        showAlertDialog("注册的小米账号：YTMB_EMSUID_" + emsUser.EMSUID);

                        // Registers the push account first, then opens the system notification
                        // settings so the user can check that notifications are allowed.
                        XgPushHelper.getInstance().registerAccount();
                        XGPushManager.openNotificationSettings(context);
                    } else {
                        ToastUtils.show("EMSUser信息无效");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        createItemBtn("鹰眼地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.noOp(context);
            }
        });

        createItemBtn("启动鹰眼服务", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator shown here is hidden in the error callback below, together
                // with a failure toast that includes the error message.
                showLoading("启动鹰眼服务中...");
                DeliveryNotification.getInstance().watchTraceState(context, new DeliveryNotification.TraceErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        ToastUtils.showFailure("启动失败:" + msg);
                        hideLoading();
                    }
                });
            }
        });

        createItemBtn("启动鹰眼心跳", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and stop are requested by posting event strings rather than by calling the
                // service. The two buttons differ only in the string they post.
                EventHelper.post("STAR_TRAC_EHEARTBEAT_SERVICE");
            }
        });

        createItemBtn("停止鹰眼心跳", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.post("STOP_TRAC_EHEARTBEAT_SERVICE");
            }
        });

        createItemBtn("刷新未完成取送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers the config handler directly with a null event to refresh unfinished
                // pickups and deliveries.
                HeartbeatService.onConfigEvent(null);
            }
        });

        createItemBtn("同步特殊数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sync buttons pass true as the second argument to their BusHelper call.
                BusHelper.userExperiencePlan(context, true);
            }
        });

        createItemBtn("查询来电显示数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.syncCallReminder4GetCustomerAndLinkman(context, true);
            }
        });

        createItemBtn("悬浮权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingsCompat.canDrawOverlays(context)) {
                    ToastUtils.show("存在");
                } else {
                    SettingsCompat.manageDrawOverlays(context);
                }
            }
        });


        // Created before the buttons but added to the layout only at the end of init, so it sits
        // after every button.
        PositionFunctionView positionFunctionView = new PositionFunctionView(context);

        createItemBtn("测试支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument disables signature checking. msgApi is captured by the
                // runnable below and used there to send the payment request.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                boolean installWX = msgApi.isWXAppInstalled();
                // The toast only warns that the payment app is missing; the pre-pay request below
                // is still made.
                if (!installWX) {
                    showToast("未安装微信");
                }
                // The request call is synchronous, so it is posted to the network IO executor to
                // keep it off the main thread.
                SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                    @Override
                    public void run() {
                        // Posts an empty JSON body to the test pre-pay endpoint. A null result
                        // means no response, and the runnable stops without any message.
                        JResult prePayOrderInfo = ARKAPIRequestHelpers.Request("https://api.dev.example/csc/cfbrecharges/testWxPay", new JSONObject(), false,true,true);

                        if (prePayOrderInfo == null) return;
                        if (prePayOrderInfo.isOk()) {
                            // ResponseData is turned back into a JSON string and parsed as
                            // CfbRechargesData to reach the nested WxPayPars.
                            CfbRechargesData cfbRecharges = JSON.parseObject(prePayOrderInfo.ResponseData.toJSONString(), CfbRechargesData.class);
                            if (cfbRecharges.WxPayPars != null) {
                                // Each pre-pay field is copied unchanged into PayReq. The payment
                                // app checks sign against these exact values, so none of them may
                                // be altered.
                                PayReq request = new PayReq();

                                request.appId = cfbRecharges.WxPayPars.appId;
                                request.partnerId =cfbRecharges.WxPayPars.partnerId;
                                request.prepayId = cfbRecharges.WxPayPars.prepayId;
                                request.packageValue = cfbRecharges.WxPayPars.packageValue;
                                request.nonceStr= cfbRecharges.WxPayPars.nonceStr;
                                request.timeStamp= cfbRecharges.WxPayPars.timeStamp;
                                request.sign= cfbRecharges.WxPayPars.sign;

                                msgApi.sendReq(request);//发送预支付订单
                            }

                        }
                    }
                });
            }
        });

        createItemBtn("测试声音", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the sound registered under the key "action_scan".
                SoundEffectPlayer.getInstance().playSound("action_scan");
            }
        });

        createItemBtn("测试语音播报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("语音播报");
                // The numeric input type limits the keyboard to digits, and inputRange caps the
                // text at 20 characters.
                builder.inputType(InputType.TYPE_CLASS_NUMBER);
                builder.inputRange(0, 20);
                // The third argument set to false means empty input is not allowed, so the
                // dialog's positive action stays disabled while the field is empty.
                builder.input(null, null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Input made only of whitespace passes the non-empty check but is rejected
                        // here, and the dialog stays open.
                        if (StringUtils.isBlank(input.toString())){
                            ToastUtils.show("内容不能为空");
                            return;
                        }
                        // QUEUE_FLUSH drops any speech that is playing or queued and speaks this
                        // text at once.
                        VoiceHelper.getInstance().speak(input.toString(), TextToSpeech.QUEUE_FLUSH);
                        // Closed here, only after the text has been handed to the speech helper.
                        dialog.dismiss();
                    }

                });
                builder.positiveText("确定");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
                builder.negativeText("取消");

                builder.build().show();

            }
        });

        createItemBtn("初始化员工列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the simplified employee list ahead of time so that later screens can use
                // it.
                EMSAPIBusiHelper.getInstance().PreloadUserSimplifieds(context);
            }
        });

        createItemBtn("业务引导测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the extended business entry for the given key and parses its
                // ResponseData into a BusinessGuide. The guide screen opens only when parsing
                // yields an object; errors are ignored.
                ARKAPIBusiHelper.getInstance().YtmbExtendBusGet("NBS4OPENAPP4OLZF", new ResultCallback<JResult>() {
                    @Override
                    public void onSuccess(JResult jResult) {
                        com.quatabex.ytmb.model.ytmb.BusinessGuide businessGuide = JSON.parseObject(jResult.ResponseData.toJSONString(), com.quatabex.ytmb.model.ytmb.BusinessGuide.class);
                        if (businessGuide != null) {
                            Navigator.openGuide(context, businessGuide);
                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                });

            }
        });

        // Added after all the buttons with match-parent width, so it takes a full row at the
        // bottom of the flow layout.
        flowLayout.addView(positionFunctionView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
