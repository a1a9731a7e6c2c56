/*
 * Parses a raw push string into a PushPenetrateMsg by trying three layouts in turn: a JSON object
 * whose YTMB key holds the message, a JSON array in which an element has a YTMB key, and text with
 * YTMB= followed by a braced body. Each stage runs only when the earlier ones produced nothing.
 * Its exceptions are logged and swallowed, so the method returns null rather than throwing for
 * blank or unreadable input.
 */
package com.quatabex.ytmb.model.ytmb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushPenetrateMsg implements Serializable {

    public int EnterpriseCode;//企业代码
    public long ShopCode;//商店代码
    public String EMSUID;//EMS用户标识
    public String Model;//收信模块
    public String Action;//操作名称
    public String DataValue;//执行参数 KEYValue
    public String DataValueCached;//执行参数内存缓存KEYValue

    public static PushPenetrateMsg dataToModel(String msg) {
        PushPenetrateMsg penetrateMsg = null;
        if (!StringUtils.isBlank(msg)) {
            try {
                JSONObject jsonObject = JSON.parseObject(msg);
                // A missing YTMB key gives null, which fastjson parses to null, letting the array
                // stage run.
                penetrateMsg = JSON.parseObject(jsonObject.getString("YTMB"), PushPenetrateMsg.class);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            if (null == penetrateMsg) {
                try {
                    JSONArray jsonArray = JSON.parseArray(msg);
                    // Keeps scanning to the end, so when several elements carry YTMB the last one
                    // wins.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.containsKey("YTMB")) {
                            penetrateMsg = JSON.parseObject(jsonObject.getString("YTMB"), PushPenetrateMsg.class);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            // 兼容 "YTMB={...}" 形式的推送内容
            try {
                if (null == penetrateMsg && msg.contains("YTMB=")) {
                    // Takes the text after the first YTMB= up to any second one; if nothing
                    // follows YTMB=, index 1 is absent and the exception is caught and logged.
                    String split = msg.split("YTMB=")[1];
                    // Captures a run of non-whitespace with { before it and } after it, braces
                    // excluded; for example x{"Action":"a"} yields "Action":"a".
                    String pattern = "(?<=\\{)(\\S+)(?=\\})";
                    Pattern r = Pattern.compile(pattern);
                    Matcher m = r.matcher(split);
                    // The last match containing "Action" is rewrapped in braces; if none does,
                    // split is parsed as it stands.
                    while (m.find()) {
                        String group = m.group();
                        if (group.contains("\"Action\"")) {
                            split = String.format("{%s}", group);
                        }
                    }
                    penetrateMsg = JSON.parseObject(split, PushPenetrateMsg.class);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return penetrateMsg;
    }
}
