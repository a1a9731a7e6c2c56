package com.quatabex.ytmb.widget.dsbridge;

/**
 * Reports progress strings and completion, with or without a result string.
 */
public interface CompletionHandler {
    public void setProgressData(String value);
    public void complete(String retValue);
    public void complete();
}
