package com.quatabex.ytmb.busi;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.base.BaseActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.CustomerInformation;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.map.TracingActivity;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ems.EMSCustomerAndLinkmanDatas;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ytmb.ContactModel;
import com.quatabex.ytmb.model.ytmb.ContactSortToken;
import com.quatabex.ytmb.model.ytmb.ContactsEntity;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.PurviewHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.receiver.KeepLiveReceiver;
import com.quatabex.ytmb.ui.tool.ContactsActivity;
import com.quatabex.ytmb.ui.tool.SafetyVerificationActivity;
import com.quatabex.ytmb.ui.tool.TestActivity;
import com.quatabex.ytmb.ui.zscenter.my.SellersAddressActivity;
import com.quatabex.ytmb.ui.zscenter.reg.SellerRegActivity;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.desktop.ComFunctionsAppWidgetProvider;
import com.quatabex.ytmb.widget.dsbridge.DWebView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * 业务帮助类: session flags, function routing, IM message helpers, the safety check, the
 * widget refresh and the small background syncs that several screens share.
 */
public class BusHelper {
    /** The session was lost (a forced logout is pending); requests wait until the next login. */
    private static volatile boolean isLoginMiss;
    /** A re-login is running; LoginBusioperator.reLogin skips a second one. */
    private static volatile boolean reLoginIng;
    /** When the safety verification screen was last opened, 0 for never. */
    private static long lastSafetyVerificationTime;
    /** The safety verification is asked again only after this long in the background. */
    private static final long SAFETY_VERIFICATION_INTERVAL = 60 * 1000;
    /** The web cache is cleared at most once a week. */
    private static final long WEB_CACHE_VALID_TIME = 7L * 24 * 60 * 60 * 1000;
    /** Customers and linkmen for the caller-ID overlay are synced at most once a day. */
    private static final long CUSTOMER_SYNC_INTERVAL = 24L * 60 * 60 * 1000;
    private static final String COLLEAGUE = "(同事)";

    public static void SetIsLoginMiss(boolean loginMiss) {
        isLoginMiss = loginMiss;
    }

    public static boolean GetIsLoginMiss() {
        return isLoginMiss;
    }

    public static void SetReLoginIng(boolean ing) {
        reLoginIng = ing;
    }

    public static boolean getReLoginIng() {
        return reLoginIng;
    }

    /**
     * Requests may go out while a user is logged in and the session is neither lost nor being
     * re-established.
     */
    public static boolean IsCanResumeRequest() {
        return CacheHelper.getInstance().getLoginUser() != null && !isLoginMiss && !reLoginIng;
    }

