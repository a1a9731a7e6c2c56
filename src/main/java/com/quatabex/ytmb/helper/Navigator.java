/*
 * Launches the app's screens and pickers from anywhere in the app. Most methods build an explicit
 * Intent for one Activity, put the caller's values into named extras, record the Intent in
 * lastIntent and start it. Some add checks first: openUpcoming looks at a cache flag, openWeb
 * rejects an empty URL, and logoutAndReLogin tears down the session before it relaunches. The
 * Main-screen entries all go through openMainWithExtras. The two album methods use the Album
 * library with a shared dark, blue-tinted style and return the picked files through the caller's
 * Action.
 */
package com.quatabex.ytmb.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.BusinessGuide;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.model.zscenter.ImgZoom;
import com.quatabex.ytmb.model.zscenter.UserCommentModel;
import com.quatabex.ytmb.service.HeartbeatService;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.im.ContactsSearchActivity;
import com.quatabex.ytmb.ui.im.IMActivity;
import com.quatabex.ytmb.ui.main.UpcomingActivity;
import com.quatabex.ytmb.ui.qrcode.AliScanActivity;
import com.quatabex.ytmb.ui.setting.AboutActivity;
import com.quatabex.ytmb.ui.setting.AppInfoActivity;
import com.quatabex.ytmb.ui.setting.IncomingCallActivity;
import com.quatabex.ytmb.ui.setting.SettingActivity;
import com.quatabex.ytmb.ui.tool.GuideActivity;
import com.quatabex.ytmb.ui.tool.LoginActivity;
import com.quatabex.ytmb.ui.tool.MenuEditorActivity;
import com.quatabex.ytmb.ui.tool.MyQrActivity;
import com.quatabex.ytmb.ui.tool.ReLoginActivity;
import com.quatabex.ytmb.ui.tool.SafetyVerificationActivity;
import com.quatabex.ytmb.ui.tool.ShareActivity;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.ui.zscenter.evaluation.EvaluationActivity;
import com.quatabex.ytmb.ui.zscenter.evaluation.ReviewInfoActivity;
import com.quatabex.ytmb.ui.zscenter.my.BusinessPromotionQrCodeActivity;
import com.quatabex.ytmb.ui.zscenter.my.CorporateInformationActivity;
import com.quatabex.ytmb.ui.zscenter.my.CustomerManagementActivity;
import com.quatabex.ytmb.ui.zscenter.my.MyChainStoreActivity;
import com.quatabex.ytmb.ui.zscenter.my.SellerMajorBusinessActivity;
import com.quatabex.ytmb.ui.zscenter.my.SellerServicesFeaturesActivity;
import com.quatabex.ytmb.ui.zscenter.my.SellerServicesPromisesActivity;
import com.quatabex.ytmb.ui.zscenter.my.SellerTransactionSetActivity;
import com.quatabex.ytmb.ui.zscenter.my.SellersPhotosActivity;
import com.quatabex.ytmb.ui.zscenter.reg.SellerAdoptRegActivity;
import com.quatabex.ytmb.ui.zscenter.reg.SellerAdoptSearchActivity;
import com.quatabex.ytmb.ui.zscenter.tool.TipsSellerMajorBusinessActivity;
import com.quatabex.ytmb.ui.zscenter.tool.ZoomPictureActivity;
import com.quatabex.ytmb.ui.zscenter.tool.ZsCenterWebActivity;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class Navigator {

    /**
     * Holds the Intent most recently built by a launcher here, assigned just before it is started.
     * It is not set by showUnderDevelopment, confirmLogout, the album pickers or noOp.
     * openUpcoming and openWeb set it only on their launch branch. openMainFromPush and
     * openMainTab set it later, when their posted task runs on the main thread.
     */
    public static Intent lastIntent;
    /**
     * Set only by logoutAndReLogin, together with busMsg, before any teardown step runs. Both keep
     * their values even when the relogin screen is not started because the app is in the
     * background.
     */
    public static String busCode;
    public static String busMsg;

    public static void openSellerAdoptSearch(Context context) {
        Intent intent = new Intent(context, SellerAdoptSearchActivity.class);
        lastIntent = intent;
        context.startActivity(intent);
    }

    public static void openSellerMajorBusiness(Activity activity) {
        Intent intent = new Intent(activity, SellerMajorBusinessActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    public static void openSellerServicesFeatures(Activity activity) {
        Intent intent = new Intent(activity, SellerServicesFeaturesActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    public static void openSellerServicesPromises(Activity activity) {
        Intent intent = new Intent(activity, SellerServicesPromisesActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    public static void openSellerTransactionSet(Activity activity) {
        Intent intent = new Intent(activity, SellerTransactionSetActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    /**
     * Shows a fixed short toast and returns. It starts no screen and leaves lastIntent unchanged.
     */
    public static void showUnderDevelopment(final Activity activity) {
        ToastUtils.showShortPlainToast("正在研发中，敬请期待");
    }

    public static void openSellersPhotos(Activity activity) {
        Intent intent = new Intent(activity, SellersPhotosActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        lastIntent = intent;
        context.startActivity(intent);
    }

    /**
     * Same as shareWithImagePath with a null imagePath, so the "imgPath" extra is null.
     */
    public static void share(Context context, int channel, String content, String summary, String link, String picture, Bitmap bitmap) {
        shareWithImagePath(context, channel, content, summary, link, picture, bitmap, null);
    }

    /**
     * Maps the arguments to ShareActivity extras: channel to "shareType", content to "title",
     * summary to "content", link to "url", picture to "imgUrl", bitmap to "imgData" and imagePath
     * to "imgPath". After starting, the context is cast to Activity to apply the bottom-to-top
     * enter animation, so the caller must pass an Activity.
     */
    public static void shareWithImagePath(Context context, int channel, String content, String summary, String link, String picture, Bitmap bitmap, String imagePath) {
        Intent intent = new Intent(context, ShareActivity.class);
        lastIntent = intent;
        intent.putExtra("shareType", channel);
        intent.putExtra("title", content);
        intent.putExtra("content", summary);
        intent.putExtra("url", link);
        intent.putExtra("imgUrl", picture);
        intent.putExtra("imgData", bitmap);
        intent.putExtra("imgPath", imagePath);
        // The transition override comes after startActivity so it applies to this launch.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_bottom_top, 0);
    }

    public static void openTipsSellerMajorBusiness(Activity activity, int type) {
        Intent intent = new Intent(activity, TipsSellerMajorBusinessActivity.class);
        lastIntent = intent;
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * When CacheHelper reports getRelatedToEMS() as true, the expired-service dialog is shown and
     * no screen opens. Otherwise busName travels as "Basic_Type", with FLAG_ACTIVITY_NEW_TASK set.
     */
    public static void openUpcoming(Activity activity, String busName) {
        if (CacheHelper.getInstance().getRelatedToEMS()) {
            BusHelper.showServiceExpiredDialog(activity);
        } else {
            Intent intent = new Intent(activity, UpcomingActivity.class);
            lastIntent = intent;
            intent.putExtra("Basic_Type", busName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * The URL is logged first, even when empty. TextUtils.isEmpty treats both null and "" as
     * empty; in that case a long toast replaces the launch. NEW_TASK lets a non-Activity context
     * start the screen.
     */
    public static void openWeb(Context context, String url) {
        LogUtils.logObject("打开的地址" + url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            lastIntent = intent;
            intent.putExtra("URL", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtils.showLongToast("请求地址不能为空");
        }
    }

    /**
     * The ArrayList resolves to putExtra's Serializable overload, so every ImgZoom element must be
     * serializable when the Intent is sent. setFlags replaces any earlier flags with NO_ANIMATION
     * only.
     */
    public static void openZoomPicture(Context context, String title, ArrayList<ImgZoom> data, int position) {
        Intent intent = new Intent(context, ZoomPictureActivity.class);
        lastIntent = intent;
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        intent.putExtra("listUrl", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * The URL goes in as "URL" without the empty check that openWeb makes, and ignoreSysToken is
     * passed through unchanged.
     */
    public static void openZsCenterWeb(Context context, final String url, final boolean ignoreSysToken) {
        Intent intent = new Intent(context, ZsCenterWebActivity.class);
        lastIntent = intent;
        intent.putExtra("URL", url);
        intent.putExtra("ignoreSysToken", ignoreSysToken);
        context.startActivity(intent);
    }

    /**
     * Same screen and extras as openZsCenterWeb, plus "shareTitle", "shareContent" and
     * "shareImgUrl" for its share content.
     */
    public static void openZsCenterWebWithShare(Context context, final String url, final boolean ignoreSysToken, final String title, final String content, final String imgUrl) {
        Intent intent = new Intent(context, ZsCenterWebActivity.class);
        lastIntent = intent;
        intent.putExtra("URL", url);
        intent.putExtra("shareTitle", title);
        intent.putExtra("shareContent", content);
        intent.putExtra("shareImgUrl", imgUrl);
        intent.putExtra("ignoreSysToken", ignoreSysToken);
        context.startActivity(intent);
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        lastIntent = intent;
        context.startActivity(intent);
    }

    /**
     * Multi-select image picker capped at count items, with the camera entry shown only when
     * requestCamera is true. The chosen files reach albumFileAction through onResult.
     */
    public static void openAlbumMultiple(Context context, int count, boolean requestCamera, Action<ArrayList<AlbumFile>> albumFileAction) {
        final Widget widget = createAlbumWidgetBuilder(context).build();

        Album.image(context)
                .multipleChoice()
                .selectCount(count)
                .camera(requestCamera)
                .widget(widget)
                .onResult(albumFileAction)
                .start();
    }

    /**
     * Returns an unbuilt builder so each picker builds its own Widget. It sets a dark base, the
     * blue primary color for the status bar, toolbar and both check selectors, and white buttons
     * in both states.
     */
    private static Widget.Builder createAlbumWidgetBuilder(Context context) {
        return Widget.newDarkBuilder(context)
                .title("相册")
                .statusBarColor(ColorResourceUtils.getBluePrimaryColor())
                .toolBarColor(ColorResourceUtils.getBluePrimaryColor())
                .mediaItemCheckSelector(Color.WHITE, ColorResourceUtils.getBluePrimaryColor())
                .bucketItemCheckSelector(Color.WHITE, ColorResourceUtils.getBluePrimaryColor())
                .buttonStyle(
                        Widget.ButtonStyle.newDarkBuilder(context)
                                .setButtonSelector(Color.WHITE, Color.WHITE)
                                .build()
                );
    }

    /**
     * Single-select picker with no camera entry and a four-column grid, sharing the style from
     * createAlbumWidgetBuilder.
     */
    public static void openAlbumSingle(Context context, Action<ArrayList<AlbumFile>> albumFileAction) {
        final Widget widget = createAlbumWidgetBuilder(context).build();

        Album.image(context)
                .singleChoice()
                .camera(false)
                .columnCount(4)
                .widget(widget)
                .onResult(albumFileAction)
                .start();
    }

    public static void openAppInfo(Context context) {
        Intent intent = new Intent(context, AppInfoActivity.class);
        lastIntent = intent;
        context.startActivity(intent);
    }

    public static void openBusinessPromotionQrCode(Activity activity) {
        Intent intent = new Intent(activity, BusinessPromotionQrCodeActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    /**
     * After starting, it casts the context to Activity and overrides both transitions with 0, so
     * the search screen opens without animation. The caller must pass an Activity.
     */
    public static void openContactsSearch(Context context, int action) {
        Intent intent = new Intent(context, ContactsSearchActivity.class);
        lastIntent = intent;
        intent.putExtra("Action", action);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openCorporateInformation(Activity activity) {
        Intent intent = new Intent(activity, CorporateInformationActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    public static void openCustomerManagement(Activity activity) {
        Intent intent = new Intent(activity, CustomerManagementActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    /**
     * A null act returns before anything changes, including busCode and busMsg. Each teardown step
     * runs in order inside one try. An exception skips the steps after it, is printed and
     * swallowed, and the foreground check below still runs.
     */
    public static void logoutAndReLogin(Activity act, String busCode, String busMsg) {
        if (act == null) return;

        Navigator.busCode = busCode;
        Navigator.busMsg = busMsg;
        try {
            // The login-missing flag is set first, so it is in place before the heartbeat stop
            // broadcast and the IM logout.
            BusHelper.SetIsLoginMiss(true);
            BusHelper.sendBroadcast(act, "com.quatabex.ytmb.action.HeartbeatServiceStop");
            HeartbeatService.disableHeartbeat();
            XgPushHelper.getInstance().unregisterAccount(act, null);
            RongIM.getInstance().logout();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // The relogin screen opens only when the main process is in the foreground. In the
        // background the session is still torn down, and the codes stay in the static fields.
        if (AppLifecycle.isMainProcessForeground()) {
            final Intent intent = new Intent(act, ReLoginActivity.class);
            lastIntent = intent;
            intent.putExtra("busCode", busCode);
            intent.putExtra("busMsg", busMsg);
            act.startActivity(intent);
        }
    }

    public static void openEvaluation(Activity activity) {
        Intent intent = new Intent(activity, EvaluationActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    /**
     * Copies three fields from model.BusinessGuide into GuideActivity extras. Both model and its
     * nested BusinessGuide must be non-null.
     */
    public static void openGuide(Activity activity, BusinessGuide model) {
        Intent intent = new Intent(activity, GuideActivity.class);
        lastIntent = intent;
        intent.putExtra("YTMBGuideImg", model.BusinessGuide.YTMBGuideImg);
        intent.putExtra("YTMBGuideUrl", model.BusinessGuide.YTMBGuideUrl);
        intent.putExtra("YTMBGuideActionName", model.BusinessGuide.YTMBGuideActionName);
        activity.startActivity(intent);
    }

    public static void openIM(Context context, int action) {
        Intent intent = new Intent(context, IMActivity.class);
        lastIntent = intent;
        intent.putExtra("Action", action);
        context.startActivity(intent);
    }

    public static void openIncomingCall(Context context) {
        Intent intent = new Intent(context, IncomingCallActivity.class);
        lastIntent = intent;
        context.startActivity(intent);
    }

    /**
     * A non-null Bundle is passed as the startActivity options, for example a transition built by
     * the caller. A null Bundle uses the plain overload.
     */
    public static void openLogin(Context context, Bundle activityOptionCompat) {
        Intent intent = new Intent(context, LoginActivity.class);
        lastIntent = intent;
        if (activityOptionCompat != null) {
            context.startActivity(intent, activityOptionCompat);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Nothing is logged out here directly. The callback given to DialogUtils.showConfirmDialog
     * calls UserApi logout with this activity when it fires.
     */
    public static final void confirmLogout(final Activity activity) {
        DialogUtils.showConfirmDialog(activity, "确定退出登录吗？", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                UserApi.getInstance().logout(activity);
            }
        });
    }

    public static void openMain(Context context) {
        openMainWithExtras(context, null);
    }

    /**
     * With SINGLE_TOP plus CLEAR_TOP, an existing MainActivity in the task is reused and the
     * activities above it are cleared. NEW_TASK allows a non-Activity context. Any exception while
     * building or starting is printed and swallowed.
     */
    public static void openMainWithExtras(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            lastIntent = intent;
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Posts to the main-thread executor, so the launch runs later and the caller may be on any
     * thread. The bundle carries "notify_action" set to NOTIFY_ACTION_PUSH and msg under
     * "PUSH_MODEL" as a Serializable.
     */
    public static void openMainFromPush(final Context context, final PushPenetrateMsg msg) {
        SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("notify_action", "NOTIFY_ACTION_PUSH");
                bundle.putSerializable("PUSH_MODEL", msg);
                openMainWithExtras(context, bundle);
            }
        });
    }

    /**
     * Like openMainFromPush, but "notify_action" is MAIN_ACTIVITY_SWITCH_TAB and the tab number
     * goes in "TAB_INDEX", for example 2 for the third tab if tabs count from zero.
     */
    public static void openMainTab(final Context context, final int tabIndex) {
        SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("notify_action", "MAIN_ACTIVITY_SWITCH_TAB");
                bundle.putInt("TAB_INDEX", tabIndex);
                openMainWithExtras(context, bundle);
            }
        });
    }

    /**
     * 打开菜单编辑器
     */
    public static final void openMenuEditor(Activity activity) {
        Intent intent = new Intent(activity, MenuEditorActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
        // The code "com_functionlayout" is passed to BusHelper only after the screen has been
        // started.
        BusHelper.sysFunctionUsingInsertEnCode(activity, "com_functionlayout");
    }

    /**
     * Both values are plain extras: "sellersCode" as an int and "isCanSelectAll" as a boolean.
     */
    public static void openMyChainStore(Context context, int sellersCode, boolean isCanSelectAll) {
        Intent intent = new Intent(context, MyChainStoreActivity.class);
        lastIntent = intent;
        intent.putExtra("isCanSelectAll", isCanSelectAll);
        intent.putExtra("sellersCode", sellersCode);
        context.startActivity(intent);
    }

    public static void openMyQr(Context context) {
        Intent intent = new Intent(context, MyQrActivity.class);
        lastIntent = intent;
        context.startActivity(intent);
    }

    /**
     * 扫一扫
     */
    public static final void openAliScan(Activity activity) {
        Intent intent = new Intent(activity, AliScanActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
        // After starting the scanner, the code "com_scancode" is passed to BusHelper, in the same
        // pattern as openMenuEditor.
        BusHelper.sysFunctionUsingInsertEnCode(activity, "com_scancode");
    }

    /**
     * The comment object travels as the "userComment" extra, so it has to be storable in an
     * Intent.
     */
    public static void openReviewInfo(Context context, UserCommentModel.ResponseDataBean.UserComment comment) {
        Intent intent = new Intent(context, ReviewInfoActivity.class);
        lastIntent = intent;
        intent.putExtra("userComment", comment);
        context.startActivity(intent);
    }

    public static void openSafetyVerification(Activity activity) {
        Intent intent = new Intent(activity, SafetyVerificationActivity.class);
        lastIntent = intent;
        activity.startActivity(intent);
    }

    /**
     * Passes "sellerCode" and "sellerName" to the registration screen with no checks on either.
     */
    public static void openSellerAdoptReg(Context context, int sellerCode, String sellerName) {
        Intent intent = new Intent(context, SellerAdoptRegActivity.class);
        lastIntent = intent;
        intent.putExtra("sellerCode", sellerCode);
        intent.putExtra("sellerName", sellerName);
        context.startActivity(intent);
    }

    /**
     * Does nothing, so it can stand in wherever a context-taking action is expected.
     */
    public static void noOp(Context context) {
    }
}
