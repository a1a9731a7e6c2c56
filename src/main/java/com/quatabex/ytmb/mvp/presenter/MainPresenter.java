/*
 * Presenter for the main screen: onStart checks for updates and web cache, reads the cached login
 * user and login message, then logs in again with the cached credentials. A successful login
 * starts the base queries (tab display, tool menu, environment data) and then either runs the
 * post-login start-up directly or connects to the EMS server first. Event-bus flags handled in
 * onEventMainThread and the IM unread observer keep the view in step afterwards. The cached user,
 * customer summary, tools and tab config are shared between these callbacks, and each async reply
 * reports to the view.
 */
package com.quatabex.ytmb.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.base.BaseActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.IntervalGate;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.helper.SoundEffectPlayer;
import com.quatabex.ytmb.helper.VoiceHelper;
import com.quatabex.ytmb.helper.XgPushHelper;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ems.EMSShop;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.BusinessGuide;
import com.quatabex.ytmb.model.ytmb.CustomerSummary;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.LoginMsg;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.model.ytmb.MajorImportant;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.model.ytmb.TabIsDisplay;
import com.quatabex.ytmb.model.ytmb.UserTools;
import com.quatabex.ytmb.mvp.base.BasePresenter;
import com.quatabex.ytmb.mvp.model.MainModel;
import com.quatabex.ytmb.mvp.view.MainView;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.service.HeartbeatService;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.dialog.ImportantStatementDialog;
import com.quatabex.ytmb.ui.web.PreloadWebView;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.LogUtils;

import io.rong.imkit.manager.IUnReadMessageObserver;

import java.util.Iterator;

public class MainPresenter extends BasePresenter<MainModel, MainView> implements IUnReadMessageObserver {

  /**
   * Taken from the cached LoginUser by loadBaseCache and reloaded on USER_INFO_UPDATE and
   * MAIN_RELOGIN_SUCCESS events; stays null when no user is cached.
   */
  private EMSUser mEMSUser;

  private CustomerSummary mCustomerSummary;

  private UserTools mUserTools;
  /**
   * Holds the cached credentials; initData only calls loginYtmb when this is non-null, so
   * loginYtmb can read its fields directly.
   */
  private LoginMsg loginMsg;
  private LoginUser mLoginUser;
  /**
   * Null until getSysTabDisplay succeeds; until then onNewIntent lets every tab index through.
   */
  private TabIsDisplay mTabIsDisplay;

  public MainPresenter(MainModel model, MainView view) {
    super(model, view);
  }

  /**
   * Set to false after the first successful tool-menu load and never set back to true.
   */
  private boolean isFirstLoad = true;


  /**
   * 基础数据更新
   */
  private void baseQuery() {
    // The three requests are sent without waiting on each other, so their replies can reach the
    // view in any order.
    sysTabIsDisplayGet();
    loadUserTool();
    UserApi.getInstance().fetchEnvironmentData(getContext());
  }

