/*
 * Stand-in server part for the main screen (MainActivity and its tabs, the menu editor and the
 * home-screen widget): the user's menus (sys/usertoolssetting*), the function catalogue by domain,
 * all of it, and the recently used ones (sys/sysfunction*), the home to-do summary
 * (sys/userremaintobedonequery4index, counted from TodoApi's items in standin-todo.json), the
 * enterprise's important statement, tab display and run environment, the user's activation;
 * the merchant centre's seller basics and index URL (from ZsCenterApi's sellers in
 * standin-zscenter.json, with the basics of standin-main.json); and the EMS role business summary
 * (OperatorsHelpers RoleBusinessSummaryInfo) from the role figures of standin-main.json.
 * The menus and the usage records it is sent are kept in standin-main.json's loaded state.
 * ARK's business guide (ytmbextendbusinessget) comes from its guides.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Answers the main-screen calls of four back ends: ARK (ark), YTMB (ytmb), EMS (ems) and the
 * merchant centre (zs). Each method returns null for any path, api or action it does not handle.
 * The menus, usage times and activation counts it records are written into the object that
 * server.data("standin-main.json") returns, through state() and saveTools().
 */
public class MainApi extends StandInApi {

    /**
     * The order of this array sets InnerOrder in sys/sysfunctionqueryall: COM 1, EMS 2, NBS 3, BYW
     * 4.
     */
    private static final String[] DOMAINS = {"COM", "EMS", "NBS", "BYW"};

    /** The business guide asked for by its code, else the active one. */
    @Override
    public JSONObject ark(String path, JSONObject args) {
        if (!"/comm/sys/ytmbextendbusinessget".equals(path)) return null;
        String code = args.getString("TestGuideCode");
        for (Object o : server.data("standin-main.json").getJSONArray("guides")) {
            JSONObject guide = (JSONObject) o;
            // Both tests take the first guide in file order that matches. A missing or empty
            // TestGuideCode picks the first guide with Active true. Any other code must equal
            // GuideCode exactly.
            if (code == null || code.isEmpty() ? guide.getBooleanValue("Active") : code.equals(guide.getString("GuideCode"))) {
                JSONObject d = new JSONObject();
                d.put("BusinessGuide", guide);
                return StandInServer.ok(d);
            }
        }
        // No matching guide gives result code "1" with a message and no data, not a 404.
        return StandInServer.result("1", "暂无业务引导", null);
    }

    @Override
    public JSONObject ytmb(JSONObject user, String api, Map<String, String> p) {
        switch (api) {
            case "sys/usertoolssettingget":
                return StandInServer.ok(tools(user));
            case "sys/usertoolssettinginsert":
                return saveTools(user, p.get("settings"));
            case "sys/sysfunctionquery": {
                JSONObject d = new JSONObject();
                d.put("Datas", groups(user, p.get("funcDomain")));
                return StandInServer.ok(d);
            }
            case "sys/sysfunctionqueryall": {
                JSONArray all = new JSONArray();
                // Every domain is listed even when groups() finds nothing the user may use; it
                // then has an empty FunctionGroups.
                for (int i = 0; i < DOMAINS.length; i++) {
                    JSONObject domain = new JSONObject(true);
                    domain.put("InnerOrder", i + 1);
                    domain.put("FuncDomain", DOMAINS[i]);
                    domain.put("FunctionGroups", groups(user, DOMAINS[i]));
                    all.add(domain);
                }
                JSONObject d = new JSONObject();
                d.put("Datas", all);
                return StandInServer.ok(d);
            }
            case "sys/sysfunctionquery4recent": {
                JSONObject d = new JSONObject();
                d.put("Datas", recent(user));
                return StandInServer.ok(d);
            }
            case "sys/sysfunctionusinginsert": {
                JSONObject f = functionByEnCode(p.get("encode"));
                // An unknown ENCode and a function the user's role may not open get the same 404,
                // so nothing is recorded for either.
                if (f == null || !allowed(user, f)) return StandInServer.result("404", "功能不存在:" + p.get("encode"), null);
                JSONObject usage = state("usage", key(user));
                // The key is the function's Code as a string and the value the time in
                // milliseconds. A later use of the same function overwrites the earlier time, so
                // recent() sees only the last use.
                usage.put(String.valueOf(f.getIntValue("Code")), System.currentTimeMillis());
                return StandInServer.ok(null);
            }
            case "sys/userremaintobedonequery4index":
                return StandInServer.ok(upcomingSummary(user));
            case "sys/getMajorImportant":
                return StandInServer.ok(enterprise(user).getJSONObject("MajorImportant"));
            case "sys/SysTabIsDisplayGet":
                return StandInServer.ok(enterprise(user).getJSONObject("TabIsDisplay"));
            case "sys/runenvironmentdataget":
                return StandInServer.ok(enterprise(user).getJSONObject("Environment"));
            case "sys/UserActivation": {
                JSONObject activation = state("activations", key(user));
                // The first call for a user starts from the empty object state() creates, where
                // getIntValue gives 0, so Count becomes 1.
                activation.put("Count", activation.getIntValue("Count") + 1);
                activation.put("LastTime", System.currentTimeMillis());
                return StandInServer.ok(null);
            }
            default:
                return null;
        }
    }

