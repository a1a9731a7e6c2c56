/*
 * Response model base that holds a result code and message, and resolves the message text through
 * the shared ErrorMessageManager.
 */
package com.quatabex.ytmb.model.zscenter;

import com.quatabex.ytmb.helper.ErrorMessageManager;

public class BaseModel {
    public String ResponseCode;
    public String ResponseMessage;

    public String getResponseMessage() {
        // Passes both the code and the raw message to the shared manager, whose result is returned
        // as is.
        return ErrorMessageManager.getInstance().getMessage(ResponseCode, ResponseMessage);
    }
}
