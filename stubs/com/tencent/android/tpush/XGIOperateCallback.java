/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): result callback of the
 * XGPushManager operations (register, unregister, account binding).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
