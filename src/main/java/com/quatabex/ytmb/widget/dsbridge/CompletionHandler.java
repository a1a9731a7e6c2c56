package com.quatabex.ytmb.widget.dsbridge;

/**
 * Reports progress values and completion, with or without a result value.
 */
public interface CompletionHandler<T> {
    public void setProgressData(T value);
    public void complete(T retValue);
    public void complete();
}
