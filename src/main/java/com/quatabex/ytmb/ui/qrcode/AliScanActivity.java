/*
 * Drives a camera QR/barcode scanning screen: init builds the scan service, wires the preview
 * surface, scan view and action bar, then asks for camera permission and starts scanning once it
 * is granted. The bqcCallback object receives camera events: after parameters are reported it
 * stores postcode and configures preview and recognition, and each shown preview frame reapplies
 * the scan area. Decoded codes reach the callback built by makeScanResultCallback, which stops the
 * engine, opens the result page in auto mode or during manual recognition, then resumes scanning.
 * The pauseOrResume, isJumpPage and scanSuccess flags keep lifecycle callbacks and results in
 * step, while album images are decoded on a background executor.
 */
package com.quatabex.ytmb.ui.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alipay.mobile.bqcscanservice.c_2;
import com.alipay.mobile.bqcscanservice.e_2;
import com.alipay.mobile.bqcscanservice.i.d_2;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.qrcode.widget.APTextureView;
import com.quatabex.ytmb.qrcode.widget.ScanView;
import com.quatabex.ytmb.barcode.BarcodeDecoder;
import com.quatabex.ytmb.scan.type.ScanHandler;
import com.quatabex.ytmb.scan.type.ScanType;
import com.quatabex.ytmb.scan2.ScanController;
import com.quatabex.ytmb.util.AlbumUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NavigationUtil;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.StringUtils;

/**
 * Also serves as the checkbox listener and the ScanHandler state listener, passing itself to
 * startScan in autoStartScan.
 */
