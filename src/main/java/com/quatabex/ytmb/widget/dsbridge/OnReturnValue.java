/*
 * Callback that receives one string return value through onValue.
 */
package com.quatabex.ytmb.widget.dsbridge;

public interface OnReturnValue {
    public void onValue(String retValue);
}