  /**
   * 检查版本，web缓存版本
   */
  private void checkActivity() {
    // All three checks share one try block, so an exception in an earlier step skips the later
    // ones.
    try {
      BusHelper.checkUpdate();
      BusHelper.CheckWebCacheValid(getContext());
      checkVersionBadge();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * 加载重要声明弹窗
   */
  private void judgeIsShowMajorImportant() {
    // The cached flag being true ends the check before any request is made; ytmbExtendBusGet
    // relies on this same flag.
    if (CacheHelper.getInstance().getMajorImportant())
      return;
    if (BusHelper.isAppStoreReview())//审核状态跳过
      return;
    UserApi.getInstance().getMajorImportant(getContext(), new JsonCallback<BaseModel<MajorImportant>>(MajorImportant.class) {
      @Override
      public void onSuccess(BaseModel<MajorImportant> result) {
        if (result.isOk()) {
          try {
            ImportantStatementDialog importantStatementDialog = new ImportantStatementDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", result.ResponseData.title);
            bundle.putStringArrayList("contents", result.ResponseData.getContentArray());
            bundle.putString("btnReject", result.ResponseData.btnReject);
            bundle.putString("btnAgree", result.ResponseData.btnAgree);
            importantStatementDialog.setArguments(bundle);
            // The dialog is attached to the view's activity with an empty tag; a failure here, for
            // example when the view is gone, is only logged.
            importantStatementDialog.show(getView().getCtx().getSupportFragmentManager(), "");
          } catch (Exception ex) {
            LogUtils.logException(ex);
          }
        }
      }
    });
  }

  /**
   * 加载缓存
   */
  private void loadBaseCache() {
        // Both EMS user and customer summary come from this one cached object, so they keep their
        // previous values when it is null.
        mLoginUser = CacheHelper.getInstance().getLoginUser();
        if (mLoginUser != null) {
          mEMSUser = mLoginUser.EMSUser;
          mCustomerSummary = mLoginUser.CustomerSummary;
        }
        loginMsg = CacheHelper.getInstance().getLoginMsg();

  }

  /**
   * 加载用户功能菜单
   */
  private void loadUserTool() {
    UserApi.getInstance().getToolsSetting(getContext(), new JsonCallback<BaseModel<UserTools>>(UserTools.class) {
      @Override
      public void onError(String error) {
        getView().loadError(error);
      }

      @Override
      public void onSuccess(BaseModel<UserTools> result) {
        if (result.isOk()) {
          UserTools userTools = result.ResponseData;
          //移除聊天菜单
          if (userTools != null && userTools.Position_Common != null) {
            // Entries are removed through the iterator itself, which avoids the
            // ConcurrentModificationException that removing from the list inside a for-each loop
            // would raise.
            for (Iterator<FunctionItem> iter = userTools.Position_Common.iterator(); iter.hasNext(); ) {
              if ("聊天".equals(iter.next().Name)) {
                iter.remove();
              }
            }
          }
          //移除聊天菜单
          if (userTools != null && userTools.Position_Plus != null) {
            for (Iterator<FunctionItem> iter = userTools.Position_Plus.iterator(); iter.hasNext(); ) {
              if ("聊天".equals(iter.next().Name)) {
                iter.remove();
              }
            }
          }
          // Order matters: the tools are stored (and cached) before setData reads them, and
          // isFirstLoad turns false here. regAction runs on every successful load, including later
          // refreshes.
          setUserTools(userTools);
          isFirstLoad = false;
          regAction();
          getView().setData();
          getView().closeError();
        } else {
          // A response that is not ok leaves the previous tools and isFirstLoad unchanged.
          getView().loadError(result.getMsg());
        }
      }
    });
  }

  /**
   * 登录EMS服务
   */
  private void loginEMSServer() {
    // The callback runs loginSuccess only for an ok result; a failed connect does nothing further
    // here.
    UserApi.getInstance().connectEmsServer(getContext(), false, false, new EMSAPIBusiHelper.EMSAPIBusiCallBack() {
      @Override
      public void onResult(JResult result) {
        if (result.isOk()) {
          loginSuccess();
        }
      }
    });
    // This check runs right after the connect call is issued, without waiting for its callback.
    // When the state reads 0 it posts the heartbeat event, syncs call reminders and loads position
    // functions, but not the rest of loginSuccess.
    if (EMSAPIBusiHelper.getInstance().GetEmsServerState() == 0) {
      try {
        EventHelper.post("STAR_TRAC_EHEARTBEAT_SERVICE");
        BusHelper.syncCallReminder4GetCustomerAndLinkman(getContext(), false);
        getView().loadPositionFunctionData();
      } catch (Exception ex) {
        LogUtils.logException(ex);
      }
    }
  }

  /**
   * 登录成功
   */
  private void loginSuccess() {
    // Each step shares one try block, so an exception stops all the steps after it and is only
    // logged.
    try {
      //开启服务
      RongCloudEvent.getInstance().reconnectWithSavedToken();
      VoiceHelper.getInstance();
      HeartbeatService.startHeartbeat("com.quatabex.ytmb.action.HeartbeatServiceStart");
      EventHelper.post("STAR_TRAC_EHEARTBEAT_SERVICE");
      //电话提醒下载
      BusHelper.syncCallReminder4GetCustomerAndLinkman(getContext(), false);
      //登录活跃
      UserApi.getInstance().activateUser(getContext(), null);
      //检查是否显示重要声明弹窗
      judgeIsShowMajorImportant();
      //预加载用户简要信息
      EMSAPIBusiHelper.getInstance().PreloadUserSimplifieds(getContext());
      // The activity's launch intent is replayed here so that a notification, tab switch or deep
      // link that opened the app is handled only after login.
      onNewIntent(getContext().getIntent());
      getView().loadPositionFunctionData();
      PreloadWebView.getInstance().preload();
      SoundEffectPlayer.getInstance();
      //加载业务引导
      ytmbExtendBusGet();
      //显示安全验证
      BusHelper.showSafetyVerification(getContext());
    } catch (Exception ex) {
      LogUtils.logException(ex);
    }
  }

/**
 * 登录YTMB
 */
  private void loginYtmb() {
    // On success the view reloads its base data, the base queries start, and start-up continues
    // along one of two paths; on failure the view shows a re-login dialog and an error with the
    // same message.
    LoginBusioperator.login(loginMsg.ytca, loginMsg.userCode, loginMsg.pwd, new ResultCallback<Object>() {
      @Override
      public void onSuccess(Object a_Result) {
        try {
          if (getView() != null){
            getView().loadBase();
          }
        } catch (Exception ex) {
          LogUtils.logException(ex);
        }
        baseQuery();
        // When the cache says the user is already related to EMS, start-up runs directly;
        // otherwise the EMS connection is made first and start-up waits for its ok result.
        if (CacheHelper.getInstance().getRelatedToEMS()) {
          loginSuccess();
        } else {
          loginEMSServer();
        }
        BusHelper.userExperiencePlan(getContext(), false);
      }
      @Override
      public void onError(Object a_Result) {
        if (getView() != null){
          getView().showReLoginDialog(a_Result.toString());
          getView().loadError(a_Result.toString());
        }
      }
    });
  }

/**
 * 刷新数据
 */
  private void refreshData() {
    // The menu reloads only once tools have been stored, by loadUserTool or a main_menu_update
    // event, so refresh events before the first load do nothing.
    if (getUserTools() != null)
      loadUserTool();
  }

  /**
   * 推送注册
   */
  private void regAction() {
    XgPushHelper.getInstance().registerAccount();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Order matters: loadBaseCache must fill mLoginUser and loginMsg before initData checks them.
    checkActivity();
    requestLocation();
    loadBaseCache();
    initData();

  }
/**
 * 获取定位
 */
  private void requestLocation() {
    CacheHelper.getInstance().getTraceServiceState();
  }

/**
 * 初始化页面数据
 */
  public void initData(){
    // True when no user is cached or the cached user has no EMS user; that case clears the login
    // state instead of trying to log in.
    boolean reLoginMsgISNull = (mLoginUser == null || mLoginUser.EMSUser == null);
    try {
      if (!reLoginMsgISNull) {
        if (loginMsg != null) {
          loginYtmb();
        } else {
          getView().showReLoginDialog("登录信息为空，请重新登录");
        }
      } else {
        getView().showMessage("登录信息丢失，请重新登录");
        UserApi.getInstance().clearLoginState(getContext());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Any exception during the login start leads to a logout with code "101" and the exception
      // message.
      Navigator.logoutAndReLogin(getContext(), "101", ex.getMessage());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

/**
 * 事件处理
 */
  public void onEventMainThread(PostedEvent a_PostedEvent) {
    try {
      if (a_PostedEvent.isFlagSet("main_menu_update")) {
        if (a_PostedEvent.getExtra("main_menu_update") != null) {
          // The extra is checked under the same key as the flag; a null extra leaves the menu as
          // it is.
          setUserTools((UserTools) a_PostedEvent.getExtra("main_menu_update"));
          getView().setMenuData();
        }
      } else if (a_PostedEvent.isFlagSet("USER_INFO_UPDATE")) {
        loadBaseCache();
        getView().setData();
      } else if (a_PostedEvent.isFlagSet("PUSH_REG_SUCCESS")) {
        LogUtils.logMessage("小米推送注册成功");
      } else if (a_PostedEvent.isFlagSet("IM_CLIENT_MESSAGE_REFRESH")) {
        // onCountChanged ignores its argument and reads the unread counts again through the view,
        // so 0 here only triggers a badge refresh.
        onCountChanged(0);
      } else if (a_PostedEvent.isFlagSet("IM_KICKED_OFFLINE_BY_OTHER_CLIENT")) {
        Navigator.logoutAndReLogin(getContext(), "R506", null);
      } else if (a_PostedEvent.isFlagSet("MAIN_REFRESH_APP")) {
        // The event is dropped entirely when the interval gate refuses it.
        if (!IntervalGate.tryAcquireLongInterval()) return;
        boolean relogine = BusHelper.GetIsLoginMiss();//主动判断是否登录是否失效
        if (relogine) {
          // There is no return after the logout call, so the heartbeat check and checkActivity
          // below still run.
          Navigator.logoutAndReLogin(getContext(), Navigator.busCode, Navigator.busMsg);
        }
        if (BusHelper.IsCanResumeRequest()) {//短时间内不能执行多次刷新
          // Only a successful heartbeat refreshes the menu and environment data; errors are
          // ignored.
          HeartbeatService.checkHeartbeat(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
              refreshData();
              UserApi.getInstance().fetchEnvironmentData(getContext());
            }

            @Override
            public void onError(Object result) {
            }
          });
        }
        checkActivity();
      } else if (a_PostedEvent.isFlagSet("PUSH_GET_DOWN")) {
        refreshData();
      } else if (a_PostedEvent.isFlagSet("MAIN_RELOGIN_SUCCESS")) {
        loadBaseCache();
        getView().closeError();
      } else if (a_PostedEvent.isFlagSet("REFRESH_MAIN_FUNCTIONS")) {
        refreshData();
      }
    } catch (Exception ex) {
      LogUtils.logException(ex);
    }
  }

  @Override
  public void onCountChanged(int count) {
    try {
      getView().setMainMenuIMUnreadCount();
      //刷新其他的未读数
      getView().setOtherMenuUnreadCount();
    } catch (Exception ex) {
      ex.printStackTrace();
      LogUtils.logException(ex);
    }
  }
  //******************************************主页切换************************************************

  public void onNewIntent(Intent a_PIntent) {
    if (a_PIntent != null) {
      try {
        String notify_action = a_PIntent.getStringExtra("notify_action");
        // A re-login intent skips all notification handling and only reloads the view's base data;
        // the desktop function below still runs.
        boolean isreLogin = a_PIntent.getBooleanExtra("isReLogin", false);
        LogUtils.logMessage("重连状态" + isreLogin);
        if (!isreLogin) {
          if ("notify_action_im_msg".equals(notify_action)) {//打开聊天界面
            String conversationType = a_PIntent.getStringExtra("conversationType");
            String targetId = a_PIntent.getStringExtra("targetId");
            String msgActivity = a_PIntent.getStringExtra("activityUrl");
            String userName = a_PIntent.getStringExtra("userName");
            String userImg = a_PIntent.getStringExtra("userImg");
            // One pending chat ("conversation") opens that chat; more open the conversation list.
            if (!"conversation".equals(msgActivity)) {//当前不在会话界面时才打开聊天
              Navigator.openIM(getContext(), 0);
            } else {
              RongCloudEvent.getInstance().startPrivateChat(getContext(), targetId, userName, userImg);
            }
          } else if ("MAIN_ACTIVITY_SWITCH_TAB".equals(notify_action)) {//直接打开tab
            int tabIndex = a_PIntent.getIntExtra("TAB_INDEX", MainActivity.TAB_HOME);//默认打开首页
            // With the config loaded and NBSIsDisplay false, both TAB_NBS and TAB_BYW requests are
            // dropped; without the extra, TAB_HOME is used.
            if (mTabIsDisplay != null) {//NBS不显示
              if (!mTabIsDisplay.NBSIsDisplay && tabIndex == MainActivity.TAB_NBS) return;
              if (!mTabIsDisplay.NBSIsDisplay && tabIndex == MainActivity.TAB_BYW) return;
            }
            getView().switchTab(tabIndex);
          } else if ("NOTIFY_ACTION_PUSH".equals(notify_action))//处理push推送信息
          {
            try {
              // The home tab is shown before the push payload is handled.
              getView().switchTab(MainActivity.TAB_HOME);
              PushPenetrateMsg pushPenetrateMsg = (PushPenetrateMsg) a_PIntent.getSerializableExtra("PUSH_MODEL");
              XgPushHelper.handlePushMessage(getContext(), pushPenetrateMsg);
            } catch (Exception ex) {
              LogUtils.logException(ex);
            }
          } else {//其他
            Uri uri = a_PIntent.getData();
            if (uri != null) {
              try {
                uri = a_PIntent.getData();
                // A cached push model takes precedence; the custom_content query parameter is
                // parsed only when nothing is cached and the parameter is not blank.
                PushPenetrateMsg model = CacheHelper.getInstance().getPushModel();
                LogUtils.logMessage("信鸽解析特殊数据" + uri);
                // Only URIs containing the notify_detail path are handled; other URIs are logged
                // and ignored.
                if (uri.toString().contains("ytmb://com.quatabex.ytmb/notify_detail")) {
                  String customContent = uri.getQueryParameter("custom_content");
                  if (model == null) {
                    if (!StringUtils.isBlank(customContent)) {
                      model = PushPenetrateMsg.dataToModel(customContent);
                    }
                  }
                  XgPushHelper.handlePushMessage(getContext(), model);
                  LogUtils.logMessage("信鸽解析特殊数据");
                }
              } catch (Exception ex) {
                LogUtils.logException(ex);
              }
            }
          }
        } else {
          getView().loadBase();
        }
        // Any cached desktop shortcut function is opened, then it and the cached push model are
        // cleared so each is used only once.
        BusHelper.openFunction((BaseActivity) getContext(), CacheHelper.getInstance().getDeskTopComFunctionData());
        CacheHelper.getInstance().setDeskTopComFunctionData(null);
        CacheHelper.getInstance().setPushModel(null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  //***********************************************页面数据*************************************************

  /**
   * 是否首次加载
   */
  public boolean isFirstLoad() {
    return isFirstLoad;
  }


  public void checkVersionBadge() {
    // Called from checkActivity on start and on each MAIN_REFRESH_APP event.
    boolean showBadge = BusHelper.isNewVersion();
    getView().queryCheckVersionBadgeResult(showBadge);
  }


  /**
   * 获取头部导航文字
   */
  public String getNavTitle() {
    String t = "";
    if (mCustomerSummary != null) {
      EMSShop curShop = CacheHelper.getInstance().getCurEmsShop();
      if (curShop != null) {
        // Example: Name4Short "Acme", shop 105 "East" gives "Acme>105-East"; shop code 99 gives
        // just "Acme". The check uses Name but the output uses Name4Short.
        if (curShop.ShopCode >= 100 && !StringUtils.isBlank(mCustomerSummary.Name) && !StringUtils.isBlank(curShop.Name)) {
          t = mCustomerSummary.Name4Short + ">" + curShop.ShopCode + "-" + curShop.Name;
        } else {
          t = mCustomerSummary.Name4Short;
        }
      } else {
        t = mCustomerSummary.Name4Short;
      }
    }

    // Also covers a missing customer summary, since t then stays empty.
    if (StringUtils.isBlank(t)) t = "点击设置企业名称";
    return t;
  }

  /**
   * 获取用户信息
   */
  public EMSUser getEMSUser() {

    return mEMSUser;
  }

  /**
   * 获取user tools
   */
  public UserTools getUserTools() {
    return mUserTools;
  }

  private void setUserTools(UserTools a_UserTools) {
    // The cached copy is also written, and it is overwritten on every successful load or menu
    // update.
    mUserTools = a_UserTools;
    // the menu editor starts from the cached tools
    CacheHelper.getInstance().setUserTools(a_UserTools);
  }

  /**
   * 查询Tab显示配置
   */
  private void sysTabIsDisplayGet() {
    UserApi.getInstance().getSysTabDisplay(getContext(), new JsonCallback<BaseModel<TabIsDisplay>>(TabIsDisplay.class) {
      @Override
      public void onError(String error) {
        getView().loadError(error);
      }

      @Override
      public void onSuccess(BaseModel<TabIsDisplay> result) {
        // A response that is not ok keeps the previous mTabIsDisplay and only reports the error.
        if (result.isOk(false)) {
          try {
            mTabIsDisplay = result.ResponseData;
            getView().querySysTabIsDisplayGetResult(mTabIsDisplay);
          } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.logException(ex);
          }
        } else {
          getView().loadError(result.getMsg());
        }
      }
    });
  }


  private void ytmbExtendBusGet() {
    // Runs only after the important statement is confirmed and while the user is not related to
    // EMS. Because the statement dialog in loginSuccess is async, a first launch usually returns
    // here.
    if (!CacheHelper.getInstance().getMajorImportant()
            || CacheHelper.getInstance().getRelatedToEMS()) {//需已确认重要声明且未关联EMS
      return;
    }
    ARKAPIBusiHelper.getInstance().YtmbExtendBusGet("", new ResultCallback<JResult>() {
      @Override
      public void onSuccess(JResult result) {
        // ResponseData is serialised again and parsed into BusinessGuide; a null result opens
        // nothing and errors are ignored.
        BusinessGuide businessGuide = JSON.parseObject(result.ResponseData.toJSONString(),BusinessGuide.class);
        if (businessGuide != null) {
          Navigator.openGuide(getContext(), businessGuide);
        }
      }

      @Override
      public void onError(Object result) {
      }
    });
  }
}
