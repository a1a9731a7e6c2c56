/*
 * Keeps the app's login session, tokens, server and environment data, and device and user switches
 * in the default MMKV store, mostly as fastjson strings. Object getters parse the stored JSON into
 * a field on first use and return that field afterwards. Object setters update the field and the
 * stored copy together. A null object is stored as an empty string, which reads back as null.
 * Several keys end in the ERP user id taken from the stored LoginUser, so their meaning shifts
 * with whoever is logged in. clear() resets the session-related entries on logout.
 */
package com.quatabex.ytmb.db;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;
import com.quatabex.ytmb.model.core.Enterprise;
import com.quatabex.ytmb.model.core.EnvironmentData;
import com.quatabex.ytmb.model.core.PayResult;
import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ems.EMSShop;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.ContactsEntity;
import com.quatabex.ytmb.model.ytmb.CustomerSummary;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.HomeCommonFunctionDatas;
import com.quatabex.ytmb.model.ytmb.LoginMsg;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.model.ytmb.UserTools;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.EMSProduct;
import com.quatabex.ytmb.sandbox.model.EMSPurview;
import com.quatabex.ytmb.sandbox.model.TraceAutoCloseMS;
import com.quatabex.ytmb.sandbox.model.UserSession;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every call site reaches this class through getInstance(), so all in-memory copies below are
 * shared process-wide.
 */
public final class CacheHelper {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile CacheHelper mInstance;

	private LoginUser mLoginUser;
	/**
	 * mContactsDatas only holds the list weakly, so the garbage collector can reclaim it once no
	 * caller keeps a strong reference.
	 */
	private WeakReference<List<ContactsEntity>> mContactsDatas, mEMSStaffDatas;
	private HomeCommonFunctionDatas mHomeCommonFunctionDatas;
	private SellersBranchesModel.ResponseDataBean.SellersInfo mCurSellersShopInfo;
	private YtToken mSysToken;

	private CacheHelper() {
		// MMKV must be initialized with the application context before defaultMMKV() is called.
		// The constructor is the first code to touch storage here.
		MMKV.initialize(AppLifecycle.getApplication());
		mMMKV = MMKV.defaultMMKV();
	}

