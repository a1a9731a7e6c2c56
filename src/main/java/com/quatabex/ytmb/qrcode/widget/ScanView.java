/*
 * Draws the scan page overlay and converts the on-screen scan frame into camera preview
 * coordinates. frameRect is the shared state: computeFrame sets it from the view size on layout,
 * before drawing and in calculateScanRect. Drawing, the crop width and the preview mapping all
 * read it. A repeating animator moves lineFraction from 0 to 1 and redraws each step. onGetAvgGray
 * switches the low-light notice on or off. resetScanArea starts the line, pauseScan stops it, and
 * releaseView drops the animator and the attached objects.
 */
package com.quatabex.ytmb.qrcode.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alipay.mobile.bqcscanservice.e_2;
import com.quatabex.ytmb.scan2.ScanController;

/**
 * Overlay of the scan page: dims everything but a square scan frame in the middle, draws its
 * corners and a moving scan line, and shows the tips under it ("光线较暗" is added while the camera
 * sees a dark picture).
 */
public class ScanView extends View {
    /**
     * The frame's side is 70% of the shorter side of the view.
     */
    private static final float FRAME_WIDTH_RATIO = 0.7f;
    /**
     * An average gray below 50 counts as dark.
     */
    private static final int DARK_GRAY = 50;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frameRect = new Rect();

    private Activity activity;
    private ScanController autoZoomOperator;
    private e_2 scanService;
    private String tips = "";
    private boolean dark = false;
    private float lineFraction = 0f;
    private ValueAnimator lineAnimator;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 (153/255) dims the area outside the frame to about 60% black.
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.parseColor("#1E88E5"));
        cornerPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAutoZoomOperator(ScanController operator) {
        this.autoZoomOperator = operator;
    }

    public void setBQCScanService(e_2 service) {
        this.scanService = service;
    }

    public void setTips(String tips) {
        // Null becomes an empty string, so onDraw always has text to draw.
        this.tips = tips == null ? "" : tips;
        invalidate();
    }

    /**
     * Lays the frame out for the current size and (re)starts the scan line.
     */
    public void resetScanArea() {
        computeFrame(getWidth(), getHeight());
        startLine();
        invalidate();
    }

    /**
     * The scan frame in the coordinates of the camera's preview frames for a preview view of
     * viewWidth by viewHeight (the preview is shown turned by 90 degrees). Without a camera the
     * frame is given in view coordinates.
     */
    public Rect calculateScanRect(Camera camera, int viewWidth, int viewHeight) {
        // Uses the view's own size once it has been laid out; before that it uses the size passed
        // in.
        computeFrame(getWidth() > 0 ? getWidth() : viewWidth, getHeight() > 0 ? getHeight() : viewHeight);
        Rect rect = new Rect(frameRect);
        // A copy is returned so callers cannot change the drawing frame.
        if (camera == null || viewWidth <= 0 || viewHeight <= 0) {
            return rect;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            // If reading the camera parameters throws, the frame is returned in view coordinates.
            return rect;
        }
        // Preview x runs down the view, preview y runs from the right edge to the left.
        float scaleX = (float) size.width / viewHeight;
        float scaleY = (float) size.height / viewWidth;
        // Example: a 1080x1920 view gives a 756-pixel frame at (162,582)-(918,1338). With a
        // 1920x1080 preview, both scales are 1, and the result is (582,162)-(1338,918).
        int left = (int) (frameRect.top * scaleX);
        int right = (int) (frameRect.bottom * scaleX);
        int top = (int) ((viewWidth - frameRect.right) * scaleY);
        int bottom = (int) ((viewWidth - frameRect.left) * scaleY);
        // The mapped rectangle is clamped to the preview frame's bounds.
        return new Rect(Math.max(0, left), Math.max(0, top), Math.min(size.width, right), Math.min(size.height, bottom));
    }

    public float getCropWidth() {
        // The frame's side in view pixels; 0 until a size has been known.
        return frameRect.width();
    }

    public void onGetAvgGray(int avg) {
        // Redraws only when the state flips, not on every gray report.
        boolean isDark = avg < DARK_GRAY;
        if (isDark != dark) {
            dark = isDark;
            invalidate();
        }
    }

    public void pauseScan() {
        if (lineAnimator != null) {
            // The animator is kept, so resetScanArea can start it again.
            lineAnimator.cancel();
        }
    }

    public void releaseView() {
        pauseScan();
        // Dropping the animator makes the next resetScanArea build a new one.
        lineAnimator = null;
        activity = null;
        autoZoomOperator = null;
        scanService = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeFrame(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The frame is empty until a positive size is known, so it is computed here as late as
        // possible.
        if (frameRect.isEmpty()) {
            computeFrame(width, height);
        }
        Rect f = frameRect;
        // Four bands dim the areas above, left of, right of and below the frame, leaving the frame
        // itself clear.
        canvas.drawRect(0, 0, width, f.top, maskPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, maskPaint);
        canvas.drawRect(f.right, f.top, width, f.bottom, maskPaint);
        canvas.drawRect(0, f.bottom, width, height, maskPaint);

        float density = getResources().getDisplayMetrics().density;
        // Corner arms are 20dp long and 3dp thick; at density 3 that is 60 by 9 pixels.
        int len = (int) (20 * density);
        int thick = (int) (3 * density);
        canvas.drawRect(f.left, f.top, f.left + len, f.top + thick, cornerPaint);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + len, cornerPaint);
        canvas.drawRect(f.right - len, f.top, f.right, f.top + thick, cornerPaint);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + len, cornerPaint);
        canvas.drawRect(f.left, f.bottom - thick, f.left + len, f.bottom, cornerPaint);
        canvas.drawRect(f.left, f.bottom - len, f.left + thick, f.bottom, cornerPaint);
        canvas.drawRect(f.right - len, f.bottom - thick, f.right, f.bottom, cornerPaint);
        canvas.drawRect(f.right - thick, f.bottom - len, f.right, f.bottom, cornerPaint);

        // The line stays inside the corner bars. With a 756-pixel frame and 9-pixel bars, fraction
        // 0.5 puts it at top + 9 + 369.
        float lineY = f.top + thick + lineFraction * (f.height() - 2 * thick);
        canvas.drawRect(f.left + thick, lineY, f.right - thick, lineY + 2 * density, linePaint);

        // The tips sit 32dp below the frame, and the dark notice sits 1.6 text heights lower.
        float textY = f.bottom + 32 * density;
        canvas.drawText(tips, width / 2f, textY, textPaint);
        if (dark) {
            canvas.drawText("光线较暗", width / 2f, textY + textPaint.getTextSize() * 1.6f, textPaint);
        }
    }

    private void computeFrame(int width, int height) {
        // A zero or negative size keeps the previous frame.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Integer truncation keeps the frame square and centred, with any odd pixel going to the
        // right or bottom margin.
        int size = (int) (Math.min(width, height) * FRAME_WIDTH_RATIO);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        frameRect.set(left, top, left + size, top + size);
    }

    private void startLine() {
        // Built once. It sweeps 0 to 1 in 2 seconds and repeats forever; in the default restart
        // mode the line jumps back to the top after each sweep.
        if (lineAnimator == null) {
            lineAnimator = ValueAnimator.ofFloat(0f, 1f);
            lineAnimator.setDuration(2000);
            lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lineAnimator.setInterpolator(new LinearInterpolator());
            lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lineFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Repeated resetScanArea calls do not restart a sweep that is already running.
        if (!lineAnimator.isStarted()) {
            lineAnimator.start();
        }
    }
}
