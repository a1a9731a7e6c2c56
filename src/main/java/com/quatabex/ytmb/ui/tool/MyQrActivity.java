/*
 * Shows a QR code for a fixed string. The bitmap is encoded on a pool thread at 80% of the screen
 * width and then set on the UI thread, where the loading bar is also hidden. The bitmap is
 * recycled when the activity is destroyed.
 */
package com.quatabex.ytmb.ui.tool;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.ui.qrcode.common.QRCodeEncoder;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;

/**
 * 我的二维码
 * ClassName: MyQrActivity.java
 */
public class MyQrActivity extends BaseNoTitleActivity {
	private ImageView qrImage;
	private Bitmap qrBitmap;
	private ContentLoadingProgressBar loadingBar;

	@Override
	public int getPageLayout() {
		return R.layout.my_qr_activity;
	}

	@Override
	public void init() {
		initView();
		initData();
	}

	public void initData() {
		ThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// The size is 80% of the screen width, so a 1080px screen gives 864.
				qrBitmap = QRCodeEncoder.syncEncodeQRCode("sample_user", (int) (ScreenUtils.getScreenWidth() * 0.8));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (qrBitmap != null) {
							qrImage.setImageBitmap(qrBitmap);
						}
						// The bar is hidden even when encoding returned null, which leaves the
						// image empty.
						loadingBar.hide();
					}
				});
			}
		});
	}

	public void initView() {
		initActionBar("我的二维码").setDividerVisible(false);
		qrImage = (ImageView) getView(R.id.iv_my_qr);
		loadingBar = (ContentLoadingProgressBar) getView(R.id.pb_qr_loading);
	}

	@Override
	protected void onDestroy() {
		// The bitmap is recycled before the base class tears down the activity.
		ImageUtils.recycleBitmap(qrBitmap);
		super.onDestroy();
	}
}