public class AliScanActivity extends BaseNoTitleActivity implements CompoundButton.OnCheckedChangeListener,
        ScanHandler.ScanStateListener {

    // 相机扫描核心模块
    private e_2 bqcScanService;
    /**
     * Taken from bqcScanService in init; its k call in onPause uses postcode from
     * onParametersSetted.
     */
    private com.alipay.mobile.bqcscanservice.f_2 cameraScanHandler;
    // 扫码回调接口
    private com.alipay.mobile.bqcscanservice.a bqcCallback = new com.alipay.mobile.bqcscanservice.a() {
        @Override
        public void onCameraOpened() {
            if (pauseOrResume == -1) {
            }
        }

        @Override
        public void onError(c_2 error) {
            // Errors that arrive while paused (pauseOrResume -1) are dropped, so no dialog appears
            // for a screen that is not in front.
            if (pauseOrResume == -1) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            // runOnUiThread is needed because the dialog touches views; confirming it closes the
            // screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog("无法获取摄像头数据，请检查是否已经打开摄像头权限。", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    });
                }
            });
        }

        @Override
        public void onParametersSetted(final long pcode) {
            // bqcServiceSetup must be true before configPreviewAndRecognitionEngine runs, since
            // that method returns early while the flag is false.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postcode = pcode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine();
                    }
                });
            }
        }

        @Override
        public void onPreviewFrameShow() {
            if (pauseOrResume == -1) {
                return;
            }
            if (!isAlive()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on every shown frame, but initScanRect computes scanRect only once and
                    // afterwards just reapplies the cached rect.
                    initScanRect();
                }
            });
        }

        @Override
        public void onSurfaceAvaliable() {
            if (pauseOrResume == -1) {
                return;
            }
            if (bqcScanService != null) {
                cameraScanHandler.h();
            }
        }

        public void onCameraAutoFocus(boolean success) {
        }

        @Override
        public void onCameraReady() {
        }

        public void onOuterEnvDetected(boolean detected) {
        }
    };
    // 相机初始化完毕
    private boolean bqcServiceSetup;
    // 扫描引擎控制器， 主要控制图片的识别方式
    private ScanHandler scanHandler;
    // 扫描类型
    private ScanType mScanType = ScanType.SCAN_MA;
    // 是否第一次自动开启扫描
    private boolean firstAutoStarted = false;
    // 相机权限是否获取,
    private boolean isPermissionGranted = false;
    // 当前控制状态, 0表示初始化，1表示已恢复扫描，-1表示已暂停
    private int pauseOrResume = 0;
    // 是否已扫出结果
    private boolean scanSuccess = false;
    // 相机参数设置完成后返回的标识，释放相机时使用
    private long postcode = -1;
    /**
     * Null until the first preview frame; filled lazily in initScanRect and reused after that.
     */
    private Rect scanRect;
    private BaseActionBarWidget mActionBarWidget;
    private ImageView mScanImg;
    // 是否正在识图
    private boolean isRecognizeIng = false;

    // 自动扫描与手动扫描
    private CheckBox mBtnAutoSpot;
    private CheckBox mBtnManualSpot;
    // 是否快速扫描模式
    private boolean isQuickSpot = true;
    /**
     * Visible only in manual mode; its text switches between the start and cancel labels in
     * changeOpenScanState.
     */
    private CheckBox mBtnStarScan;
    /**
     * Built from bqcScanService in init, handed to mScanView, and stopped in onDestroy.
     */
    private ScanController autoZoomOperator;
    private APTextureView mSurfaceView;
    private ScanView mScanView;
    /**
     * Set once the result page is opened; it blocks further navigation until startSpot clears it
     * on resume, or until navigation throws.
     */
    private boolean isJumpPage = false;

    /**
     * Called from both init and onParametersSetted; it does nothing until the surface exists and
     * parameters have been reported, so whichever of the two happens second does the work.
     * forceApply is true so setScanType reapplies the type even when it has not changed.
     */
    private void configPreviewAndRecognitionEngine() {
        if (mSurfaceView == null || !bqcServiceSetup) {
            return;
        }
        bqcScanService.j(mSurfaceView);
        cameraScanHandler.h();
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.bindService(bqcScanService);
        }
        scanHandler.setContinuous(false);
        setScanType(mScanType, true);
    }

    /**
     * 开始预览并启动扫描
     **/
    public void autoStartScan() {
        // Registers the callback, starts the engine scan, then starts preview; any exception is
        // printed and swallowed, leaving the screen without a running preview.
        try {
            cameraScanHandler.g(this, bqcCallback);
            scanHandler.startScan(this, this);
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开始识别
     **/
    public void changeOpenScanState(boolean isChecked) {
        // Results are forwarded only while this flag or isQuickSpot is true; the setChecked call
        // here does not re-enter the toggle logic, because onCheckedChanged ignores changes that
        // were not pressed by the user.
        isRecognizeIng = isChecked;
        mBtnStarScan.setText(isRecognizeIng ? "取消识别" : "开始识别");
        mBtnStarScan.setChecked(isRecognizeIng);
    }

    /**
     * 切换自动/手动识别模式
     **/
    public void changeSpotMode() {
        // Setting both boxes from one flag makes them act as a radio pair; the chosen mode is
        // saved and read back in init.
        mBtnAutoSpot.setChecked(isQuickSpot);
        mBtnManualSpot.setChecked(!isQuickSpot);
        mBtnStarScan.setVisibility(isQuickSpot ? View.GONE : View.VISIBLE);
        mScanView.setTips(isQuickSpot ? "将二维码/条码放入框内，即可自动扫描" : "将二维码/条码放入框内，点击开始识别按钮");
        CacheHelper.getInstance().setScanQrSpot(isQuickSpot);
    }

    /**
     * 解析相册中的二维码图片
     *
     * @param path 图片路径
     */
    public void decodeQRCode(final String path) {
        // Decoding runs on the background executor and the outcome is handled on the UI thread;
        // stopSpot runs in both branches, and preview restarts only when nothing was found (result
        // null).
        showLoading("正在努力识别中...");
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = BarcodeDecoder.decodeSampledBitmap(path);
                final String result = BarcodeDecoder.decodeBitmap(bitmap);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopSpot();
                        hideLoading();
                        if (result != null) {
                            scanResultJumpAction(result);
                        } else {
                            DialogUtils.showSingleButtonDialog(context, "未发现二维码/条形码", "确定", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                }
                            });
                            startPreview();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        /** 初始化核心模块 **/
        bqcScanService = new d_2();
        bqcScanService.h();
        bqcScanService.o(this, bqcCallback);

        // 获取单独的相机管理接口
        cameraScanHandler = bqcScanService.c();
        // Created here, so the lazy creation in configPreviewAndRecognitionEngine and startSpot
        // only applies when scanHandler is null.
        scanHandler = new ScanHandler();
        scanHandler.bindService(bqcScanService);

        // 初始化相机展示用的的surfaceView
        mSurfaceView = (APTextureView) getView(R.id.surfaceView);
        // Returns early at this point unless onParametersSetted has already run; otherwise that
        // callback repeats the call later.
        configPreviewAndRecognitionEngine();

        //初始化自动对焦条
        mScanView = (ScanView) getView(R.id.top_view);
        mScanView.attachActivity(this);
        autoZoomOperator = new ScanController(bqcScanService);
        mScanView.setAutoZoomOperator(autoZoomOperator);
        mScanView.setBQCScanService(bqcScanService);

        //actionbar
        mActionBarWidget = initActionBar("二维码/条码");
        // Stops the engine and clears manual recognition before the album opens; the picked image
        // comes back through onActivityResult.
        mActionBarWidget.setRightButton("相册", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View view) {
                stopSpot();
                changeOpenScanState(false);
                AlbumUtils.openAlbum(context);
            }
        });
        mActionBarWidget.setDividerVisible(false);
        // Transparent bars let the camera preview show behind the action bar and status bar.
        mActionBarWidget.setBackgroundColor(Color.TRANSPARENT);
        mImmersionBar.statusBarColorInt(Color.TRANSPARENT);
        mImmersionBar.navigationBarColorInt(Color.BLACK);
        mImmersionBar.init();

        //自动扫描与手动扫描
        mBtnStarScan = (CheckBox) getView(R.id.btn_open_scan);
        mBtnStarScan.setOnCheckedChangeListener(this);
        mBtnAutoSpot = (CheckBox) getView(R.id.btn_auto_spot);
        mBtnAutoSpot.setOnCheckedChangeListener(this);
        mBtnManualSpot = (CheckBox) getView(R.id.btn_manual_spot);
        mBtnManualSpot.setOnCheckedChangeListener(this);
        // The saved mode is restored before changeSpotMode, which updates the buttons and then
        // writes the value back.
        isQuickSpot = CacheHelper.getInstance().getScanQrSpot();
        changeSpotMode();
        // On success firstAutoStarted becomes true, so startSpot does not start scanning a second
        // time; onPause clears it, so later resumes do start scanning.
        PermissionUtils.requestPermission(context, "android.permission.CAMERA", new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                isPermissionGranted = true;
                firstAutoStarted = true;
                try {
                    autoStartScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void initScanRect() {
        mScanView.resetScanArea();

        // 扫描区域只计算一次
        if (null == scanRect) {
            // Computed from the camera preview size and the surface size as laid out when the
            // first frame shows.
            scanRect = mScanView.calculateScanRect(bqcScanService.b(),
                    mSurfaceView.getWidth(),
                    mSurfaceView.getHeight());

            // 按取景框宽度放大预览，倍数限制在1到1.5之间
            final float cropWidth = mScanView.getCropWidth();
            // Skipped when no crop width is known, so the division below never uses zero.
            if (cropWidth > 0) {
                float screenWidth = ScreenUtils.getScreenWidth();
                float screenHeight = ScreenUtils.getScreenHeight();
                // Example: with screen width 1080, a crop width of 800 gives 1.35 (kept), 600
                // gives 1.8 (capped to 1.5), and 1200 gives 0.9 (raised to 1); the pivot is the
                // screen centre, so the zoom stays centred.
                float scale = screenWidth / cropWidth;
                scale = scale >= 1 ? scale : 1;
                scale = scale > 1.5f ? 1.5f : scale;
                final Matrix transMatrix = new Matrix();
                transMatrix.setScale(scale, scale,
                        screenWidth / 2,
                        screenHeight / 2);
                mSurfaceView.setTransform(transMatrix);
            }
        }
        LogUtils.logObject("测试数据" + JSON.toJSONString(scanRect));
        // 设置扫描区域
        bqcScanService.l(scanRect);
    }

    @Override
    public com.alipay.mobile.bqcscanservice.b.a makeScanResultCallback(ScanType type) {
        if (type == ScanType.SCAN_MA) {
            return new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public void onResultMa(final com.alipay.mobile.mascanengine.e_2 qrResult) {
                    // The engine is stopped and cleared first so no further result arrives while
                    // this one is handled; restartScan then resumes it and clears scanSuccess
                    // again.
                    scanSuccess = true;
                    // 扫出结果后，停掉引擎的扫描线程
                    if (null != scanHandler) {
                        scanHandler.stopScan();
                        scanHandler.clearResult();
                    }

                    if (qrResult != null) {
                        String rawStr = qrResult.b;
                        LogUtils.logObject("扫描结果：" + rawStr);
                        // Example: in manual mode with the start button unchecked, both flags are
                        // false, so the code is dropped and scanning simply resumes.
                        if (isRecognizeIng || isQuickSpot) {
                            changeOpenScanState(false);
                            scanResultJumpAction(rawStr);
                        }
                    }

                    // 重新扫描
                    restartScan();
                }

                @Override
                public void onGetAvgGray(int avg) {
                    // Forwards the frame's average gray level to the scan view; skipped if the
                    // view is not set up yet.
                    if (null != mScanView) {
                        mScanView.onGetAvgGray(avg);
                    }
                }
            };
        }
        return null;
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_a_li_scan;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK album result carrying data is handled; the Uri is turned into a file path
        // before decoding.
        if (requestCode == AlbumUtils.REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK && intent != null) {
            stopSpot();  //结束扫描
            Uri uri = intent.getData();
            String path = ImageUtils.getFilePathFromUri(uri, context);
            decodeQRCode(path);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made from code through setChecked are ignored here; only user taps change the
        // mode or the recognition state.
        if (!buttonView.isPressed()) {
            return;
        }
        int id = buttonView.getId();
        switch (id) {
            case R.id.btn_open_scan:
                // Toggles from the stored flag rather than isChecked, so the button state always
                // follows isRecognizeIng.
                changeOpenScanState(!isRecognizeIng);
                break;
            case R.id.btn_auto_spot:
                isQuickSpot = true;
                changeSpotMode();
                break;
            case R.id.btn_manual_spot:
                isQuickSpot = false;
                changeSpotMode();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Each resource is null-checked before release; the handler is unbound before it is
        // destroyed.
        super.onDestroy();

        // Activity销毁时停止扫描服务
        if (null != bqcScanService) {
            bqcScanService.i();
        }
        if (scanHandler != null) {
            scanHandler.unbind();
            scanHandler.destroy();
        }

        if (mScanView != null) {
            mScanView.releaseView();
        }

        if (autoZoomOperator != null) {
            autoZoomOperator.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScanView.pauseScan();
        // State -1 makes the camera callbacks drop errors, frames and surface events until
        // startSpot sets 1 again.
        pauseOrResume = -1;
        firstAutoStarted = false;
        if (isPermissionGranted) {
            // Preview is stopped only when permission was granted, because without it scanning
            // never started.
            realStopPreview();
        }
        if (bqcScanService != null && cameraScanHandler != null) {
            // Passes the postcode saved by onParametersSetted, which is still -1 if that callback
            // never ran.
            cameraScanHandler.k(postcode);
        }

        if (null != scanHandler) {
            scanHandler.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartScan resumes the engine before startSpot decides whether a full auto start is
        // needed.
        restartScan();
        startSpot();
    }

    public void realStopPreview() {
        cameraScanHandler.e();
        scanHandler.stopScan();
    }

    /**
     * scanSuccess is cleared only when a handler exists.
     */
    public void restartScan() {
        if (scanHandler != null) {
            scanHandler.resumeScan();
            scanSuccess = false;
        }
    }

    public void scanResultJumpAction(String rawStr) {
        try {
            // Results that arrive after the first navigation are ignored until the next resume.
            if (isJumpPage) {
                return;
            }
            if (StringUtils.isBlank(rawStr)) {
                return;
            }

            changeOpenScanState(false);
            isJumpPage = true;
            NavigationUtil.openScanResult(context, rawStr);
        } catch (Exception e) {
            e.printStackTrace();
            // Reset on failure so a later result can try to navigate again.
            isJumpPage = false;
        }
    }

    public void setScanType(ScanType type, boolean forceApply) {
        // The same type is ignored unless forced; otherwise scanning is stopped, the type applied,
        // then scanning resumed, in that order.
        if (!forceApply && mScanType == type) {
            return;
        }
        if (null == bqcScanService) {
            return;
        }
        scanHandler.stopScan();
        mScanType = type;
        scanHandler.applyScanType(type);
        scanHandler.resumeScan();
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        cameraScanHandler.i();
        bqcScanService.k(true);
        // Clearing scanSuccess lets startSpot auto-start again on a later resume.
        scanSuccess = false;
    }

    public void startSpot() {
        // Example: on a resume after a pause, firstAutoStarted is false; with no pending result, a
        // ready view and permission granted, scanning starts again.
        pauseOrResume = 1;
        isJumpPage = false;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.bindService(bqcScanService);
        }

        if (!firstAutoStarted && !scanSuccess && mScanView != null && isPermissionGranted) {
            try {
                autoStartScan();
            } catch (Exception e) {
            }
        }
    }

    public void stopSpot() {
        if (scanHandler != null) {
            scanHandler.stopScan();
        }
    }

    /**
     * 码扫描回调，同时接收画面平均灰度
     */
    interface MaScanCallbackWithDecodeInfoSupport extends com.alipay.mobile.mascanengine.c_2,
            com.alipay.mobile.mascanengine.b {
        /**
         * Combining both engine interfaces lets one anonymous object receive both decode results
         * and gray levels.
         */
        @Override
        void onResultMa(com.alipay.mobile.mascanengine.e_2 result);

        @Override
        void onGetAvgGray(int avg);
    }
}
