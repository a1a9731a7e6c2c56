/*
 * Lists scan types, each paired with a string code returned by getCode.
 */
package com.quatabex.ytmb.scan.type;

public enum ScanType {
    SCAN_MA("MA");

    private String code;

    ScanType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

}
