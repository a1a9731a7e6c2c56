/*
 * Shows only a non-cancelable dialog saying the login session is no longer valid, with buttons to
 * log in again or to exit. A static weak reference holds the current dialog, so each new intent
 * dismisses the previous one before building another from its busCode and busMsg extras. Either
 * button ends by finishing the activity without animation, and any failure while building the
 * dialog clears the login state instead.
 */
package com.quatabex.ytmb.ui.tool;

import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.ResultCallback;
import com.quatabex.ytmb.sandbox.model.JResult;

import java.lang.ref.WeakReference;

/**
 * 重新登录弹框页面，确保屏幕中只有一个弹框。
 * ClassName: ReLoginActivity.java
 */
public class ReLoginActivity extends BaseNoTitleActivity {
	/**
	 * Self reference used as the context for clearLoginState inside the dialog callbacks.
	 */
	private ReLoginActivity activity;

	/**
	 * Static so a later intent or instance can dismiss the dialog already showing; weak so the
	 * reference alone does not keep the dialog alive.
	 */
	private static WeakReference<MaterialDialog> dialogRef;

	public void dismissDialog() {
		if (dialogRef != null && dialogRef.get() != null) {
			dialogRef.get().dismiss();
		}
	}

	@Override
	public void finish() {
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	public int getPageLayout() {
		return R.layout.activity_dialog;
	}

	@Override
	public void init() {
		activity = this;
		// The launching intent goes through the same path as later intents.
		onNewIntent(getIntent());
	}

	/**
	 * Back is ignored, so the dialog must be answered with one of its buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		try {
			dismissDialog();
			String bus_code = getIntent().getStringExtra("busCode");
			String bus_msg = getIntent().getStringExtra("busMsg");
			String msg = "异常码：" + bus_code + "\n当前账号状态失效";
			// "518" gets its own connection text; any code other than "ERROR_EMS_HEARTBEAT" gets
			// the generic text with the code, so only that code keeps busMsg from the extras.
			if (bus_code.equals("518")) {
				bus_msg = "与管理软件服务器连接中断，请重新登录。";
			} else if (bus_code.equals("505") || bus_code.equals("506") || !bus_code.equals("ERROR_EMS_HEARTBEAT")) {
				bus_msg = msg;
			}

			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.title("提示");
			builder.content(bus_msg);
			builder.cancelable(false);

			String re_txt = "重新登录";
			if (!TextUtils.isEmpty(re_txt)) {
				builder.positiveText("重新登录");
				builder.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// BusHelper's re-login flag is set to false before the re-login starts.
						BusHelper.SetReLoginIng(false);
						LoginBusioperator.reLogin(context, new ResultCallback<JResult>() {

							@Override
							public void onSuccess(JResult success) {
								// The activity finishes whether re-login succeeds or fails.
								recycle();
							}

							@Override
							public void onError() {
								recycle();
							}

						});
						dismissDialog();
					}
				});
			}

			String neg_txt = "退出";
			if (!TextUtils.isEmpty(neg_txt)) {
				builder.negativeText("退出");
				builder.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						UserApi.getInstance().clearLoginState(activity);
						dismissDialog();
						recycle();
					}
				});
			}
			dialogRef = new WeakReference<>(builder.build());
			dialogRef.get().show();
		} catch (Exception e) {
			// Any failure, such as a missing busCode extra, ends here, and the login state is
			// cleared.
			e.printStackTrace();
			// 清除所有登录状态
			UserApi.getInstance().clearLoginState(activity);
		}
		super.onNewIntent(intent);
	}

	public void recycle() {
		finish();
		// Calling this right after finish suppresses the exit animation.
		overridePendingTransition(0, 0);
	}
}
