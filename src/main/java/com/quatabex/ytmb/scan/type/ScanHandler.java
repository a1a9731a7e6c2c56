package com.quatabex.ytmb.scan.type;

import android.app.Activity;

import com.alipay.mobile.bqcscanservice.e_2;

/**
 * Connects the scan service to the page's result callback for the current scan type. Unless it is
 * continuous, it hands on one result only, until clearResult() is called.
 */
public class ScanHandler {

    private e_2 scanService;
    private ScanStateListener stateListener;
    private ScanType scanType = ScanType.SCAN_MA;
    private boolean continuous = true;
    private boolean scanning = false;
    private boolean resultDelivered = false;

    public void bindService(e_2 service) {
        scanService = service;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    /**
     * Asks the listener for the callback of the current scan type and starts recognition.
     */
    public void startScan(Activity activity, ScanStateListener listener) {
        stateListener = listener;
        resultDelivered = false;
        registerCallback();
        scanning = true;
        enable(true);
    }

    public void applyScanType(ScanType type) {
        scanType = type;
        registerCallback();
    }

    public void stopScan() {
        scanning = false;
        enable(false);
    }

    /**
     * Starts recognition again after stopScan() or pause(), once startScan() has run; a result
     * already handed on blocks it until clearResult() unless the handler is continuous.
     */
    public void resumeScan() {
        if (stateListener == null || (!continuous && resultDelivered)) {
            return;
        }
        scanning = true;
        enable(true);
    }

    public void clearResult() {
        resultDelivered = false;
    }

    public void pause() {
        stopScan();
    }

    public void unbind() {
        stopScan();
        if (scanService != null) {
            scanService.setEngineCallback(null);
        }
        scanService = null;
    }

    public void destroy() {
        scanning = false;
        stateListener = null;
    }

    private void enable(boolean enable) {
        if (scanService != null) {
            scanService.k(enable);
        }
    }

    private void registerCallback() {
        if (scanService == null || stateListener == null) {
            return;
        }
        final com.alipay.mobile.bqcscanservice.b.a callback = stateListener.makeScanResultCallback(scanType);
        if (callback instanceof com.alipay.mobile.mascanengine.c_2) {
            scanService.setEngineCallback(new ResultGate((com.alipay.mobile.mascanengine.c_2) callback));
        } else {
            scanService.setEngineCallback(callback);
        }
    }

    /**
     * Passes results on only while scanning, and only the first one when not continuous.
     */
    private class ResultGate implements com.alipay.mobile.mascanengine.c_2, com.alipay.mobile.mascanengine.b {
        private final com.alipay.mobile.mascanengine.c_2 target;

        ResultGate(com.alipay.mobile.mascanengine.c_2 target) {
            this.target = target;
        }

        @Override
        public void onResultMa(com.alipay.mobile.mascanengine.e_2 result) {
            if (!scanning || (!continuous && resultDelivered)) {
                return;
            }
            resultDelivered = true;
            target.onResultMa(result);
        }

        @Override
        public void onGetAvgGray(int avg) {
            if (target instanceof com.alipay.mobile.mascanengine.b) {
                ((com.alipay.mobile.mascanengine.b) target).onGetAvgGray(avg);
            }
        }
    }

    public interface ScanStateListener {
        com.alipay.mobile.bqcscanservice.b.a makeScanResultCallback(ScanType type);
    }
}