    /**
     * Sends an action to the app's KeepLiveReceiver, which hands it on to HeartbeatService.
     */
    public static void sendBroadcast(Context context, String action) {
        Context ctx = context != null ? context : AppLifecycle.getApplication();
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(ctx, KeepLiveReceiver.class));
        ctx.sendBroadcast(intent);
    }

    /**
     * Records the use of a function by its code; the record is silent either way.
     */
    public static void sysFunctionUsingInsertEnCode(Context context, String enCode) {
        if (StringUtils.isBlank(enCode) || !IsCanResumeRequest()) return;
        Activity activity = context instanceof Activity ? (Activity) context : ActivityStack.findTopActivity();
        UserApi.getInstance().recordFunctionUsage(activity, enCode, new JsonCallback<BaseModel>(Object.class) {
            @Override
            public void onSuccess(BaseModel response) {
                LogUtils.logString("功能使用记录:" + enCode + " " + (response == null ? "" : response.ResponseCode));
            }
        });
    }

    /**
     * Opens a function: the built-in tags, the app's own screens by their code, and web
     * functions by their entry address.
     */
    public static void openFunction(BaseActivity activity, FunctionItem item) {
        if (activity == null || item == null) return;
        sysFunctionUsingInsertEnCode(activity, item.ENCode);
        switch (item.Code) {
            case FunctionItem.TagLayout:
                Navigator.openMenuEditor(activity);
                return;
            case FunctionItem.TagMyQr:
                Navigator.openMyQr(activity);
                return;
            case FunctionItem.TagQrAddContacts:
                activity.ShowQrScanActivity();
                return;
            case FunctionItem.TagAddContacts:
                activity.startActivity(new Intent(activity, ContactsActivity.class));
                return;
        }
        String code = item.ENCode == null ? "" : item.ENCode;
        switch (code) {
            case "com_scancode":
                activity.ShowQrScanActivity();
                return;
            case "com_functionlayout":
                Navigator.openMenuEditor(activity);
                return;
            case "com_chat":
                Navigator.openIM(activity, 0);
                return;
            case "com_contacts":
                Navigator.openIM(activity, 1);
                return;
            case "com_phonecontacts":
                activity.startActivity(new Intent(activity, ContactsActivity.class));
                return;
            case "com_myqr":
                Navigator.openMyQr(activity);
                return;
            case "com_setting":
                Navigator.openSetting(activity);
                return;
            case "com_upcoming":
                Navigator.openUpcoming(activity, null);
                return;
            case "com_incomingcall":
                Navigator.openIncomingCall(activity);
                return;
            case "com_tracing":
                activity.startActivity(new Intent(activity, TracingActivity.class));
                return;
            case "com_test":
                activity.startActivity(new Intent(activity, TestActivity.class));
                return;
            case "zs_majorbusiness":
                Navigator.openSellerMajorBusiness(activity);
                return;
            case "zs_servicesfeatures":
                Navigator.openSellerServicesFeatures(activity);
                return;
            case "zs_servicespromises":
                Navigator.openSellerServicesPromises(activity);
                return;
            case "zs_transactionset":
                Navigator.openSellerTransactionSet(activity);
                return;
            case "zs_photos":
                Navigator.openSellersPhotos(activity);
                return;
            case "zs_address":
                activity.startActivity(new Intent(activity, SellersAddressActivity.class));
                return;
            case "zs_corporateinfo":
                Navigator.openCorporateInformation(activity);
                return;
            case "zs_customers":
                Navigator.openCustomerManagement(activity);
                return;
            case "zs_evaluation":
                Navigator.openEvaluation(activity);
                return;
            case "zs_promotionqrcode":
                Navigator.openBusinessPromotionQrCode(activity);
                return;
            case "zs_chainstore":
                // The same right, dialog and shop as the seller header's opener (FunctionFragment).
                if (!PurviewHelper.getInstance().IsUserHasPurview("BYW_BYWConfig_EMS4ChangeShop")) {
                    DialogUtils.showSingleButtonDialog(activity, "您暂无权限切换门店。\n可前往示例管理软件客户端=》权限设置=》扩展=》样例市场（启用切换门店权限）", "确定", null);
                    return;
                }
                Navigator.openMyChainStore(activity, CacheHelper.getInstance().getZsSellerShopCode(), true);
                return;
            case "zs_claim":
                Navigator.openSellerAdoptSearch(activity);
                return;
            case "zs_register":
                activity.startActivity(new Intent(activity, SellerRegActivity.class));
                return;
        }
        if (StringUtils.isHttpUrl(item.EntryURL)) {
            Navigator.openWeb(activity, item.EntryURL);
        } else {
            Navigator.showUnderDevelopment(activity);
        }
    }

    /**
     * The two menu entries of the to-do screen.
     */
    public static List<FunctionItem> getUpcomingPageMenuModel() {
        List<FunctionItem> items = new ArrayList<>();
        items.add(new FunctionItem("一键已读", "", true, FunctionItem.UpcomingMarkRead));
        items.add(new FunctionItem("清空已办", "", true, FunctionItem.UpcomingClearRead));
        return items;
    }

    /**
     * Shows a menu entry's red-point count, or hides the badge when there is none.
     */
    public static void setMainFunctionBadge(TextView badge, int count) {
        if (badge == null) return;
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    // -------------------------- 安全验证 --------------------------

    /**
     * With the safety verification switched on, a logged-in user coming back to the app is sent
     * to the fingerprint check.
     */
    public static void showSafetyVerification(Activity activity) {
        if (activity == null || activity instanceof SafetyVerificationActivity) return;
        if (CacheHelper.getInstance().getSafetyVerification() != 1 || CacheHelper.getInstance().getLoginUser() == null)
            return;
        long now = System.currentTimeMillis();
        if (now - lastSafetyVerificationTime < SAFETY_VERIFICATION_INTERVAL) return;
        lastSafetyVerificationTime = now;
        Navigator.openSafetyVerification(activity);
    }

    public static void clearLastSafetyVerificationTime() {
        lastSafetyVerificationTime = 0;
    }

    public static void hideSafetyVerificationDialog() {
        ActivityStack.getInstance().finishActivitiesOfClass(SafetyVerificationActivity.class);
    }

    /**
     * The service of the enterprise has ended: says until when it ran.
     */
    public static void showServiceExpiredDialog(Activity activity) {
        DialogUtils.showDialogWithTitle(activity, "服务已到期",
                "您的企业服务已于" + EMSNServer.getOutOfServiceTime() + "到期，请联系管理员续费后使用。", "确定", null);
    }

    // -------------------------- 版本 --------------------------

    public static void checkUpdate() {
        try {
            Beta.checkUpgrade(false, true);
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
    }

    private static UpgradeInfo upgradeInfo() {
        try {
            return Beta.getUpgradeInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /** A published version is newer than the installed one. */
    public static boolean isNewVersion() {
        UpgradeInfo info = upgradeInfo();
        return info != null && info.versionCode > DeviceInfoUtils.getVersionCode();
    }

    /** The installed version is newer than the published one, so it is still in store review. */
    public static boolean isAppStoreReview() {
        UpgradeInfo info = upgradeInfo();
        return info != null && info.versionCode < DeviceInfoUtils.getVersionCode();
    }

    public static boolean isDebugCode() {
        return AppLifecycle.isDebugEnabled();
    }

    /**
     * Clears the web caches when they are older than a week.
     */
    public static void CheckWebCacheValid(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - CacheHelper.getInstance().getLastClearWebCacheTime() < WEB_CACHE_VALID_TIME) return;
        CacheHelper.getInstance().setLastClearWebCacheTime(now);
        DWebView.clearCache();
    }

    public static void updateAppWidget(Context context) {
        if (context == null) return;
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, ComFunctionsAppWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, ComFunctionsAppWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    // -------------------------- 同步 --------------------------

    /**
     * Sends the user-experience record of this user and device; when forced the answer is shown.
     */
    public static void userExperiencePlan(final Activity activity, final boolean force) {
        if (!IsCanResumeRequest()) return;
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                JSONObject pars = new JSONObject();
                pars.put("YTID", CacheHelper.getInstance().getYTID());
                pars.put("EMSUID", CacheHelper.getInstance().getEmsUid());
                pars.put("Device", DeviceInfoUtils.getDeviceInfo());
                pars.put("AppVersion", DeviceInfoUtils.getVersionName());
                final JResult result = ARKAPIBusiHelper.getInstance().userExperiencePlan(pars.toJSONString());
                if (force) {
                    // a toast is made on the main thread
                    SingletonAppExecutors.getInstance().postMainThread(() -> ToastUtils.showShortToast(result.isOk() ? "同步成功" : result.ResponseMessage));
                }
            }
        });
    }

    /**
     * Pages the shop's customers and linkmen from EMS into the database the caller-ID overlay
     * reads; unforced, at most once a day.
     */
    public static void syncCallReminder4GetCustomerAndLinkman(final Activity activity, final boolean force) {
        final int tag = CacheHelper.getInstance().getEmsUid();
        if (!force && System.currentTimeMillis() - CacheHelper.getInstance().getCustomerAndLinkmanTime(tag) < CUSTOMER_SYNC_INTERVAL)
            return;
        if (!IsCanResumeRequest()) return;
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                int page = 1, total = 0, totalPage;
                String error = null;
                List<CustomerInformation> all = new ArrayList<>();
                do {
                    JResult result = EMSAPIBusiHelper.getInstance().CallReminder4GetCustomerAndLinkman(activity, "", "", 500, page);
                    if (result == null || !result.isOk()) {
                        error = result == null ? "同步失败" : result.ResponseMessage;
                        break;
                    }
                    EMSCustomerAndLinkmanDatas datas = JSON.parseObject(result.ResponseData.toJSONString(), EMSCustomerAndLinkmanDatas.class);
                    totalPage = datas.TotalPage;
                    if (datas.Datas != null) {
                        // stored as digits only, the numbers the caller-ID overlay looks up
                        for (CustomerInformation info : datas.Datas) {
                            info.电话 = StringUtils.extractDigits(info.电话);
                            info.联络人员电话 = StringUtils.extractDigits(info.联络人员电话);
                            info.联络人员手机 = StringUtils.extractDigits(info.联络人员手机);
                        }
                        all.addAll(datas.Datas);
                        total += datas.Datas.size();
                    }
                    page++;
                } while (page <= totalPage);
                if (error == null) {
                    // one replace of the shop's rows with every page, so no page clears another
                    DBHelper.getInstance().insertCustomerInformation(all,
                            CacheHelper.getInstance().getEnterpriseCode(), CacheHelper.getInstance().getShopCode());
                    CacheHelper.getInstance().setCustomerAndLinkmanTime(tag, System.currentTimeMillis());
                }
                if (force) {
                    // a toast is made on the main thread
                    final String message = error == null ? "已同步" + total + "条来电数据" : error;
                    SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(message);
                        }
                    });
                }
            }
        });
    }

    // -------------------------- 通讯录与IM --------------------------

    /**
     * The phone's contacts with their spellings, sorted by their spelling.
     */
    public static ArrayList<ContactModel> getContacts() {
        ArrayList<ContactModel> list = new ArrayList<>();
        Context context = AppLifecycle.getApplication();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactModel model = new ContactModel();
                model.name = cursor.getString(0);
                model.number = cursor.getString(1);
                model.sortToken = parseSortKey(model.name);
                model.sortKey = model.sortToken.wholeSpell;
                String letter = model.sortKey.isEmpty() ? "#" : model.sortKey.substring(0, 1).toUpperCase(Locale.ROOT);
                model.sortLetters = letter.matches("[A-Z]") ? letter : "#";
                list.add(model);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        Collections.sort(list, (a, b) -> a.sortKey.compareTo(b.sortKey));
        return list;
    }

    /**
     * The spellings of a name: the whole spelling ("zhangsan") and the first letters ("zs").
     */
    public static ContactSortToken parseSortKey(String name) {
        ContactSortToken token = new ContactSortToken();
        StringBuilder whole = new StringBuilder(), simple = new StringBuilder();
        if (name != null) {
            Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            for (int i = 0; i < name.length(); i++) {
                String spell = toLatin.transliterate(name.substring(i, i + 1)).trim();
                if (spell.isEmpty()) continue;
                whole.append(spell);
                simple.append(spell.charAt(0));
            }
        }
        token.wholeSpell = whole.toString();
        token.simpleSpell = simple.toString();
        return token;
    }

    /**
     * The text of a message for lists and notifications, and the JSON of its extra.
     */
    public static String[] getIMMessageInfo(MessageContent content) {
        if (content instanceof TextMessage) {
            return new String[]{((TextMessage) content).getContent(), ((TextMessage) content).getExtra()};
        } else if (content instanceof ImageMessage) {
            return new String[]{"[图片]", ((ImageMessage) content).getExtra()};
        }
        return new String[]{"", null};
    }

    public static String getIMUserName(MessageExtra extra) {
        if (extra == null) return "";
        return StringUtils.isBlank(extra.IMUser_name) ? extra.IMUser_id : extra.IMUser_name;
    }

    /**
     * Colleagues (the cached staff of the same shop) are marked in the conversation list.
     */
    public static String getIMUserType(String targetId) {
        List<ContactsEntity> staff = CacheHelper.getInstance().getEMSStaffData();
        if (staff != null && targetId != null) {
            for (ContactsEntity entity : staff) {
                if (entity.extra != null && targetId.equals(entity.extra.TPA_RC_UserId)) return COLLEAGUE;
            }
        }
        return "";
    }

    public static String RemoveDuplicatesUserType(String userName) {
        if (userName != null && userName.endsWith(COLLEAGUE)) {
            return userName.substring(0, userName.length() - COLLEAGUE.length());
        }
        return userName;
    }

    /**
     * Opens the address in a map application.
     */
    public static void openNav4Addres(Activity activity, String address) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("未找到地图应用");
        }
    }
}
