package com.quatabex.ytmb.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.model.core.BaseModel;

/**
 * Reads the servers' reply envelope {ResponseCode, ResponseMessage, ResponseData}.
 */
public class JsonHelper {

    /**
     * Parses json into a BaseModel whose ResponseData is converted to dataClass (left as parsed
     * when dataClass is Object). BaseJson keeps the raw reply. A null or blank json gives null.
     */
    public static <D> BaseModel<D> parseBaseModel(String json, Class<D> dataClass) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        BaseModel<D> model = new BaseModel<>();
        model.ResponseCode = object.getString("ResponseCode");
        model.ResponseMessage = object.getString("ResponseMessage");
        if (dataClass == null || dataClass == Object.class) {
            model.ResponseData = (D) object.get("ResponseData");
        } else {
            model.ResponseData = object.getObject("ResponseData", dataClass);
        }
        model.BaseJson = json;
        return model;
    }
}
