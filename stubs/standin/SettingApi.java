/*
 * Stand-in server part for the settings area: the user's config (the receipt-notice switch,
 * YTMB sys/userConfigGet and sys/userConfigUpdate) and the caller data of the caller-ID overlay
 * (EMS OperatorsHelpers with HelperName CallReminder4GetCustomerAndLinkman: the shop's customers
 * and their linkmen, paged). The receipt switch is kept on the user's record of standin-data.json,
 * the customers start from standin-setting.json.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SettingApi extends StandInApi {

    private static final String FILE = "standin-setting.json";

    @Override
    public JSONObject ytmb(JSONObject user, String api, Map<String, String> params) {
        switch (api) {
            case "sys/userConfigGet":
                return StandInServer.ok(config(user));
            case "sys/userConfigUpdate": {
                String value = params.get("isEnableReceiptNotice");
                if (!"true".equals(value) && !"false".equals(value))
                    return StandInServer.result("400", "参数isEnableReceiptNotice无效", null);
                // kept on the user's record, where every part reads it
                synchronized (user) {
                    user.put("IsEnableReceiptNotice", Boolean.parseBoolean(value));
                }
                return StandInServer.ok(config(user));
            }
            default:
                return null;
        }
    }

    /** The user's config as the app reads it (UserConfig); receipt notices are on until turned off. */
    private JSONObject config(JSONObject user) {
        JSONObject config = new JSONObject();
        synchronized (user) {
            config.put("IsEnableReceiptNotice", !Boolean.FALSE.equals(user.getBoolean("IsEnableReceiptNotice")));
        }
        config.put("YTID", enterpriseYtid(user));
        config.put("EMSUID", user.get("EMSUID"));
        return config;
    }

    private String enterpriseYtid(JSONObject user) {
        for (Object o : server.data().getJSONArray("enterprises")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("YTCA").equalsIgnoreCase(user.getString("YTCA"))) return e.getString("YTID");
        }
        return null;
    }

    @Override
    public JSONObject ems(JSONObject user, String action, JSONObject args) {
        if (!"OperatorsHelpers".equals(action) || !"CallReminder4GetCustomerAndLinkman".equals(args.getString("HelperName")))
            return null;
        JSONObject p = args.getJSONObject("Parameters");
        if (p == null) p = new JSONObject();
        String customerCode = p.getString("CustomerCode");
        String linkmanId = p.getString("LinkmanId");
        int pageSize = p.getIntValue("PageSize");
        int page = p.getIntValue("AbsolutePage");
        if (pageSize <= 0 || page <= 0) return StandInServer.result("400", "分页参数无效", null);

        // the rows of the user's enterprise and shop, narrowed to one customer / linkman when asked
        JSONArray rows = new JSONArray();
        for (Object o : server.data(FILE).getJSONArray("customers")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("YTCA").equalsIgnoreCase(user.getString("YTCA"))
                    || c.getLongValue("ShopCode") != user.getLongValue("ShopCode")) continue;
            if (customerCode != null && !customerCode.isEmpty() && !customerCode.equals(c.getString("编号"))) continue;
            if (linkmanId != null && !linkmanId.isEmpty() && !linkmanId.equals(c.getString("联络人员Id"))) continue;
            JSONObject row = (JSONObject) c.clone();
            row.remove("YTCA");
            row.remove("ShopCode");
            rows.add(row);
        }
        int total = rows.size();
        JSONArray pageRows = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(total, page * pageSize); i++) pageRows.add(rows.get(i));
        JSONObject data = new JSONObject();
        data.put("TotalRecord", total);
        data.put("TotalPage", (total + pageSize - 1) / pageSize);
        data.put("Datas", pageRows);
        return StandInServer.ok(data);
    }
}