    @Override
    public JSONObject ems(JSONObject user, String action, JSONObject args) {
        // Only the RoleBusinessSummaryInfo helper is handled; any other helper name returns null.
        if (!"OperatorsHelpers".equals(action) || !"RoleBusinessSummaryInfo".equals(args.getString("HelperName")))
            return null;
        JSONObject p = args.getJSONObject("Parameters");
        // roleFigures is keyed by RoleCode. Each role holds field arrays A and B, and each field
        // holds a value array per TimeFrame name, ordered oldest to newest.
        JSONObject figures = data().getJSONObject("roleFigures").getJSONObject(p.getString("RoleCode"));
        if (figures == null) return StandInServer.result("404", "该职位暂无业务数据", null);
        String frame = p.getString("TimeFrame");
        String point = p.getString("PositionArea");
        JSONArray list = new JSONArray();
        // A missing or empty PositionArea asks for the current values; anything else names one
        // field's whole series.
        if (point == null || point.isEmpty()) {
            // DataModel 0 asks the main fields (A), 1 the extension fields (B): each field's
            // value of the current period.
            for (Object o : figures.getJSONArray(p.getIntValue("DataModel") == 0 ? "A" : "B")) {
                JSONObject field = (JSONObject) o;
                JSONArray values = field.getJSONArray(frame);
                list.add(item(field.getString("FieldName"), values.getString(values.size() - 1), null));
            }
        } else {
            // "A2": the series of the 2nd main field over the last periods, oldest first.
            JSONArray fields = figures.getJSONArray(point.substring(0, 1));
            // For "B3" the letter picks array B and the digits give index 2. A suffix that is not
            // a number makes parseInt throw NumberFormatException.
            int index = Integer.parseInt(point.substring(1)) - 1;
            // A letter other than A or B finds no array, so it gets the same 404 as an index out
            // of range.
            if (fields == null || index < 0 || index >= fields.size())
                return StandInServer.result("404", "图表数据项不存在:" + point, null);
            JSONObject field = fields.getJSONObject(index);
            JSONArray values = field.getJSONArray(frame);
            for (int i = 0; i < values.size(); i++)
                list.add(item(field.getString("FieldName"), values.getString(i), region(frame, values.size() - 1 - i)));
        }
        JSONObject datas = new JSONObject();
        datas.put("DataList", list);
        JSONObject d = new JSONObject();
        d.put("Datas", datas);
        return StandInServer.ok(d);
    }