	public static CacheHelper getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both passed the outer check from each building an instance.
		if (mInstance == null) {
			synchronized (CacheHelper.class) {
				if (mInstance == null) {
					mInstance = new CacheHelper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * setCommonFunctions(null) runs before setLoginUser(null) because its key is built from the
	 * ERP user id of the stored user. With the user already cleared, it would target the key with
	 * suffix _0 instead of the current user's key.
	 */
	public void clear() {
		getInstance().setEmsUserSession(null);
		getInstance().setEMSPurview(null);
		getInstance().setCommonFunctions(null);
		getInstance().setLoginUser(null);
		getInstance().setZsSysToken(null);
		// 0 is also the getter's default, so after clear() the code reads the same as if it had
		// never been set.
		getInstance().setZsSellerShopCode(0);
		getInstance().setZsSellerCode(0);
		getInstance().setZsSellerShop(null);
		getInstance().setPayResult(null);

	}

	/**
	 * 扫码记录
	 */
	private final String SCAN_QR_SPOT = "SCAN_QR_SPOT";

	/**
	 * 获取扫码记录
	 *
	 * @return
	 */
	public boolean getScanQrSpot() {
		// Defaults to true until a value has been stored.
		return mMMKV.getBoolean(SCAN_QR_SPOT, true);
	}

	/**
	 * 设置扫码记录
	 *
	 * @param spot
	 */
	public void setScanQrSpot(boolean spot) {
		mMMKV.encode(SCAN_QR_SPOT, spot);
	}

	/**
	 * 存储推送消息透传
	 */
	private final String PUSH_MODEL = "PUSH_MODEL";
	/**
	 * 上次的经纬度
	 */
	private final String LAST_LAT_LNG = "LAST_LAT_LNG";

	/**
	 * 获取推送消息透传
	 *
	 * @return
	 */
	public PushPenetrateMsg getPushModel() {
		// A missing key or the empty string written for a null model parses to null.
		return JSON.parseObject(mMMKV.decodeString(PUSH_MODEL), PushPenetrateMsg.class);
	}

	/**
	 * 设置推送消息透传
	 *
	 * @param model
	 */
	public void setPushModel(PushPenetrateMsg model) {
		// A null model is stored as an empty string so that getPushModel returns null for it.
		mMMKV.encode(PUSH_MODEL, model == null ? "" : JSON.toJSONString(model));
		LogUtils.logObject("信鸽缓存了推送model" + model);

	}

	@Deprecated
	public Enterprise getEnterprise() {
		// Always returns null. Enterprise data is not held in this cache.
		return null;
	}

	// 获取企业编号
	public int getEnterpriseCode() {
		// Comes straight from SandBoxInfoHelper each call and is not stored in MMKV.
		return SandBoxInfoHelper.CustomerSummary.NBS_EnterpriseCode();
	}

	/**
	 * 上次清理webview缓存时间
	 */
	private final String LAST_CLEAR_WEB_CACHE_TIME = "LAST_CLEAR_WEB_CACHE_TIME";

	/**
	 * 获取上次清理webview缓存时间
	 *
	 * @return
	 */
	public long getLastClearWebCacheTime() {
		// 0 means the webview cache clearing has never been recorded.
		return mMMKV.getLong(LAST_CLEAR_WEB_CACHE_TIME, 0);
	}

	/**
	 * 设置上次清理webview缓存时间
	 *
	 * @param time
	 */
	public void setLastClearWebCacheTime(long time) {

		mMMKV.encode(LAST_CLEAR_WEB_CACHE_TIME, time);
	}

	public String getCacheTag() {
		String serverVersion = "";
		String htmlVersion = "";
		try {
			// The first getEnvironmentData() call may parse the stored JSON. The second call
			// returns the cached field.
			if (getInstance().getEnvironmentData() != null) {
				htmlVersion = getInstance().getEnvironmentData().HtmlVersion;
			}
			serverVersion = SandBoxInfoHelper.EMS.EMSNServerVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// htmlVersion is read before the server version, so if EMSNServerVersion throws, the HTML version
		// is kept and the tag reads like "v=_105"; with both present it is e.g. "v=3.2_105".
		return "v=" + serverVersion + "_" + htmlVersion;
	}

	public boolean getPrivacyReadStatus() {
		// The key is a literal rather than a constant. The default false means not yet read.
		return mMMKV.getBoolean("PRIVACYREADSTATUS", false);
	}

	public void setPrivacyReadStatus(boolean privacyReadStatus) {
		mMMKV.encode("PRIVACYREADSTATUS", privacyReadStatus);
	}

	// -------------------------- 业务 --------------------------
	/**
	 * ERP用户列表缓存Key
	 */
	private final String CONTACTS_ENTITY = "CONTACTS_ENTITY";

	/**
	 * zscenter 登录用户信息
	 *
	 * @param loginUser
	 */
	public void setLoginUser(LoginUser loginUser) {

		this.mLoginUser = loginUser;
		// The literal equals LOGIN_USER, so both names address the same stored entry.
		mMMKV.encode("LoginUser",
				loginUser == null ? "" : JSON.toJSONString(loginUser));
	}

	/**
	 * Returns the in-memory user when present, otherwise parses the stored JSON and caches it.
	 * Callers that change fields on the returned object only change memory until setLoginUser is
	 * called again, as setCustomerSummary and setCurEmsShop do.
	 */
	public LoginUser getLoginUser() {
		try {
			if (mLoginUser == null)
				mLoginUser = JSON.parseObject(mMMKV.decodeString("LoginUser"), LoginUser.class);
			return mLoginUser;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 是否关联EMS
	 *
	 * @return
	 */
	public boolean getRelatedToEMS() {
		LoginUser user = getLoginUser();
		if (user != null)
			return user.RelatedToEMS;
		// With no user stored, the answer defaults to true.
		return true;
	}

	/**
	 * zscenter 当前商家门店信息
	 *
	 * @param LoginUser
	 */
	public void setZsSellerShop(SellersBranchesModel.ResponseDataBean.SellersInfo LoginUser) {
		// A null shop clears both the memory copy and the stored copy (logout).
		if (LoginUser != null) {
			this.mCurSellersShopInfo = LoginUser;
			mMMKV.encode(ZS_CUR_SELLER_SHOP, JSON.toJSONString(LoginUser));
		} else {
			this.mCurSellersShopInfo = null;
			mMMKV.encode(ZS_CUR_SELLER_SHOP, "");
		}
	}

	/**
	 * Same lazy pattern as getLoginUser. A parse failure returns null and leaves the field null,
	 * so the next call tries to parse again.
	 */
	public SellersBranchesModel.ResponseDataBean.SellersInfo getZsSellerShop() {
		try {
			if (mCurSellersShopInfo == null)
				mCurSellersShopInfo = JSON.parseObject(mMMKV.decodeString(ZS_CUR_SELLER_SHOP), SellersBranchesModel.ResponseDataBean.SellersInfo.class);
			return mCurSellersShopInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 客户列表
	 *
	 * @param datas
	 */
	public void setContactsData(List<ContactsEntity> datas) {
		// The caller must keep its own reference to the list, or a later getContactsData may find
		// it collected.
		mContactsDatas = new WeakReference<>(datas);
	}

	/**
	 * If setContactsData was never called, mContactsDatas is null and get() throws. The catch
	 * below then turns that into an empty list, as it does for a collected list.
	 */
	public List<ContactsEntity> getContactsData() {
		try {
			if (mContactsDatas.get() != null)
				return mContactsDatas.get();
			else
				return new ArrayList<>();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	/**
	 * ERP用户列表数据
	 *
	 * @param datas
	 */
	public void setEMSStaffData(List<ContactsEntity> datas) {
		// A null list is ignored, so this setter cannot erase a stored staff list.
		if (datas != null)
			mMMKV.encode(CONTACTS_ENTITY, JSON.toJSONString(datas));
	}

	public List<ContactsEntity> getEMSStaffData() {
		try {
			// Unlike the other getters, nothing is cached in memory, so every call parses the
			// stored JSON again. Only an exception is turned into an empty list.
			return JSON.parseArray(mMMKV.decodeString(CONTACTS_ENTITY), ContactsEntity.class);

		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	/**
	 * 获取客户总数
	 *
	 * @return
	 */
	public CustomerSummary getCustomerSummary() {
		try {
			if (getLoginUser() != null) {
				// The second getLoginUser() call returns the field cached by the first.
				return getLoginUser().CustomerSummary;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置CustomerSummary
	 *
	 * @param summary
	 */
	public void setCustomerSummary(CustomerSummary summary) {
		try {
			// Does nothing unless both a user and a summary exist. The summary is written into the
			// cached user and then persisted through setLoginUser.
			LoginUser user = getLoginUser();
			if (user != null && summary != null) {
				user.CustomerSummary = summary;
				setLoginUser(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前ERP店铺
	 *
	 * @return
	 */
	public EMSShop getCurEmsShop() {
		try {
			// With no user, a fresh empty EMSShop is returned. A user whose EMSNShop is null
			// yields null instead.
			LoginUser loginUser = getLoginUser();
			if (loginUser != null)
				return loginUser.EMSNShop;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new EMSShop();
	}

	/**
	 * 设置当前ERP店铺
	 *
	 * @param shop
	 */
	public void setCurEmsShop(EMSShop shop) {
		if (shop != null) {
			// When no user is stored, setLoginUser(null) still runs and writes an empty string for
			// the user.
			LoginUser loginUser = getLoginUser();
			if (loginUser != null)
				loginUser.EMSNShop = shop;
			setLoginUser(loginUser);
		}
	}


	/**
	 * 存储SellerCode
	 */
	private final String ZS_SELLER_CODE = "ZS_SELLER_CODE";

	public void setZsSellerCode(int sellerCode) {
		mMMKV.encode(ZS_SELLER_CODE, sellerCode);
	}

	public int getZsSellerCode() {
		// 0 when no seller code has been stored. clear() writes the same 0.
		return mMMKV.getInt(ZS_SELLER_CODE, 0);
	}

	/**
	 * 存储ShopCode
	 */
	private final String ZS_SELLER_SHOP_CODE = "ZS_SELLER_SHOP_CODE";

	public void setZsSellerShopCode(int shopCode) {
		mMMKV.encode(ZS_SELLER_SHOP_CODE, shopCode);
	}

	public int getZsSellerShopCode() {
		// 0 when no shop code has been stored. clear() writes the same 0.
		return mMMKV.getInt(ZS_SELLER_SHOP_CODE, 0);
	}

	/**
	 * 当前商家门店
	 */
	private final String ZS_CUR_SELLER_SHOP = "ZS_CUR_SELLER_SHOP";


	//---------------------------------缓存接口------------------------------------
	private final String KEY_YTID = "KeyYTID";
	/**
	 * These strings are the persisted MMKV keys. Renaming one leaves values saved under the old
	 * name unreachable.
	 */
	private final String SYS_TOKEN = "SysToken";
	private final String SSO_TOKEN = "SSOToken";
	private final String ZS_SYS_TOKEN = "ZsSysToken";
	private final String LOGIN_USER = "LoginUser";
	private final String LOGIN_MSG = "LoginMsg";
	private final String USER_TOOLS = "UserTools";
	private final String ENVIRONMENT_DATA = "EnvironmentData";
	private final String EMSN_SERVER = "EMSNServer";
	private final String EMS_CUR_SHOP = "EMS_CUR_SHOP";
	private final String EMS_SHOP_LIST = "EMS_SHOP_LIST";
	private final String EMS_SYS_TOKEN = "EmsSysToken";
	private final String EMS_USER_TOKEN = "EmsUserToken";
	private final String EMS_USER_SESSION = "EmsUserSession";
	private final String EMS_PRODUCT = "EMS_PRODUCT";
	private final String TRACE_AUTO_CLOSE_MS = "TRACE_AUTO_CLOSE_MS";
	private final String EMS_PURVIEW = "EMS_PURVIEW";
	private final String FLOAT_WINDOW_PHONE_XY = "FLOAT_WINDOW_PHONE_XY";

	/**
	 * These two are prefixes. Their setters append a phone number or a tag to form the actual key.
	 */
	private final String UPLOAD_CONTACT_LAST_TIME = "UPLOAD_CONTACT_LAST_TIME";
	private final String CUSTOMER_AND_LINK_MAN_TIME = "CUSTOMER_AND_LINK_MAN_TIME";

	private final String INCOMING_CALL_STATE = "INCOMING_CALL_STATE";
	private final String OPEN_TRACE_SERVICE_STATE = "OPEN_TRACE_SERVICE_STATE";
	private final String SOUND_STATE = "SOUND_STATE";
	private final String RECEIPT_NOTICE_STATE = "RECEIPT_NOTICE_STATE";
	private final String PHONE_MARK_INFO_STATE = "PHONE_MARK_INFO_STATE";
	/**
	 * 是否是YinteServer
	 */
	private final String IS_YINTE_SERVER = "IS_YINTE_SERVER";

	/**
	 * Assigned once in the constructor. Every method that uses it relies on getInstance having
	 * built the object first.
	 */
	private MMKV mMMKV;

	public String getYTID() {
		// Returns an empty string when no YTID has been stored.
		return mMMKV.decodeString(KEY_YTID, "");
	}

	public void setYTID(String ytid) {
		mMMKV.encode(KEY_YTID, ytid);
	}

	/**
	 * 总控接入token
	 *
	 * @param token
	 */
	public void setSSOToken(YtToken token) {
		// As with the other token setters, memory and storage change together, and null stores an
		// empty string.
		if (token != null) {
			mSSOToken = token;
			mMMKV.encode(SSO_TOKEN, JSON.toJSONString(token));
		} else {
			mSSOToken = null;
			mMMKV.encode(SSO_TOKEN, "");
		}
	}

	private YtToken mSSOToken;

	/**
	 * Parses SSO_TOKEN only while the field is null. Failures are logged and yield null without
	 * caching.
	 */
	public YtToken getSSOToken() {
		try {
			if (mSSOToken == null)
				mSSOToken = JSON.parseObject(mMMKV.decodeString(SSO_TOKEN), YtToken.class);
			return mSSOToken;
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * 设置sys token
	 *
	 * @param token
	 */
	public void setEmsSysToken(YtToken token) {
		if (token != null) {
			mEmsToken = token;
			mMMKV.encode(EMS_SYS_TOKEN, JSON.toJSONString(token));
		} else {
			mEmsToken = null;
			mMMKV.encode(EMS_SYS_TOKEN, "");
		}
	}

	private YtToken mEmsToken;

	/**
	 * Same lazy load as getSSOToken, but for the EMS system token.
	 */
	public YtToken getEmsSysToken() {
		try {
			if (mEmsToken == null)
				mEmsToken = JSON.parseObject(mMMKV.decodeString(EMS_SYS_TOKEN), YtToken.class);
			return mEmsToken;
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * 微服务接入token
	 *
	 * @param token
	 */
	public void setZsSysToken(YtToken token) {
		if (token != null) {
			mZsToken = token;
			mMMKV.encode(ZS_SYS_TOKEN, JSON.toJSONString(token));
		} else {
			mZsToken = null;
			mMMKV.encode(ZS_SYS_TOKEN, "");
		}
	}

	private YtToken mZsToken;

	/**
	 * Same lazy load, for the micro-service token cleared by clear().
	 */
	public YtToken getZsSysToken() {
		try {
			if (mZsToken == null)
				mZsToken = JSON.parseObject(mMMKV.decodeString(ZS_SYS_TOKEN), YtToken.class);
			return mZsToken;
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * 设置ERP用户Token
	 */
	private YtToken mEmsUserToken;

	public void setEmsUserToken(YtToken token) {
		if (token != null) {
			mEmsUserToken = token;
			mMMKV.encode(EMS_USER_TOKEN, JSON.toJSONString(token));
		} else {
			mEmsUserToken = null;
			mMMKV.encode(EMS_USER_TOKEN, "");
		}
	}

	/**
	 * Unlike the other token getters, a parse failure here is neither logged nor printed.
	 */
	public YtToken getEmsUserToken() {
		try {
			if (mEmsUserToken == null)
				mEmsUserToken = JSON.parseObject(mMMKV.decodeString(EMS_USER_TOKEN), YtToken.class);
			return mEmsUserToken;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 设置ERP SESSION
	 */
	private UserSession mUserSession;

	public void setEmsUserSession(UserSession session) {
		if (session != null) {
			mUserSession = session;
			mMMKV.encode(EMS_USER_SESSION, JSON.toJSONString(session));
		} else {
			mUserSession = null;
			mMMKV.encode(EMS_USER_SESSION, "");
		}
	}

	/**
	 * On failure this returns a new empty UserSession rather than null, so callers never receive
	 * null from the catch path. A missing entry can still parse to null.
	 */
	public UserSession getEmsUserSession() {
		try {
			if (mUserSession == null)
				mUserSession = JSON.parseObject(mMMKV.decodeString(EMS_USER_SESSION), UserSession.class);
			return mUserSession;
		} catch (Exception e) {
			LogUtils.logException(e);
			return new UserSession();
		}
	}

	/**
	 * 设置ERP产品
	 */
	private EMSProduct mEMSProduct;

	public void setEmsProduct(EMSProduct product) {
		if (product != null) {
			mEMSProduct = product;
			mMMKV.encode(EMS_PRODUCT, JSON.toJSONString(product));
		} else {
			mEMSProduct = null;
			mMMKV.encode(EMS_PRODUCT, "");
		}
	}

	/**
	 * Failures return null silently. The same holds for getTraceAutoCloseMS and getEMSPurview
	 * below.
	 */
	public EMSProduct getEmsProduct() {
		try {
			if (mEMSProduct == null)
				mEMSProduct = JSON.parseObject(mMMKV.decodeString(EMS_PRODUCT), EMSProduct.class);
			return mEMSProduct;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 设置行迹自动关闭
	 */
	private TraceAutoCloseMS mTraceAutoCloseMS;

	public void setTraceAutoCloseMS(TraceAutoCloseMS autoCloseMS) {
		if (autoCloseMS != null) {
			mTraceAutoCloseMS = autoCloseMS;
			mMMKV.encode(TRACE_AUTO_CLOSE_MS, JSON.toJSONString(autoCloseMS));
		} else {
			mTraceAutoCloseMS = null;
			mMMKV.encode(TRACE_AUTO_CLOSE_MS, "");
		}
	}

	public TraceAutoCloseMS getTraceAutoCloseMS() {
		try {
			if (mTraceAutoCloseMS == null)
				mTraceAutoCloseMS = JSON.parseObject(mMMKV.decodeString(TRACE_AUTO_CLOSE_MS), TraceAutoCloseMS.class);
			return mTraceAutoCloseMS;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 设置ERP权限
	 */
	private EMSPurview mEMSPurview;

	public void setEMSPurview(EMSPurview purview) {
		if (purview != null) {
			mEMSPurview = purview;
			mMMKV.encode(EMS_PURVIEW, JSON.toJSONString(purview));
		} else {
			mEMSPurview = null;
			mMMKV.encode(EMS_PURVIEW, "");
		}
	}

	public EMSPurview getEMSPurview() {
		try {
			if (mEMSPurview == null)
				mEMSPurview = JSON.parseObject(mMMKV.decodeString(EMS_PURVIEW), EMSPurview.class);
			return mEMSPurview;
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * 记录环境数据
	 *
	 * @param environmentData
	 */
	public void setEnvironmentData(EnvironmentData environmentData) {
		// The field is set even to null, so a later getter call falls back to parsing storage,
		// which then holds an empty string.
		mEnvironmentData = environmentData;
		mMMKV.encode(ENVIRONMENT_DATA, environmentData == null ? "" : JSON.toJSONString(environmentData));
	}

	private EnvironmentData mEnvironmentData;

	public EnvironmentData getEnvironmentData() {
		try {
			if (mEnvironmentData == null)
				mEnvironmentData = JSON.parseObject(mMMKV.decodeString(ENVIRONMENT_DATA), EnvironmentData.class);
			return mEnvironmentData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 记录当前登录对象信息
	 *
	 * @param loginMsg
	 */
	public void setLoginMsg(LoginMsg loginMsg) {
		// No in-memory copy is kept, so getLoginMsg parses a new object on every call.
		mMMKV.encode(LOGIN_MSG, loginMsg == null ? "" : JSON.toJSONString(loginMsg));
	}

	public LoginMsg getLoginMsg() {
		try {
			return JSON.parseObject(mMMKV.decodeString(LOGIN_MSG), LoginMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 存储EMSN服务器
	 */
	private EMSNServer mEMSNServer;

	public void setEMSNServer(EMSNServer emsnServer) {
		mEMSNServer = emsnServer;
		mMMKV.encode(EMSN_SERVER, emsnServer == null ? "" : JSON.toJSONString(emsnServer));

		// The YinteServer flag is derived from the server address. A null server stores false.
		// Otherwise the flag is true only when NetAddress contains "yintedns".
		mMMKV.encode(IS_YINTE_SERVER, emsnServer == null ? false : emsnServer.NetAddress.contains("yintedns"));
	}


	/**
	 * 返回当前接入的是否是YinteServer
	 *
	 * @return
	 */
	public boolean getIsYinTeServer() {
		// Defaults to true before setEMSNServer has ever been called.
		return mMMKV.decodeBool(IS_YINTE_SERVER, true);
	}

	public EMSNServer getEMSNServer() {
		try {
			if (mEMSNServer == null)
				mEMSNServer = JSON.parseObject(mMMKV.decodeString(EMSN_SERVER), EMSNServer.class);
			return mEMSNServer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 记录UserTools
	 *
	 * @param userTools
	 */
	public void setUserTools(UserTools userTools) {
		// Kept only in storage, so each getUserTools call parses a new object.
		mMMKV.encode(USER_TOOLS, userTools == null ? "" : JSON.toJSONString(userTools));
	}

	public UserTools getUserTools() {
		try {
			return JSON.parseObject(mMMKV.decodeString(USER_TOOLS), UserTools.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HomeCommonFunctionDatas getHomeCommonFunctionDatas() {
		try {
			// defaultMMKV() here is the same default store as mMMKV. The key carries the current
			// ERP user id, so a different user reads a different entry.
			String json = MMKV.defaultMMKV().getString(getEmsUidKey(YT_COMMON_FUNCTION), null);
			// A blank or missing entry returns null without attempting to parse.
			if (!StringUtils.isBlank(json)) {
				return JSON.parseObject(json, HomeCommonFunctionDatas.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 机器的UTDID
	 *
	 * @param utdid
	 */
	public void setUTDID(String utdid) {
		mMMKV.encode("UTDID", utdid);
	}

	/**
	 * 机器的UTDID
	 *
	 * @return
	 */
	public String getUTDID() {
		// Returns an empty string when no UTDID has been stored.
		return mMMKV.getString("UTDID", "");
	}

	/**
	 * 机器的OAID 移动安全联盟
	 *
	 * @param OAID
	 */
	public void setOAID(String OAID) {
		mMMKV.encode("OAID", OAID);
	}

	/**
	 * 机器的OAID
	 *
	 * @return
	 */
	public String getOAID() {
		return mMMKV.getString("OAID", "");
	}

	public void setPayResult(PayResult payResult) {
		// Held only in memory, so it is lost when the process ends and reset by clear().
		mPayResult = payResult;
	}

	private PayResult mPayResult;

	public PayResult getPayResult() {
		return mPayResult;
	}


	//	获取EMS店铺编号
	public long getShopCode() {
		// The value is -1 when no user or no EMSUser is stored. getEcScCode passes this through,
		// giving e.g. "12_-1" for enterprise 12.
		LoginUser loginUser = getInstance().getLoginUser();
		if (loginUser != null) {
			EMSUser emsUser = loginUser.EMSUser;
			if (emsUser != null) {
				return emsUser.ShopCode;
			}
		}
		return -1;
	}

	/**
	 * 上次联系人上传时间
	 *
	 * @param time
	 */
	public void setUploadContactLastTime(String UserTel, long time) {
		// The key is per phone number, e.g. "UPLOAD_CONTACT_LAST_TIME_" + tel. A null UserTel
		// becomes the text null in the key.
		mMMKV.encode(UPLOAD_CONTACT_LAST_TIME + "_" + UserTel, time);
	}

	/**
	 * 获取上次联系人上传时间
	 *
	 * @param UserTel
	 * @return
	 */
	public long getUploadContactLastTime(String UserTel) {
		return mMMKV.getLong(UPLOAD_CONTACT_LAST_TIME + "_" + UserTel, 0);
	}

	/**
	 * 上次重点客户以及联系人时间
	 *
	 * @param time
	 */
	public void setCustomerAndLinkmanTime(int tag, long time) {
		// The key is e.g. "CUSTOMER_AND_LINK_MAN_TIME_14_3" for tag 3. Reads default to 0 when
		// unset.
		mMMKV.encode(CUSTOMER_AND_LINK_MAN_TIME + "_14_" + tag, time);
	}

	/**
	 * 获取上次重点客户以及联系人时间
	 *
	 * @return
	 */
	public long getCustomerAndLinkmanTime(int tag) {
		return mMMKV.getLong(CUSTOMER_AND_LINK_MAN_TIME + "_14_" + tag, 0);
	}

	/**
	 * 存储坐标点
	 *
	 * @param rect
	 */
	public void setPhoneMarkCoordinate(int[] rect) {
		// A null array is ignored, so the stored coordinate can only be overwritten, not removed,
		// here.
		if (rect != null)
			mMMKV.encode(FLOAT_WINDOW_PHONE_XY, JSON.toJSONString(rect));
	}

	public int[] getPhoneMarkCoordinate() {
		try {
			// A blank or missing entry returns null. Otherwise the stored JSON array is parsed
			// back into an int array.
			if (StringUtils.isBlank(mMMKV.decodeString(FLOAT_WINDOW_PHONE_XY)))
				return null;
			return JSON.parseObject(mMMKV.decodeString(FLOAT_WINDOW_PHONE_XY), int[].class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置功能组的默认状态
	 *
	 * @param state   是否展开
	 * @param GroupID 组id
	 */
	public void setFunctionGroupState(String GroupID, boolean state) {
		// GroupID is used directly as the key, so a group id equal to another key in this store
		// would overwrite that entry.
		mMMKV.encode(GroupID, state);
	}

	/**
	 * 获取功能组的默认状态
	 *
	 * @param GroupID 组id
	 * @return state 是否展开
	 */
	public boolean getFunctionGroupState(String GroupID) {
		// Defaults to true, meaning expanded, for a group never toggled.
		return mMMKV.getBoolean(GroupID, true);
	}


	/**
	 * 来电弹窗状态
	 */
	public void setInComingCallState(boolean state) {

		mMMKV.encode(INCOMING_CALL_STATE, state);
	}

	/**
	 * 获取来电弹窗状态
	 */
	public boolean getInComingCallState() {
		// Defaults to true when unset, as do the sound, new-order notice and phone-mark switches.
		// The trace-service switch defaults to false.
		return mMMKV.getBoolean(INCOMING_CALL_STATE, true);
	}

	/**
	 * 行迹服务
	 */
	public void setTraceServiceState(boolean state) {
		mMMKV.encode(OPEN_TRACE_SERVICE_STATE, state);
	}

	/**
	 * 获取行迹服务
	 */
	public boolean getTraceServiceState() {
		return mMMKV.getBoolean(OPEN_TRACE_SERVICE_STATE, false);
	}

	/**
	 * 声音
	 */
	public void setSoundState(boolean state) {
		mMMKV.encode(SOUND_STATE, state);
	}

	/**
	 * 获取声音
	 */
	public boolean getSoundState() {
		return mMMKV.getBoolean(SOUND_STATE, true);
	}

	/**
	 * 新单提示
	 */
	public void setReceiptState(boolean state) {
		mMMKV.encode(RECEIPT_NOTICE_STATE, state);
	}

	/**
	 * 获取新单提示
	 */
	public boolean getReceiptState() {
		return mMMKV.getBoolean(RECEIPT_NOTICE_STATE, true);
	}

	/**
	 * 电话标记
	 */
	public void setPhoneMarkViewInfoState(boolean visible) {
		mMMKV.encode(PHONE_MARK_INFO_STATE, visible);
	}

	/**
	 * 获取电话标记
	 */
	public boolean getPhoneMarkViewInfoState() {
		return mMMKV.getBoolean(PHONE_MARK_INFO_STATE, true);
	}

	/**
	 * 用户信息
	 */
	private final String EMS_USER_SIMP_LI_FIEDS = "EMS_USER_SIMP_LI_FIEDS";

	public void setUserSimplifieds(String Simplifieds) {
		// Scoped to the ERP user, e.g. uid 57 gives "EMS_USER_SIMP_LI_FIEDS_57". With no user the
		// suffix is _0.
		mMMKV.encode(getEmsUidKey(EMS_USER_SIMP_LI_FIEDS), Simplifieds);
	}

	/**
	 * 用户信息
	 *
	 * @return
	 */
	public String getUserSimplifieds() {
		return mMMKV.getString(getEmsUidKey(EMS_USER_SIMP_LI_FIEDS), "");
	}

	private final String SAFETY_VERIFICATION = "SAFETY_VERIFICATION";

	public void setSafetyVerification(int SafetyState) {
		mMMKV.encode(SAFETY_VERIFICATION, SafetyState);
	}

	/**
	 * 安全验证
	 *
	 * @return
	 */
	public int getSafetyVerification() {
		// -1 marks a state that has never been stored.
		return mMMKV.getInt(SAFETY_VERIFICATION, -1);
	}

	/**
	 * 获取ERP用户名
	 *
	 * @return
	 */
	public String getEmsUserName() {
		LoginUser loginUser = getLoginUser();
		if (loginUser != null) {
			EMSUser emsUser = loginUser.EMSUser;
			if (emsUser != null) {
				// Returns an empty string when no user or EMSUser is stored.
				return emsUser.UserName;
			}
		}
		return "";
	}

	/**
	 * 获取ERP用户ID
	 *
	 * @return
	 */
	public int getEmsUid() {
		LoginUser loginUser = getLoginUser();
		if (loginUser != null) {
			EMSUser emsUser = loginUser.EMSUser;
			if (emsUser != null) {
				// The value 0 when no user is stored is the suffix that per-user keys fall back
				// to.
				return emsUser.EMSUID;
			}
		}
		return 0;
	}

	/**
	 * 获取用户token
	 *
	 * @return
	 */
	public String getUserTokenStr() {
		// The second getLoginUser() call reuses the cached user. An empty string means no user is
		// stored.
		if (getLoginUser() != null)
			return getLoginUser().Token;
		return "";
	}

	/**
	 * 首页底部功能区自定义
	 */
	private final String YT_COMMON_FUNCTION = "YT_COMMON_FUNCTION";

	public String getEcScCode() {
		// Joins the enterprise code and the shop code with an underscore, e.g. 12 and 305 give
		// "12_305".
		return getInstance().getEnterpriseCode() + "_" + getInstance().getShopCode();
	}

	private String getEmsUidKey(String bsLogic) {
		// The suffix is read at call time, so the same bsLogic maps to different keys before and
		// after login or logout.
		return bsLogic + "_" + getEmsUid();
	}

	public void setCommonFunctions(HomeCommonFunctionDatas datas) {
		mHomeCommonFunctionDatas = datas;
		// The key is built before anything is written, so all three copies use the same user
		// suffix.
		String key = getEmsUidKey(YT_COMMON_FUNCTION);
		// The third argument is one day in milliseconds, 86,400,000. A null value is cached as an
		// empty string.
		DBHelper.getInstance().insertCache(key, datas == null ? "" : JSON.toJSONString(datas), TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
		// Null removes the MMKV entry rather than storing an empty string, so the synchronous
		// getter sees it as missing.
		if (datas == null) {
			MMKV.defaultMMKV().remove(key);
		} else {
			MMKV.defaultMMKV().encode(key, JSON.toJSONString(datas));
		}

	}

	public void getHomeCommonFunctionDatas(LoadResultCallback<HomeCommonFunctionDatas> callback) {
		// A memory hit calls back directly. The field is not keyed by user, so it holds whatever
		// was last set until clear() or another set. Otherwise DBHelper is queried under the
		// current user's key.
		if (mHomeCommonFunctionDatas != null)
			callback.onResultList(mHomeCommonFunctionDatas);
		else
			DBHelper.getInstance().queryCache(getEmsUidKey(YT_COMMON_FUNCTION), HomeCommonFunctionDatas.class, callback);
	}

	public void setMajorImportant(boolean showMajorImportant) {
		// Scoped to the ERP user through getEmsUidKey. Reads default to false when unset.
		mMMKV.encode(getEmsUidKey(YT_MAJOR_IMPORTANT), showMajorImportant);
	}

	public boolean getMajorImportant() {
		return mMMKV.getBoolean(getEmsUidKey(YT_MAJOR_IMPORTANT), false);
	}


	/***
	 * 重点关注首页是否隐藏
	 */
	private final String YT_MAJOR_IMPORTANT = "YT_MAJOR_IMPORTANT";


	/**
	 * 存储桌面显示功能的数据
	 *
	 * @param datas
	 */

	public void setDeskTopComFunctionData(FunctionItem datas) {
		try {
			if (datas == null) {
				// Unlike the common functions, this key is not per user, so every user on the
				// device shares it.
				MMKV.defaultMMKV().removeValueForKey("DESKTOP_COM_FUNCTION");
			} else {
				MMKV.defaultMMKV().encode("DESKTOP_COM_FUNCTION", JSON.toJSONString(datas));
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}

	}

	/**
	 * 功能的数据
	 *
	 * @return
	 */

	public FunctionItem getDeskTopComFunctionData() {
		try {
			// Returns null when the entry is blank or missing. A parse failure is logged and also
			// yields null.
			String json = MMKV.defaultMMKV().getString("DESKTOP_COM_FUNCTION", null);
			if (!StringUtils.isBlank(json)) {
				return JSON.parseObject(json, FunctionItem.class);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return null;
	}
}
