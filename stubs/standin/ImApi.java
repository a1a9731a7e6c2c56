/*
 * Stand-in server part for instant messages: sys/emsuserquery4sameshop, the staff of the
 * signed-in user's shop (same enterprise and ShopCode, the user left out) from the server's users,
 * each with the RongCloud ids the login hands out ("rc-<UserCode>", a token "rc-<UserCode>@..."),
 * unless standin-im.json lists the user code under noIMAccount (IM not configured: blank ids).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ImApi extends StandInApi {

    @Override
    public JSONObject ytmb(JSONObject user, String api, Map<String, String> params) {
        if (!"sys/emsuserquery4sameshop".equals(api)) return null;
        JSONArray noIM = server.data("standin-im.json").getJSONArray("noIMAccount");
        JSONArray staff = new JSONArray();
        for (Object o : server.data().getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("UserCode").equals(user.getString("UserCode")) || !u.getString("YTCA").equalsIgnoreCase(user.getString("YTCA"))
                    || !String.valueOf(u.get("ShopCode")).equals(String.valueOf(user.get("ShopCode"))))
                continue;
            String code = u.getString("UserCode");
            boolean im = !noIM.contains(code);
            JSONObject s = new JSONObject(true);
            s.put("EMSUID", u.get("EMSUID"));
            s.put("UserCode", code);
            s.put("UserName", u.get("UserName"));
            s.put("TPA_RC_UserId", im ? "rc-" + code : "");
            s.put("TPA_RC_UserName", im ? u.getString("UserName") : "");
            s.put("TPA_RC_UserHeadImageURL", "");
            s.put("TPA_RC_UserToken", im ? "rc-" + code + "@" + user.getString("YTCA") + "-" + u.get("ShopCode") : "");
            staff.add(s);
        }
        JSONObject data = new JSONObject();
        data.put("Datas", staff);
        return StandInServer.ok(data);
    }
}
