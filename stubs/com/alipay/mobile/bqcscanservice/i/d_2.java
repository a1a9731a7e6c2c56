/*
 * Stand-in for the Alipay mPaaS scan SDK (bqcscanservice): the scan service implementation,
 * built on android.hardware.Camera. Frames are read by the app's zxing decoder
 * (barcode/BarcodeDecoder) in place of the SDK's own engine. The SDK's names are kept as the
 * app's code writes them, since no readable names exist for them.
 */
package com.alipay.mobile.bqcscanservice.i;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.a;
import com.alipay.mobile.bqcscanservice.c_2;
import com.alipay.mobile.bqcscanservice.e_2;
import com.alipay.mobile.bqcscanservice.f_2;
import com.alipay.mobile.mascanengine.b;
import com.quatabex.ytmb.barcode.BarcodeDecoder;
import com.quatabex.ytmb.scan.ScanResult;

import java.util.List;

@SuppressWarnings("deprecation")
public class d_2 implements e_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private a cameraCallback;
    private TextureView textureView;
    private Camera camera;
    private long postcode = -1;
    private boolean previewing;
    private boolean frameShown;
    private volatile boolean scanEnabled;
    private volatile boolean decoding;
    private volatile Rect scanRect;
    private volatile com.alipay.mobile.bqcscanservice.b.a engineCallback;

    private final f_2 cameraHandler = new f_2() {
        @Override
        public void h() {
            SurfaceTexture texture = textureView != null ? textureView.getSurfaceTexture() : null;
            if (camera == null || texture == null) {
                return;
            }
            try {
                camera.setPreviewTexture(texture);
                camera.setDisplayOrientation(90);
            } catch (Exception e) {
                reportError(2, "预览设置失败：" + e.getMessage());
            }
        }

        @Override
        public void g(Context context, a callback) {
            cameraCallback = callback;
            if (camera != null) {
                return;
            }
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                reportError(1, "无法打开摄像头");
                return;
            }
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(parameters);
            } catch (RuntimeException ignored) {
                // The camera keeps its default parameters.
            }
            postcode = System.nanoTime();
            final long code = postcode;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraCallback != null) {
                        cameraCallback.onCameraOpened();
                        cameraCallback.onParametersSetted(code);
                    }
                }
            });
        }

        @Override
        public void i() {
            if (camera == null || previewing) {
                return;
            }
            frameShown = false;
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onFrame(data, cam);
                }
            });
            try {
                camera.startPreview();
                previewing = true;
            } catch (RuntimeException e) {
                reportError(3, "无法启动预览");
                return;
            }
            if (cameraCallback != null) {
                cameraCallback.onCameraReady();
            }
        }

        @Override
        public void e() {
            if (camera == null || !previewing) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }

        @Override
        public void k(long code) {
            if (camera == null || code != postcode) {
                return;
            }
            e();
            camera.release();
            camera = null;
            postcode = -1;
        }
    };

    @Override
    public void h() {
        if (decodeThread == null) {
            decodeThread = new HandlerThread("scan-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
    }

    @Override
    public void o(Context context, a callback) {
        cameraCallback = callback;
    }

    @Override
    public f_2 c() {
        return cameraHandler;
    }

    @Override
    public void j(TextureView view) {
        textureView = view;
        if (view.isAvailable()) {
            return;
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (cameraCallback != null) {
                    cameraCallback.onSurfaceAvaliable();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public Camera b() {
        return camera;
    }

    @Override
    public void l(Rect rect) {
        scanRect = rect;
    }

    @Override
    public void k(boolean enable) {
        scanEnabled = enable;
    }

    @Override
    public void i() {
        scanEnabled = false;
        engineCallback = null;
        cameraHandler.k(postcode);
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public void setEngineCallback(com.alipay.mobile.bqcscanservice.b.a callback) {
        engineCallback = callback;
    }

    private void reportError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCallback != null) {
                    cameraCallback.onError(new c_2(code, message));
                }
            }
        });
    }

    /**
     * Runs on the main thread for each preview frame; one frame at a time is decoded on the
     * decode thread, frames arriving meanwhile are dropped.
     */
    private void onFrame(final byte[] data, Camera cam) {
        if (!frameShown) {
            frameShown = true;
            if (cameraCallback != null) {
                cameraCallback.onPreviewFrameShow();
            }
        }
        final com.alipay.mobile.bqcscanservice.b.a callback = engineCallback;
        if (!scanEnabled || decoding || callback == null || decodeHandler == null || data == null) {
            return;
        }
        Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        final Rect rect = scanRect;
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFrame(callback, data, width, height, rect);
                } finally {
                    decoding = false;
                }
            }
        });
    }

    private void decodeFrame(final com.alipay.mobile.bqcscanservice.b.a callback, byte[] data,
                             int width, int height, Rect rect) {
        Rect crop = rect != null && rect.left >= 0 && rect.top >= 0 && rect.right <= width
                && rect.bottom <= height && !rect.isEmpty() ? rect : null;
        final int avgGray = averageGray(data, width, height);
        ScanResult result = BarcodeDecoder.decodeBytes(data, width, height, crop);
        final String text = result.getText();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof b) {
                    ((b) callback).onGetAvgGray(avgGray);
                }
                if (text != null && scanEnabled && callback instanceof com.alipay.mobile.mascanengine.c_2) {
                    ((com.alipay.mobile.mascanengine.c_2) callback).onResultMa(new com.alipay.mobile.mascanengine.e_2(text));
                }
            }
        });
    }

    /**
     * Mean of the luminance plane (the first width*height bytes of an NV21 frame), sampled every
     * 16th byte.
     */
    private static int averageGray(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        int length = Math.min(data.length, width * height);
        for (int index = 0; index < length; index += 16) {
            sum += data[index] & 0xFF;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
