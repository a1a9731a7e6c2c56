/*
 * Stand-in server part for the user's to-do items (UpcomingActivity, UserApi's sys/userremaintobedone*
 * calls and sys/emsuserquery4deliver). The items and their types start from standin-todo.json; each
 * item belongs to one user (EMSUID) and carries its type (Basic_Type), its read, top, ignored and
 * remind-again (Basic_RemandTimeUTC) state, which the calls change.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TodoApi extends StandInApi {

    @Override
    public JSONObject ytmb(JSONObject user, String api, Map<String, String> p) {
        switch (api) {
            case "sys/userremaintobedonetypequery":
                return types(user);
            case "sys/userremaintobedonequery":
                return query(user, p.get("basic_Type"), Integer.parseInt(p.getOrDefault("pageIndex", "1")));
            case "sys/userremaintobedonemarkread": {
                JSONObject item = item(user, p.get("code"));
                if (item == null) return missing();
                item.put("Basic_HasReaded", true);
                return StandInServer.ok(null);
            }
            case "sys/userremaintobedonebatchmarkread":
                for (JSONObject item : shown(user, p.get("basic_Type")))
                    item.put("Basic_HasReaded", Boolean.parseBoolean(p.get("markRead")));
                return StandInServer.ok(null);
            case "sys/userremaintobedoneclearhasread":
                for (JSONObject item : shown(user, p.get("basic_Type")))
                    if (item.getBooleanValue("Basic_HasReaded")) items().remove(item);
                return StandInServer.ok(null);
            case "sys/userremaintobedonedelay": {
                JSONObject item = item(user, p.get("code"));
                if (item == null) return missing();
                String time = p.get("remainTime");
                if (time == null || parse(time) <= System.currentTimeMillis())
                    return StandInServer.result("400", "延后时间不能小于当前时间", null);
                item.put("Basic_RemandTimeUTC", time);
                return StandInServer.ok(null);
            }
            case "sys/userremaintobedonesettoporcancel": {
                JSONObject item = item(user, p.get("code"));
                if (item == null) return missing();
                item.put("Show_IsTop", Boolean.parseBoolean(p.get("isTop")));
                return StandInServer.ok(null);
            }
            case "sys/userremaintobedoneignore": {
                JSONObject item = item(user, p.get("code"));
                if (item == null) return missing();
                item.put("Ignored", true);
                return StandInServer.ok(null);
            }
            case "sys/emsuserquery4deliver": {
                if (item(user, p.get("userRemainToBeDoneCode")) == null) return missing();
                JSONArray users = new JSONArray();
                for (JSONObject u : colleagues(user)) {
                    JSONObject d = new JSONObject(true);
                    d.put("EMSUID", u.getIntValue("EMSUID"));
                    d.put("UserCode", u.getString("UserCode"));
                    d.put("UserName", u.getString("UserName"));
                    users.add(d);
                }
                JSONObject list = new JSONObject();
                list.put("Datas", users);
                return StandInServer.ok(list);
            }
            case "sys/userremaintobedonedeliver": {
                JSONObject item = item(user, p.get("code"));
                if (item == null) return missing();
                for (JSONObject u : colleagues(user)) {
                    if (String.valueOf(u.getIntValue("EMSUID")).equals(p.get("newEMSUID"))) {
                        item.put("EMSUID", u.getIntValue("EMSUID"));
                        item.put("Basic_HasReaded", false);
                        item.put("Show_IsTop", false);
                        return StandInServer.ok(null);
                    }
                }
                return StandInServer.result("404", "转交的员工不存在", null);
            }
            default:
                return null;
        }
    }

    /** The types in their order of priority, each with the user's unread count. */
    private JSONObject types(JSONObject user) {
        List<JSONObject> types = new ArrayList<>();
        for (Object o : data().getJSONArray("types")) types.add((JSONObject) o);
        types.sort((a, b) -> Integer.compare(a.getIntValue("Basic_PRI"), b.getIntValue("Basic_PRI")));
        JSONArray datas = new JSONArray();
        for (JSONObject t : types) {
            int unread = 0;
            for (JSONObject item : shown(user, t.getString("Basic_Type")))
                if (!item.getBooleanValue("Basic_HasReaded")) unread++;
            JSONObject type = new JSONObject(true);
            type.put("Basic_Type", t.getString("Basic_Type"));
            type.put("Basic_PRI", t.getIntValue("Basic_PRI"));
            type.put("Count4UnRead", unread);
            datas.add(type);
        }
        JSONObject answer = new JSONObject();
        answer.put("Datas", datas);
        return StandInServer.ok(answer);
    }

    /** One page of the user's shown items of a type: top ones first, then newest first. */
    private JSONObject query(JSONObject user, String type, int pageIndex) {
        List<JSONObject> shown = shown(user, type);
        shown.sort((a, b) -> a.getBooleanValue("Show_IsTop") != b.getBooleanValue("Show_IsTop")
                ? (a.getBooleanValue("Show_IsTop") ? -1 : 1)
                : b.getString("Basic_CreateTimeUTC").compareTo(a.getString("Basic_CreateTimeUTC")));
        int size = data().getIntValue("pageSize");
        JSONArray page = new JSONArray();
        for (int i = (pageIndex - 1) * size; i >= 0 && i < Math.min(shown.size(), pageIndex * size); i++)
            page.add(shown.get(i));
        JSONObject list = new JSONObject(true);
        list.put("TotalPage", (shown.size() + size - 1) / size);
        list.put("TotalRecourd", shown.size());
        list.put("DT4YTMB", page);
        return StandInServer.ok(list);
    }

    private JSONObject data() {
        return server.data("standin-todo.json");
    }

    private JSONArray items() {
        return data().getJSONArray("items");
    }

    /** The user's items of the type that are neither ignored nor put off to a later time. */
    private List<JSONObject> shown(JSONObject user, String type) {
        List<JSONObject> shown = new ArrayList<>();
        for (Object o : items()) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("EMSUID") == user.getIntValue("EMSUID") && item.getString("Basic_Type").equals(type)
                    && !item.getBooleanValue("Ignored")
                    && (item.getString("Basic_RemandTimeUTC") == null || parse(item.getString("Basic_RemandTimeUTC")) <= System.currentTimeMillis()))
                shown.add(item);
        }
        return shown;
    }

    /** The user's item with this code, or null. */
    private JSONObject item(JSONObject user, String code) {
        for (Object o : items()) {
            JSONObject item = (JSONObject) o;
            if (String.valueOf(item.getIntValue("Code")).equals(code) && item.getIntValue("EMSUID") == user.getIntValue("EMSUID"))
                return item;
        }
        return null;
    }

    /** The other users of the user's enterprise and shop, who can take over an item. */
    private List<JSONObject> colleagues(JSONObject user) {
        List<JSONObject> colleagues = new ArrayList<>();
        for (Object o : server.data().getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("YTCA").equalsIgnoreCase(user.getString("YTCA")) && u.getIntValue("ShopCode") == user.getIntValue("ShopCode")
                    && u.getIntValue("EMSUID") != user.getIntValue("EMSUID"))
                colleagues.add(u);
        }
        return colleagues;
    }

    private static JSONObject missing() {
        return StandInServer.result("404", "待办不存在或已处理", null);
    }

    /** An ISO time as the app sends it (UTC, no zone), in ms. */
    private static long parse(String iso) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(iso).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("时间格式错误:" + iso);
        }
    }
}
