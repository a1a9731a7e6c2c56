/*
 * Stand-in server part for the web pages and their JS bridge: the EMS calls that pages
 * and the bridge's async actions pass through (OperatorsHelpers GetCurUserNoFinishSendAndGet, the
 * user's unfinished deliveries of standin-web.json, for callEMSAsync and
 * refershUndoneTakeDelivery; LoadBuffers GetUserSimplifieds, the enterprise's users for the
 * bridge's UserSimplifiedsQuery), and sys/emsuserrcinfoget, the RongCloud account of a colleague a
 * page opens a conversation with, in the ids the login hands out ("rc-<UserCode>"); and the ARK
 * recharge order of a page's ArousePayment (/csc/cfbrecharges/customeronlinepay), kept unpaid in
 * standin-web.json's orders with the Alipay (11) or WeChat (10) parameters the app pays with.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class WebApi extends StandInApi {

    @Override
    public JSONObject ytmb(JSONObject user, String api, Map<String, String> params) {
        if (!"sys/emsuserrcinfoget".equals(api)) return null;
        JSONObject staff = server.user(user.getString("YTCA"), String.valueOf(params.get("usercode")));
        if (staff == null || !String.valueOf(params.get("ytid")).equals(enterpriseYTID(user.getString("YTCA"))))
            return StandInServer.result("1", "未找到该员工", null);
        String code = staff.getString("UserCode");
        JSONObject s = new JSONObject(true);
        s.put("EMSUID", staff.get("EMSUID"));
        s.put("UserCode", code);
        s.put("UserName", staff.get("UserName"));
        s.put("IsAPPClient", true);
        s.put("TPA_RC_UserId", "rc-" + code);
        s.put("TPA_RC_UserName", staff.get("UserName"));
        s.put("TPA_RC_UserHeadImageURL", "");
        s.put("TPA_RC_UserToken", "rc-" + code + "@" + staff.getString("YTCA"));
        return StandInServer.ok(s);
    }

    @Override
    public JSONObject ems(JSONObject user, String action, JSONObject args) {
        if ("OperatorsHelpers".equals(action) && "GetCurUserNoFinishSendAndGet".equals(args.getString("HelperName"))) {
            return StandInServer.ok(unfinishedDeliveries(user.getString("UserCode")));
        }
        if ("LoadBuffers".equals(action) && "GetUserSimplifieds".equals(args.getString("CacheName"))) {
            JSONArray users = new JSONArray();
            for (Object o : server.data().getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                if (!u.getString("YTCA").equalsIgnoreCase(user.getString("YTCA"))) continue;
                JSONObject s = new JSONObject(true);
                for (String k : new String[]{"EMSUID", "UserCode", "UserName", "ShopCode", "RoleCode", "RoleName"})
                    s.put(k, u.get(k));
                users.add(s);
            }
            JSONObject d = new JSONObject();
            d.put("Datas", users.toJSONString());
            return StandInServer.ok(d);
        }
        return null;
    }

    /** An ARK call with its decrypted arguments, as StandInServer.ark hands it on: the recharge order. */
    public JSONObject ark(String path, JSONObject args) {
        if (!"/csc/cfbrecharges/customeronlinepay".equals(path)) return null;
        int amount = args.getIntValue("Amount");
        int style = args.getIntValue("RechargeStyle");
        if (amount <= 0) return StandInServer.result("1", "充值金额必须大于0", null);
        if (style != 10 && style != 11) return StandInServer.result("1", "不支持的支付方式:" + style, null);
        JSONArray orders = server.data("standin-web.json").getJSONArray("orders");
        String orderNo = "CZ" + args.getString("YTID") + "-" + (orders.size() + 1);
        JSONObject order = new JSONObject(true);
        order.put("OrderNo", orderNo);
        order.put("YTID", args.getString("YTID"));
        order.put("CustEMSUID", args.get("CustEMSUID"));
        order.put("Amount", amount);
        order.put("RechargeStyle", style);
        order.put("Paid", false);
        orders.add(order);
        JSONObject d = new JSONObject(true);
        d.put("RechargeStyle", style);
        if (style == 11) {
            JSONObject ali = new JSONObject();
            ali.put("PayUrl", "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=充值");
            d.put("AliPayPars", ali);
        } else {
            JSONObject wx = new JSONObject(true);
            wx.put("appId", "WECHAT_APP_ID_PLACEHOLDER");
            wx.put("partnerId", "1900000109");
            wx.put("prepayId", "wx" + orderNo);
            wx.put("packageValue", "Sign=WXPay");
            wx.put("nonceStr", Integer.toHexString(orderNo.hashCode()));
            wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Integer.toHexString((orderNo + amount).hashCode()).toUpperCase());
            d.put("WxPayPars", wx);
        }
        return StandInServer.ok(d);
    }

    private String enterpriseYTID(String ytca) {
        for (Object o : server.data().getJSONArray("enterprises")) {
            JSONObject e = (JSONObject) o;
            if (ytca.equalsIgnoreCase(e.getString("YTCA"))) return e.getString("YTID");
        }
        return null;
    }

    /** The signed-in user's deliveries that are not finished yet. */
    private JSONObject unfinishedDeliveries(String userCode) {
        JSONArray list = new JSONArray();
        for (Object o : server.data("standin-web.json").getJSONArray("deliveries")) {
            JSONObject delivery = (JSONObject) o;
            if (userCode.equals(delivery.getString("UserCode")) && !delivery.getBooleanValue("Finished")) {
                list.add(delivery);
            }
        }
        JSONObject d = new JSONObject();
        d.put("Datas", list);
        d.put("RecordCount", list.size());
        return d;
    }
}
