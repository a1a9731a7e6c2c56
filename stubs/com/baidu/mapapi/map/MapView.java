/*
 * Stand-in for the Baidu map SDK: the map view. Without Baidu's tiles it shows a plain
 * background with the overlays of its BaiduMap, lets the user drag the map, and has the SDK's
 * child layout (the map surface first, the logo second).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap baiduMap;
    private final MapSurface surface;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baiduMap = new BaiduMap(this);
        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("地图");
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    /**
     * The flag is only kept and no zoom buttons are drawn, whereas the SDK shows or hides its zoom
     * controls.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * The flag is only kept and no scale bar is drawn, whereas the SDK shows or hides its scale
     * control.
     */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /**
     * The SDK resumes map rendering here; this stub only makes the surface visible again.
     */
    public void onResume() {
        surface.setVisibility(View.VISIBLE);
    }

    public void onPause() {
        surface.setVisibility(View.INVISIBLE);
    }

    public void onDestroy() {
        baiduMap.clear();
        removeAllViews();
    }

    void redraw() {
        surface.invalidate();
    }

    /**
     * Draws the overlays around the map centre: x grows with longitude, y falls with latitude,
     * 256 * 2^zoom pixels for 360 degrees of longitude.
     */
    private class MapSurface extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX;
        private float lastY;

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#F1EFE9"));
            linePaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Latitude is stretched by 1/cos of the centre's latitude only, a flat approximation
         * around the centre rather than the Mercator projection the SDK uses.
         */
        private double pixelsPerDegree() {
            return 256 * Math.pow(2, baiduMap.getMapStatus().zoom) / 360.0
                    * getResources().getDisplayMetrics().density;
        }

        private float[] toScreen(LatLng point) {
            MapStatus status = baiduMap.getMapStatus();
            double ppd = pixelsPerDegree();
            double cos = Math.cos(Math.toRadians(status.target.latitude));
            float x = (float) (getWidth() / 2.0 + (point.longitude - status.target.longitude) * ppd);
            float y = (float) (getHeight() / 2.0 - (point.latitude - status.target.latitude) * ppd / cos);
            return new float[]{x, y};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            List<Overlay> sorted = new ArrayList<>(baiduMap.getOverlays());
            java.util.Collections.sort(sorted, new java.util.Comparator<Overlay>() {
                @Override
                public int compare(Overlay a, Overlay b) {
                    return a.zIndex - b.zIndex;
                }
            });
            for (Overlay overlay : sorted) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    if (line.points.size() < 2) {
                        continue;
                    }
                    Path path = new Path();
                    for (int i = 0; i < line.points.size(); i++) {
                        float[] p = toScreen(line.points.get(i));
                        if (i == 0) {
                            path.moveTo(p[0], p[1]);
                        } else {
                            path.lineTo(p[0], p[1]);
                        }
                    }
                    linePaint.setColor(line.color);
                    linePaint.setStrokeWidth(line.width);
                    canvas.drawPath(path, linePaint);
                } else if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    if (marker.position == null || marker.icon == null) {
                        continue;
                    }
                    android.graphics.Bitmap bitmap = marker.icon.getBitmap(getResources());
                    if (bitmap == null || bitmap.isRecycled()) {
                        continue;
                    }
                    float[] p = toScreen(marker.position);
                    // The icon's bottom centre is on the point.
                    canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight(), null);
                }
            }
        }

        /**
         * Only a one-finger drag moves the map; pinch zoom and rotation gestures, which the SDK
         * handles, do nothing here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            baiduMap.onTouch(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    baiduMap.dragStart();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    MapStatus status = baiduMap.getMapStatus();
                    double ppd = pixelsPerDegree();
                    double cos = Math.cos(Math.toRadians(status.target.latitude));
                    double lng = status.target.longitude - (event.getX() - lastX) / ppd;
                    double lat = status.target.latitude + (event.getY() - lastY) * cos / ppd;
                    lastX = event.getX();
                    lastY = event.getY();
                    baiduMap.dragTo(new LatLng(lat, lng));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    baiduMap.dragEnd();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
