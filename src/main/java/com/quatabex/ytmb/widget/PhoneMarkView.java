/*
 * Runs one floating overlay window that shows the stored customer or contact record for a phone
 * number and lets the user drag it around. The expected order is getInstance(), then init() to
 * inflate the view and apply the saved position, then create() (directly or through
 * requestPermission) to attach it to the WindowManager. After that, show() looks the number up in
 * the local database, fills the views through setData() and starts a network refresh. hide() hides
 * the window and schedules another refresh ten seconds later. The window position and the fold
 * state are saved through CacheHelper, and mCustomerInformation and isShow are shared between
 * these paths.
 */
package com.quatabex.ytmb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.CustomerInformation;
import com.quatabex.ytmb.db.LoadResultCallback;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.ems.EMSCustomerAndLinkmanDatas;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.FloatWindowPermission.FloatPermissionListener;
import com.quatabex.ytmb.util.FloatWindowPermission.FloatWindowManager;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.DelayedTaskDispatcher;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.ScreenUtils;

import java.util.List;

public class PhoneMarkView implements View.OnClickListener {

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance()
     * publishes a fully constructed object.
     */
    private static volatile PhoneMarkView mInstance;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mView;
    private int mX, mY;
    /**
     * Record currently on screen; the network refresh compares it by identity to drop results for
     * a record that has since been replaced.
     */
    private CustomerInformation mCustomerInformation;
    /**
     * Last number passed to show(), reused by the close button when it hides the window.
     */
    private String mobile;
    private List<CustomerInformation> mCustomerInformationData;

    private TextView mSellerName, mUserAddress, mUserName,
            mStoreName, mSalesResponsibility, mServiceResponsibility,
            mStoreTitle, mSalesResponsibilityTitle, mServiceResponsibilityTitle;
    private ButtonCustom mUserType;
    private TextView mMarkFold;
    private TextView mMarkClose;
    private LinearLayout mUserInfoLayout,
            mStoreLayout, mSalesResponsibilityLayout, mServiceResponsibilityLayout;