    @Override
    public JSONObject zs(JSONObject seller, String path, Map<String, String> p, String body) {
        switch (path) {
            case "APPSeller/SellerBasicInfoQuery": {
                int code = Integer.parseInt(p.getOrDefault("sellerCode", "0"));
                int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
                int pageIndex = Integer.parseInt(p.getOrDefault("pageIndex", "1"));
                List<JSONObject> shops = new ArrayList<>();
                // A seller belongs to the token's head office when its S_C or its S_P equals the
                // token's SellerCode.
                int head = seller.getIntValue("SellerCode");
                for (Object o : server.data("standin-zscenter.json").getJSONArray("sellers")) {
                    JSONObject s = (JSONObject) o;
                    boolean ofHead = s.getIntValue("S_C") == head || s.getIntValue("S_P") == head;
                    // Shop 0 of a head-office token (no current shop) lists the head and all its
                    // branches; otherwise the one shop asked for, or the token's current shop.
                    int wanted = code != 0 ? code : seller.getIntValue("SellerCode4CurShop");
                    if (ofHead && (wanted == 0 || s.getIntValue("S_C") == wanted)) shops.add(basics(s));
                }
                JSONArray page = new JSONArray();
                // With 45 shops and pageSize 20, page 2 takes indices 20 to 39 and page 3 takes 40
                // to 44. A pageIndex of 0 or less starts below zero, and the i >= 0 test then ends
                // the loop at once, giving an empty page.
                for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < Math.min(shops.size(), pageIndex * pageSize); i++)
                    page.add(shops.get(i));
                JSONObject d = new JSONObject(true);
                // This is ceiling division: 45 shops in pages of 20 gives (45 + 19) / 20 = 3. A
                // pageSize of 0 or less reports 0 pages instead of dividing by it.
                d.put("DPages", pageSize <= 0 ? 0 : (shops.size() + pageSize - 1) / pageSize);
                d.put("DRecords", shops.size());
                d.put("DTable", page);
                return StandInServer.ok(d);
            }
            case "APPSeller/GetSellerIndexUrl": {
                String code = p.getOrDefault("sellerCode", "0");
                for (Object o : server.data("standin-zscenter.json").getJSONArray("sellers")) {
                    JSONObject s = basics((JSONObject) o);
                    // The match compares text, so the sellerCode parameter must be written exactly
                    // as the number prints: "007" finds no seller 7.
                    if (String.valueOf(s.getIntValue("S_C")).equals(code)) {
                        JSONObject d = new JSONObject();
                        // F_City is set only when sellerBasics in standin-main.json has an entry
                        // for this seller, because basics() does not copy it from the seller list.
                        d.put("Url", String.format("https://www.sellers.example/mf/seller/%s/%d/", s.getString("F_City"), s.getIntValue("S_C")));
                        return StandInServer.ok(d);
                    }
                }
                return StandInServer.result("404", "商家不存在:" + code, null);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- functions and menus

    private JSONObject data() {
        return server.data("standin-main.json");
    }

    private static String key(JSONObject user) {
        // The enterprise code is lowercased, so "ABC" and "abc" share one key, while UserCode
        // keeps its case. Example: YTCA "Ab", UserCode "u1" gives "ab/u1".
        return user.getString("YTCA").toLowerCase() + "/" + user.getString("UserCode");
    }

    /** The object under data()[name][key], made on first use. */
    private JSONObject state(String name, String key) {
        // The container data()[name] ("usage" or "activations") must already exist in
        // standin-main.json. Only the per-user entry inside it is created here.
        JSONObject all = data().getJSONObject(name);
        JSONObject one = all.getJSONObject(key);
        // The new object is stored before it is returned, so what callers put into it stays in the
        // loaded data.
        if (one == null) all.put(key, one = new JSONObject());
        return one;
    }

    private JSONObject enterprise(JSONObject user) {
        JSONObject e = data().getJSONObject("enterprises").getJSONObject(user.getString("YTCA").toLowerCase());
        // For an unknown enterprise an empty object stands in, so the three enterprise calls
        // answer ok with null data instead of failing.
        return e == null ? new JSONObject() : e;
    }

    /** A function's catalogue entry as the app reads it, its domain that of its group. */
    private JSONObject function(JSONObject f) {
        // The entry is copied, so FuncDomain and the icon URLs added below do not enter the stored
        // catalogue.
        JSONObject item = (JSONObject) f.clone();
        JSONObject group = group(f.getIntValue("GroupCode"));
        item.put("FuncDomain", group.getString("FuncDomain"));
        // Both URLs are iconBase followed by the ENCode: ENCode "Order" gives iconBase +
        // "Order.png" and iconBase + "Order_s.png".
        item.put("IconUrl", data().getString("iconBase") + f.getString("ENCode") + ".png");
        item.put("IconUrl_s", data().getString("iconBase") + f.getString("ENCode") + "_s.png");
        return item;
    }

    private JSONObject group(int code) {
        for (Object o : data().getJSONArray("groups"))
            if (((JSONObject) o).getIntValue("Code") == code) return (JSONObject) o;
        // A function whose GroupCode matches no group makes function() throw, so the whole call
        // fails; the function is not skipped.
        throw new IllegalStateException("功能分组不存在:" + code);
    }

    private JSONObject functionByCode(int code) {
        for (Object o : data().getJSONArray("functions"))
            if (((JSONObject) o).getIntValue("Code") == code) return (JSONObject) o;
        // Null here means the code is unknown; every caller skips the function or answers 404.
        return null;
    }

    private JSONObject functionByEnCode(String enCode) {
        for (Object o : data().getJSONArray("functions"))
            if (((JSONObject) o).getString("ENCode").equals(enCode)) return (JSONObject) o;
        // Unlike group(), a missing entry gives null, and the caller turns it into a 404.
        return null;
    }

    /** A function demanding roles is the user's only when one of them is the user's role. */
    private static boolean allowed(JSONObject user, JSONObject f) {
        String roles = f.getString("DemandRoles");
        if (roles == null || roles.isEmpty()) return true;
        // DemandRoles is a comma-separated list, and each entry is trimmed. "R1, R2" allows
        // RoleCode "R2".
        for (String role : roles.split(","))
            if (role.trim().equals(user.getString("RoleCode"))) return true;
        return false;
    }

    /** The domain's groups in their order, each with the user's functions in theirs. */
    private JSONArray groups(JSONObject user, String domain) {
        List<JSONObject> groups = new ArrayList<>();
        for (Object o : data().getJSONArray("groups"))
            if (((JSONObject) o).getString("FuncDomain").equals(domain)) groups.add((JSONObject) o);
        // List.sort is stable, so groups with equal GroupOrder keep their order from the file.
        groups.sort((a, b) -> Integer.compare(a.getIntValue("GroupOrder"), b.getIntValue("GroupOrder")));
        JSONArray answer = new JSONArray();
        for (JSONObject g : groups) {
            List<JSONObject> items = new ArrayList<>();
            for (Object o : data().getJSONArray("functions")) {
                JSONObject f = (JSONObject) o;
                if (f.getIntValue("GroupCode") == g.getIntValue("Code") && allowed(user, f)) items.add(function(f));
            }
            // A group none of whose functions the user may open is left out of the answer.
            if (items.isEmpty()) continue;
            items.sort((a, b) -> Integer.compare(a.getIntValue("DisplayOrder"), b.getIntValue("DisplayOrder")));
            // The group is copied so FunctionItems is added to the answer only, not to the stored
            // group.
            JSONObject group = (JSONObject) g.clone();
            group.put("FunctionItems", items);
            answer.add(group);
        }
        return answer;
    }

    /** The codes of the user's menu of an area (1 the plus menu, 2 the common functions). */
    private JSONArray toolCodes(JSONObject user, String area) {
        JSONObject saved = data().getJSONObject("tools").getJSONObject(key(user));
        // Areas are the keys "1" and "2". A user with no saved menus gets defaultTools, and after
        // one save gets only the saved copy.
        return (saved != null ? saved : data().getJSONObject("defaultTools")).getJSONArray(area);
    }

    private JSONObject tools(JSONObject user) {
        JSONObject tools = new JSONObject(true);
        tools.put("Position_Plus", toolItems(user, "1"));
        tools.put("Position_Common", toolItems(user, "2"));
        return tools;
    }

    private JSONArray toolItems(JSONObject user, String area) {
        JSONArray items = new JSONArray();
        JSONArray codes = toolCodes(user, area);
        for (int i = 0; i < codes.size(); i++) {
            JSONObject f = functionByCode(codes.getIntValue(i));
            if (f == null || !allowed(user, f)) continue;
            JSONObject item = function(f);
            item.put("DisplayArea", Integer.parseInt(area));
            // DisplayOrder is the position in the saved list, so a skipped code leaves a gap. With
            // codes [5, 9, 7] and 9 not allowed, 5 gets order 1 and 7 gets order 3.
            item.put("DisplayOrder", i + 1);
            items.add(item);
        }
        return items;
    }

    /** Stores the two menus of a MenuEditor list: [{DisplayArea, Functions: [{FuncCode}]}]. */
    private JSONObject saveTools(JSONObject user, String settings) {
        // Nothing is stored until every area has passed the checks below, so any error leaves the
        // user's menus as they were.
        if (settings == null) return StandInServer.result("400", "菜单设置不能为空", null);
        JSONObject saved = new JSONObject();
        for (Object o : JSON.parseArray(settings)) {
            JSONObject area = (JSONObject) o;
            int displayArea = area.getIntValue("DisplayArea");
            if (displayArea != 1 && displayArea != 2) return StandInServer.result("400", "菜单位置错误:" + displayArea, null);
            JSONArray codes = new JSONArray();
            for (Object fo : area.getJSONArray("Functions")) {
                int code = ((JSONObject) fo).getIntValue("FuncCode");
                JSONObject f = functionByCode(code);
                if (f == null || !allowed(user, f)) return StandInServer.result("404", "功能不存在或无权限:" + code, null);
                // A code listed twice is kept once, at its first place.
                if (!codes.contains(code)) codes.add(code);
            }
            if (codes.isEmpty()) return StandInServer.result("400", "最少需要一个功能项", null);
            // If an area appears twice in the settings, the later one replaces the earlier.
            saved.put(String.valueOf(displayArea), codes);
        }
        for (String area : new String[]{"1", "2"})
            if (!saved.containsKey(area)) saved.put(area, toolCodes(user, area));
        data().getJSONObject("tools").put(key(user), saved);
        return StandInServer.ok(null);
    }

    /** The user's common functions, then the others the user opened, the latest first. */
    private JSONArray recent(JSONObject user) {
        // The common menu (area 2) comes first and in its own order, whatever the usage times say.
        JSONArray recent = toolItems(user, "2");
        List<Integer> codes = new ArrayList<>();
        for (Object o : recent) codes.add(((JSONObject) o).getIntValue("Code"));
        JSONObject usage = state("usage", key(user));
        List<String> used = new ArrayList<>(usage.keySet());
        // b is compared before a, so the largest timestamp, the latest use, sorts first.
        used.sort((a, b) -> Long.compare(usage.getLongValue(b), usage.getLongValue(a)));
        for (String code : used) {
            JSONObject f = functionByCode(Integer.parseInt(code));
            // A function already in the common menu, or no longer allowed, is not added again.
            if (f != null && allowed(user, f) && !codes.contains(f.getIntValue("Code"))) {
                recent.add(function(f));
                codes.add(f.getIntValue("Code"));
            }
        }
        while (recent.size() > data().getIntValue("maxRecent")) recent.remove(recent.size() - 1);
        return recent;
    }

    // ---------------------------------------------------------------- to-do summary

    /** Per to-do type: its unread count and its first two shown items, as the to-do list orders them. */
    private JSONObject upcomingSummary(JSONObject user) {
        JSONObject todo = server.data("standin-todo.json");
        List<JSONObject> types = new ArrayList<>();
        for (Object o : todo.getJSONArray("types")) types.add((JSONObject) o);
        // Types are ordered by ascending Basic_PRI; a type with no shown items for this user is
        // dropped below.
        types.sort((a, b) -> Integer.compare(a.getIntValue("Basic_PRI"), b.getIntValue("Basic_PRI")));
        JSONArray datas = new JSONArray();
        for (JSONObject t : types) {
            List<JSONObject> shown = new ArrayList<>();
            for (Object o : todo.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                // An item is shown when it belongs to this EMSUID and this type, is not Ignored,
                // and is not put off to a later time.
                if (item.getIntValue("EMSUID") == user.getIntValue("EMSUID") && t.getString("Basic_Type").equals(item.getString("Basic_Type"))
                        && !item.getBooleanValue("Ignored") && !later(item.getString("Basic_RemandTimeUTC")))
                    shown.add(item);
            }
            if (shown.isEmpty()) continue;
            // Pinned items (Show_IsTop) come first. Within each part, newer items come first:
            // fixed-width yyyy-MM-ddTHH:mm:ss strings sort as text in time order.
            shown.sort((a, b) -> a.getBooleanValue("Show_IsTop") != b.getBooleanValue("Show_IsTop")
                    ? (a.getBooleanValue("Show_IsTop") ? -1 : 1)
                    : b.getString("Basic_CreateTimeUTC").compareTo(a.getString("Basic_CreateTimeUTC")));
            int unread = 0;
            // Unread items are counted over every shown item, not just the two sent in Datas. Five
            // shown with three unread gives Count4UnRead 3.
            for (JSONObject item : shown) if (!item.getBooleanValue("Basic_HasReaded")) unread++;
            JSONArray first = new JSONArray();
            for (JSONObject item : shown.subList(0, Math.min(2, shown.size()))) {
                JSONObject row = new JSONObject(true);
                // Code is sent as a string even though it is read as a number.
                row.put("Code", String.valueOf(item.getIntValue("Code")));
                row.put("Basic_Title", item.getString("Basic_Title"));
                row.put("Basic_CreateTimeUTC", item.getString("Basic_CreateTimeUTC"));
                first.add(row);
            }
            JSONObject type = new JSONObject(true);
            type.put("Basic_Type", t.getString("Basic_Type"));
            type.put("Basic_PRI", t.getIntValue("Basic_PRI"));
            type.put("Count4UnRead", unread);
            type.put("Datas", first);
            datas.add(type);
        }
        JSONObject d = new JSONObject();
        d.put("Datas", datas);
        return d;
    }

    /** An item put off to a time (UTC, as the app sends it) that hasn't come yet. */
    private static boolean later(String isoUtc) {
        // An item with no remind time has not been put off.
        if (isoUtc == null) return false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            // Text is read as UTC. DateFormat.parse(String) reads only as much as the pattern
            // needs, so a trailing "Z" or fraction after the seconds is ignored.
            return format.parse(isoUtc).getTime() > System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            // Any text this pattern cannot read makes the whole summary call throw instead of
            // skipping the item.
            throw new IllegalArgumentException("时间格式错误:" + isoUtc);
        }
    }

    // ---------------------------------------------------------------- sellers and roles

    /** A seller of ZsCenterApi's list with its basic info: names, manager, place and marks. */
    private JSONObject basics(JSONObject s) {
        JSONObject shop = new JSONObject(true);
        shop.put("S_C", s.getIntValue("S_C"));
        shop.put("S_SN", s.getString("S_SN"));
        shop.put("S_P", s.getIntValue("S_P"));
        JSONObject info = s.getJSONObject("CompanyInfo");
        if (info != null) {
            shop.put("S_FN", info.getString("FullName"));
            shop.put("S_SM_Name", info.getString("ShopManagerName"));
            shop.put("S_SM_Phone", info.getString("ShopManagerMobilePhone"));
        }
        JSONObject more = data().getJSONObject("sellerBasics").getJSONObject(String.valueOf(s.getIntValue("S_C")));
        // The sellerBasics entry for this S_C is merged last but one, so its fields replace any of
        // the same name set above.
        if (more != null) shop.putAll(more);
        // The logo is set after the merge, so a sellerBasics IMG_S_Logo never survives.
        shop.put("IMG_S_Logo", data().getString("iconBase") + "seller_" + s.getIntValue("S_C") + ".png");
        return shop;
    }

    private static JSONObject item(String fieldName, String value, String dateRegion) {
        JSONObject item = new JSONObject(true);
        item.put("FieldName", fieldName);
        item.put("Value", value);
        // DateRegion is null for the current-period list and a period label for a series.
        item.put("DateRegion", dateRegion);
        return item;
    }

    /** The label of the period that lies `back` periods before the current one. */
    private static String region(String frame, int back) {
        // Calendar.add carries across years, so two months back from January gives November of the
        // year before.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        if ("Week".equals(frame)) {
            c.add(Calendar.WEEK_OF_YEAR, -back);
            // The week number follows Calendar's rules for the default locale, such as which day
            // starts a week.
            return "第" + c.get(Calendar.WEEK_OF_YEAR) + "周";
        }
        if ("Month".equals(frame)) {
            c.add(Calendar.MONTH, -back);
            return new SimpleDateFormat("yyyy-MM").format(c.getTime());
        }
        // Any TimeFrame other than Week or Month is counted in days and labelled MM-dd.
        c.add(Calendar.DAY_OF_MONTH, -back);
        return new SimpleDateFormat("MM-dd").format(c.getTime());
    }
}