    /**
     * True while the view is attached to the WindowManager; create() returns early while it is
     * set.
     */
    private boolean isCreated = false;
    /**
     * Set after a successful lookup and cleared only by a forced hide, letting show(..., false)
     * re-reveal the window without querying again.
     */
    private boolean isShow = false;
    /**
     * Its callback handles no messages, so it only runs the delayed runnables posted by
     * queryPhoneData4Net4Hide().
     */
    private DelayedTaskDispatcher mHandler = new DelayedTaskDispatcher(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private PhoneMarkView() {
        mContext = AppLifecycle.getAppContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the window to whatever is beneath it, and
        // NOT_FOCUSABLE keeps key input away from the overlay.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older versions keep the
        // priority-phone type set above.
        if (Build.VERSION.SDK_INT >= 26) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//8.0新特性
        }

        // A saved position wins; otherwise the window is centred horizontally at 20% of screen
        // height.
        int coordinate[] = CacheHelper.getInstance().getPhoneMarkCoordinate();
        if (coordinate != null) {
            this.coordinate = coordinate;
        } else {
            coordinate = new int[2];
            // Example with a 1080x1920 screen: the window is 712.8 wide, so x = (1080 - 712.8) / 2
            // = 183.6, truncated to 183, and y = 1920 * 0.2 = 384.
            coordinate[0] = (int) ((ScreenUtils.getScreenWidth() - (double) ScreenUtils.getScreenWidth() * 0.66) / 2);
            coordinate[1] = (int) (ScreenUtils.getScreenHeight() * 0.2f);
            this.coordinate = coordinate;
        }

        mLayoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.66);
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP|START makes x and y offsets from the top-left corner, which matches the raw screen
        // coordinates used while dragging.
        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
    }

    /**
     * Shows or hides the detail section and sets the toggle label to "收起" when expanded or "展开"
     * when folded.
     */
    private void changeUserInfoLayout(boolean expand) {
        mUserInfoLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
        mMarkFold.setText(expand ? "收起" : "展开");
    }

    public static PhoneMarkView getInstance() {
        if (mInstance == null) {
            synchronized (PhoneMarkView.class) {
                if (mInstance == null) {
                    mInstance = new PhoneMarkView();
                }
            }
        }
        return mInstance;
    }

    private int getX() {
        return mLayoutParams.x;
    }

    private int getY() {
        return mLayoutParams.y;
    }

    /**
     * Dragging moves the window by the distance between consecutive events. The listener returns
     * false, so it never marks the touch as consumed.
     */
    private void initTouchEvent() {
        mView.setOnTouchListener(new View.OnTouchListener() {

            int newX, newY;
            float changeX, changeY;
            float lastX, lastY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move adds only the step since the previous event, because
                        // lastX/lastY are reset after every move. Example: lastX 500, raw 520,
                        // window x 183 gives a new x of 203.
                        changeX = event.getRawX() - lastX;
                        changeY = event.getRawY() - lastY;
                        newX = (int) (getX() + changeX);
                        newY = (int) (getY() + changeY);
                        updateXY(newX, newY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Refreshes the current record from the network on the network executor. The request uses the
     * record's 编号 and 联络人员Id, and mobile appears only in the log text. Nothing happens when no
     * record is current.
     */
    private void queryPhoneData4Net(final String mobile) {
        if (mCustomerInformation != null) {
            // Captured so the main-thread step can tell whether show() replaced the record while
            // the request was running.
            final CustomerInformation requested = mCustomerInformation;
            SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                @Override
                public void run() {
                    try {
                        JResult result = EMSAPIBusiHelper.getInstance().CallReminder4GetCustomerAndLinkman(null,
                                requested.编号, requested.联络人员Id, 10, 1);
                        if (result.isOk()) {
                            EMSCustomerAndLinkmanDatas datas = JSON.parseObject(result.ResponseData.toJSONString(),
                                    EMSCustomerAndLinkmanDatas.class);
                            // Only the first returned entry is used.
                            if (datas != null && datas.Datas.size() > 0) {
                                final CustomerInformation updated = datas.Datas.get(0);
                                // The phone number is reduced to digits before saving, the same
                                // form show() uses as its lookup key.
                                updated.电话 = StringUtils.extractDigits(updated.电话);
                                DBHelper.getInstance().getDataBase().getCustomerInformationDao().insert(updated);
                                // View changes go through the main thread; the database insert
                                // above still happens even if the result is not displayed.
                                SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If another record became current in the meantime, the
                                        // stale result is saved but not shown.
                                        if (mCustomerInformation == requested) {
                                            mCustomerInformation = updated;
                                            setData(updated);
                                        }
                                    }
                                });
                                LogUtils.logString("更新来电号码：" + mobile + "数据成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 十秒后重新从网络查询该号码的数据
     *
     * @param mobile
     */
    private void queryPhoneData4Net4Hide(String mobile, boolean fold) {
        // Blank numbers schedule nothing. The delay is 1000 * 10 = 10,000 ms, and the refresh
        // reads mCustomerInformation when it runs, not when it is scheduled.
        if (!StringUtils.isBlank(mobile)) {
            final String finalMobile = StringUtils.extractDigits(mobile);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryPhoneData4Net(finalMobile);
                }
            }, 1000 * 10);
        }
    }

    private int[] coordinate;

    /**
     * Keeps mX/mY, the layout params and the coordinate array in step, applies them to the window
     * and saves them on every move, so the constructor restores the last position.
     */
    private void updateXY(int x, int y) {
        mX = x;
        mY = y;
        mLayoutParams.x = mX;
        mLayoutParams.y = mY;
        // Changes the same array the constructor loaded, in place.
        coordinate[0] = x;
        coordinate[1] = y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
        CacheHelper.getInstance().setPhoneMarkCoordinate(coordinate);
    }

    /**
     * Returns early while attached. destroy() removes any leftover attachment before adding the
     * view. If adding fails, the flag stays false so a later call tries again.
     */
    public void create() {
        try {
            if (isCreated) {
                return;
            }
            destroy();
            mWindowManager.addView(mView, mLayoutParams);
            isCreated = true;
            LogUtils.logString("悬浮框已创建");
        } catch (Exception e) {
            e.printStackTrace();
            isCreated = false;
        }
    }

    /**
     * Removes the view only when it has a parent. mView is read without a null check, so init()
     * must have run first.
     */
    public void destroy() {
        if (mView.getParent() != null) {
            mWindowManager.removeView(mView);
        }
        isCreated = false;
    }

    /**
     * Blank values are shown as "*".
     */
    public String getDataStr(String data) {
        return StringUtils.isBlank(data) ? "*" : data;
    }

    /**
     * A forced hide clears isShow so the next show() queries again; a non-forced hide keeps it for
     * a quick re-reveal. The refresh is scheduled even when mView is null.
     */
    public void hide(String phone, boolean force) {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            if (force) {
                isShow = false;
            }
            LogUtils.logString("悬浮框已隐藏");
        }
        queryPhoneData4Net4Hide(phone, false);
    }

    /**
     * Must run before create(), show() or destroy(), because they rely on mView. It applies the
     * saved coordinate, starts hidden, restores the fold state and returns this for chaining.
     */
    public PhoneMarkView init() {
        mLayoutParams.x = mX = coordinate[0];
        mLayoutParams.y = mY = coordinate[1];
        // Inflated without a parent because the WindowManager becomes its parent in create().
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_phone_mark, null);
        mView.setVisibility(View.GONE);
        mMarkFold = mView.findViewById(R.id.tv_mark_fold);
        mMarkClose = mView.findViewById(R.id.tv_mark_close);
        mSellerName = mView.findViewById(R.id.tv_seller_name);
        mUserAddress = mView.findViewById(R.id.tv_user_address);
        mUserName = mView.findViewById(R.id.tv_user_name);
        mUserType = mView.findViewById(R.id.tv_user_type);
        mUserInfoLayout = mView.findViewById(R.id.ll_user_info);

        mStoreLayout = mView.findViewById(R.id.ll_store);
        mSalesResponsibilityLayout = mView.findViewById(R.id.ll_sales_responsibility);
        mServiceResponsibilityLayout = mView.findViewById(R.id.ll_service_responsibility);

        mStoreName = mView.findViewById(R.id.tv_store);
        mSalesResponsibility = mView.findViewById(R.id.tv_sales_responsibility);
        mServiceResponsibility = mView.findViewById(R.id.tv_service_responsibility);

        mStoreTitle = mView.findViewById(R.id.tv_store_title);
        mSalesResponsibilityTitle = mView.findViewById(R.id.tv_sales_responsibility_title);
        mServiceResponsibilityTitle = mView.findViewById(R.id.tv_service_responsibility_title);

        mMarkFold.setOnClickListener(this);
        mMarkClose.setOnClickListener(this);
        changeUserInfoLayout(CacheHelper.getInstance().getPhoneMarkViewInfoState());
        initTouchEvent();
        return this;
    }

    @Override
    public void onClick(View v) {
        // Fold flips the detail section according to its current visibility and saves the
        // resulting state. Close does a forced hide for the last shown number.
        switch (v.getId()) {
            case R.id.tv_mark_fold:
                changeUserInfoLayout(mUserInfoLayout.getVisibility() != View.VISIBLE);
                CacheHelper.getInstance().setPhoneMarkViewInfoState(mUserInfoLayout.getVisibility() == View.VISIBLE);
                break;
            case R.id.tv_mark_close:
                hide(mobile, true);
                break;
            default:
                break;
        }
    }

    /**
     * Once permission is granted, the window is attached before the caller's listener is told.
     */
    public void requestPermission(Context context, final FloatPermissionListener listener) {
        FloatWindowManager.getInstance().requestPermission(context, new FloatPermissionListener() {
            @Override
            public void onSuccess() {
                create();
                listener.onSuccess();
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    /**
     * Fills every field from one record. The customer and contact cases reuse the same two rows
     * and only change their titles.
     */
    public void setData(CustomerInformation info) {
        try {
            mSellerName.setText(info.编号 + "/" + info.名称);
            String userType = info.分组;
            // 类型 "A" with 分组 "B" gives "A/B". If either is blank, 类型 alone is used, and a blank 类型
            // hides the label.
            if (!StringUtils.isBlank(userType) && !StringUtils.isBlank(info.类型)) {
                userType = info.类型 + "/" + userType;
            } else {
                userType = info.类型;
            }
            mUserType.setText(userType);
            UiUtils.setVisible(mUserType, !StringUtils.isBlank(userType));

            // A customer shows 客户简称, or 电话 when that is blank. A contact shows 联络人姓名 with any
            // non-blank 部门 and 职务 in full-width brackets, for example name（Sales，Manager）.
            String usernameStr;
            if (info.isCustomer()) {//客户
                if (!StringUtils.isBlank(info.客户简称)) {
                    usernameStr = info.客户简称;
                } else {
                    usernameStr = info.电话;
                }
            } else {//联络人
                usernameStr = info.联络人姓名;
                if (!StringUtils.isBlank(info.部门) && !StringUtils.isBlank(info.职务)) {
                    usernameStr += String.format("（%s，%s）", info.部门, info.职务);
                } else if (!StringUtils.isBlank(info.部门)) {
                    usernameStr += String.format("（%s）", info.部门);
                } else if (!StringUtils.isBlank(info.职务)) {
                    usernameStr += String.format("（%s）", info.职务);
                }
            }
            mUserName.setText(usernameStr);
            mUserAddress.setText(info.地址);
            UiUtils.setVisible(mUserAddress, !StringUtils.isBlank(info.地址));

            if (info.isCustomer()) {//客户
                mSalesResponsibility.setText(getDataStr(info.销售负责));
                mServiceResponsibility.setText(getDataStr(info.服务负责));
                mSalesResponsibilityTitle.setText("销售负责");
                mServiceResponsibilityTitle.setText("服务负责");
            } else {//联络人
                mSalesResponsibility.setText(getDataStr(info.负责人员));
                mServiceResponsibility.setText(getDataStr(info.联络人员类型));
                mSalesResponsibilityTitle.setText("负责人员");
                mServiceResponsibilityTitle.setText("人员类型");
            }

            // The store row is hidden when 连锁门店 is blank, but its text is still set, to "*".
            UiUtils.setVisible(mStoreLayout, !StringUtils.isBlank(info.连锁门店));
            mStoreName.setText(getDataStr(info.连锁门店));

        } catch (Exception e) {
            // The exception is only printed, so fields set before the failure keep their new
            // values.
            e.printStackTrace();
        }
    }

    public void show(final String mobile, final boolean force) {
        this.mobile = mobile;

        // A non-forced call after a successful lookup just makes the view visible again and skips
        // the query.
        if (mView != null && !force && isShow) {
            mView.setVisibility(View.VISIBLE);
            return;
        }
        if (mView == null || StringUtils.isBlank(mobile)) {
            // An empty number is passed so hide() schedules no network refresh.
            hide("", true);
            return;
        }

        try {
            final String finalMobile = StringUtils.extractDigits(mobile);
            // The lookup key is the digits-only number plus the cached enterprise and shop codes.
            DBHelper.getInstance().queryCustomerInformation(finalMobile, CacheHelper.getInstance().getEnterpriseCode(),
                    CacheHelper.getInstance().getShopCode(), new LoadResultCallback<List<CustomerInformation>>() {
                        @Override
                        public void onResultList(List<CustomerInformation> results) {
                            if (results != null && results.size() > 0) {
                                if (AppLifecycle.isDebugEnabled()) {
                                    LogUtils.logString("来电显示查询的数量:" + results.size() + "结果:" + JSON.toJSONString(results));
                                }
                                // The first match becomes current before queryPhoneData4Net()
                                // runs, because that method reads mCustomerInformation.
                                mCustomerInformationData = results;
                                mCustomerInformation = mCustomerInformationData.get(0);
                                mView.setVisibility(View.VISIBLE);
                                setData(mCustomerInformation);
                                queryPhoneData4Net(finalMobile);
                                isShow = true;
                                LogUtils.logString("悬浮框已显示");
                            } else {
                                // With no match, a forced hide clears isShow, so the next show()
                                // queries again.
                                hide("", true);
                            }

                        }
                    });

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
