/*
 * Stand-in server part for the merchant centre's reviews, promotion QR code, company info and
 * customers (EvaluationActivity, ReviewInfoActivity, BusinessPromotionQrCodeActivity,
 * CorporateInformationActivity, CustomerManagementActivity). Its sellers (a head shop and the
 * branches whose S_P names it), their comments, the replies, the customers and the company info
 * start from standin-zscenter.json. A token's SellerCode is the head shop; a request for shop 0
 * means the token's current shop (SellerCode4CurShop, or the head shop when that is 0), and the
 * head shop sees the comments and customers of all its branches.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ZsCenterApi extends StandInApi {

    /** The customer lists of CustomerManage4CustomersQuery, by customerType 1..6. */
    private static final String[] CUSTOMER_LISTS = {"Data4FirstCollects", "Data4InFavorites", "Data4Comments",
            "Data4Reserves", "Data4Orders", "Data4HongBaos"};
    private static final String[] CUSTOMER_COUNTS = {"Count_FirstCollect", "Count_InFavorite", "Count_Comment",
            "Count_Reserve", "Count_Order", "Count_HongBao"};
    private static final String[] COMPANY_FIELDS = {"FullName", "ShortName", "Introduction", "PhoneNumber", "FAXNumber",
            "QQNumber", "EMailNumber", "Website", "ShopManagerName", "ShopManagerMobilePhone"};
    /** The update's form fields, in the order of COMPANY_FIELDS. */
    private static final String[] COMPANY_PARAMS = {"fullName", "shortName", "introduction", "phoneNumber", "fAXNumber",
            "qqNumber", "mailNumber", "website", "shopManagerName", "shopManagerMobilePhone"};

    @Override
    public JSONObject zs(JSONObject seller, String path, Map<String, String> p, String body) {
        switch (path) {
            case "AppOperation/UserCommentQuery":
                return comments(seller, p);
            case "AppOperation/UserCommentReplyQuery": {
                JSONObject comment = comment(seller, p.get("commentId"));
                if (comment == null) return missing("评论不存在");
                return ok(page(replies(comment), 1, Integer.MAX_VALUE));
            }
            case "AppOperation/UserCommentReplyNew":
                return reply(seller, p);
            case "APPSeller/SellerTGQRCodeSrc": {
                JSONObject shop = shop(seller, p.get("sellerCode"));
                if (shop == null) return missing("商家不存在");
                JSONObject d = new JSONObject();
                d.put("QRUrl", shop.getString("QRUrl"));
                return ok(d);
            }
            case "APPSeller/SellerInfos4Basic4CompanyInfoLoad": {
                JSONObject shop = shop(seller, p.get("SellerCode"));
                if (shop == null) return missing("商家不存在");
                return ok(companyInfo(shop));
            }
            case "APPSeller/SellerInfos4Basic4CompanyInfoUpdate":
                return updateCompanyInfo(seller, p);
            case "APPMarket/CustomerManage4CustomersQuery":
                return customers(seller, p);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- comments and replies

    private JSONObject comments(JSONObject seller, Map<String, String> p) {
        List<Integer> scope = scope(seller, current(seller));
        boolean onlyUnReplied = "1".equals(p.get("isOnlyUnReply"));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : data().getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            if (!scope.contains(c.getIntValue("S_Code"))) continue;
            int replies = replies(c).size();
            if (onlyUnReplied && replies > 0) continue;
            JSONObject row = (JSONObject) c.clone();
            row.put("C_Count4Re", replies);
            rows.add(row);
        }
        // newest first
        rows.sort((a, b) -> b.getString("C_Time").compareTo(a.getString("C_Time")));
        return ok(page(rows, intParam(p, "pageIndex", 1), intParam(p, "pageSize", 20)));
    }

    private JSONObject reply(JSONObject seller, Map<String, String> p) {
        JSONObject comment = comment(seller, p.get("commentId"));
        if (comment == null) return missing("评论不存在");
        String detail = p.get("detail");
        if (detail == null || detail.trim().isEmpty()) return StandInServer.result("400", "回复内容不能为空", null);
        if (!String.valueOf(comment.getIntValue("S_Code")).equals(p.get("commentSellerCode")))
            return StandInServer.result("403", "只能回复本店的评论", null);
        if (comment.getIntValue("C_Status") != 2) return StandInServer.result("400", "评论未通过审核，不能回复", null);
        JSONArray all = data().getJSONArray("replies");
        JSONObject reply = new JSONObject(true);
        reply.put("C_ID", "r" + (all.size() + 1));
        reply.put("C_PID", comment.getString("C_ID"));
        reply.put("S_Code", comment.getIntValue("S_Code"));
        reply.put("C_Status", 2);
        reply.put("C_Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reply.put("C_Detail", detail);
        reply.put("U_Name", seller(comment.getIntValue("S_Code")).getString("S_SN"));
        reply.put("U_HURL", "");
        all.add(reply);
        return ok(null);
    }

    private JSONObject comment(JSONObject seller, String id) {
        List<Integer> scope = scope(seller, current(seller));
        for (Object o : data().getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("C_ID").equals(id) && scope.contains(c.getIntValue("S_Code"))) return c;
        }
        return null;
    }

    private List<JSONObject> replies(JSONObject comment) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data().getJSONArray("replies")) {
            JSONObject r = (JSONObject) o;
            if (comment.getString("C_ID").equals(r.getString("C_PID"))) list.add(r);
        }
        return list;
    }

    // ---------------------------------------------------------------- company info

    private JSONObject companyInfo(JSONObject shop) {
        JSONObject info = (JSONObject) shop.getJSONObject("CompanyInfo").clone();
        info.put("SellerCode", shop.getIntValue("S_C"));
        info.put("OpenTime", String.format("%04d-%02d-01", info.getIntValue("OpenTime_Year"), info.getIntValue("OpenTime_Month")));
        info.put("BusinessHours_Is24Hours", "24小时营业".equals(info.getString("BusinessHours_From")));
        JSONObject applied = shop.getJSONObject("Applied");
        for (String f : new String[]{"FullName", "ShortName", "Introduction", "PhoneNumber", "FAXNumber", "QQNumber",
                "EMailNumber", "Website", "BusinessHours", "OpenTime", "ShopManagerName", "ShopManagerMobilePhone"})
            info.put("isSellerApply4" + f, applied != null && applied.getBooleanValue(f));
        info.put("IsDoModelOk", true);
        return info;
    }

    private JSONObject updateCompanyInfo(JSONObject seller, Map<String, String> p) {
        JSONObject shop = shop(seller, p.get("sellerCode"));
        if (shop == null) return missing("商家不存在");
        String email = p.getOrDefault("mailNumber", "");
        if (isBlank(p.get("fullName")) || isBlank(p.get("shortName")))
            return StandInServer.result("400", "商家全称和简称不能为空", null);
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
            return StandInServer.result("400", "电子邮箱格式不正确", null);
        int year;
        int month;
        try {
            year = Integer.parseInt(p.get("openTimeYear"));
            month = Integer.parseInt(p.get("openTimeMonth"));
        } catch (NumberFormatException e) {
            return StandInServer.result("400", "开业时间不正确", null);
        }
        // the changed fields are held for review: the next load returns them with their flags set
        JSONObject info = shop.getJSONObject("CompanyInfo");
        JSONObject applied = shop.getJSONObject("Applied");
        if (applied == null) shop.put("Applied", applied = new JSONObject());
        for (int i = 0; i < COMPANY_FIELDS.length; i++) {
            String value = p.getOrDefault(COMPANY_PARAMS[i], "");
            if (!value.equals(info.getString(COMPANY_FIELDS[i]) == null ? "" : info.getString(COMPANY_FIELDS[i]))) {
                info.put(COMPANY_FIELDS[i], value);
                applied.put(COMPANY_FIELDS[i], true);
            }
        }
        if (year != info.getIntValue("OpenTime_Year") || month != info.getIntValue("OpenTime_Month")) {
            info.put("OpenTime_Year", year);
            info.put("OpenTime_Month", month);
            applied.put("OpenTime", true);
        }
        String from = p.getOrDefault("businessHoursFrom", "");
        String end = p.getOrDefault("businessHoursEnd", "");
        if (!from.equals(info.getString("BusinessHours_From")) || !end.equals(info.getString("BusinessHours_End"))) {
            info.put("BusinessHours_From", from);
            info.put("BusinessHours_End", end);
            applied.put("BusinessHours", true);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- customers

    private JSONObject customers(JSONObject seller, Map<String, String> p) {
        JSONObject shop = shop(seller, p.get("sellerCode"));
        if (shop == null) return missing("商家不存在");
        int type = intParam(p, "customerType", 0);
        if (type < 1 || type > CUSTOMER_LISTS.length) return StandInServer.result("400", "客户类型不正确", null);
        List<Integer> scope = scope(seller, shop.getIntValue("S_C"));
        int[] counts = new int[CUSTOMER_LISTS.length];
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : data().getJSONArray("customers")) {
            JSONObject c = (JSONObject) o;
            if (!scope.contains(c.getIntValue("SellerCode"))) continue;
            for (Object t : c.getJSONArray("Types")) counts[((Number) t).intValue() - 1]++;
            if (c.getJSONArray("Types").contains(type)) {
                JSONObject row = (JSONObject) c.clone();
                row.remove("Types");
                rows.add(row);
            }
        }
        int pageIndex = intParam(p, "pageIndex", 1);
        int pageSize = intParam(p, "pageSize", 20);
        JSONObject page = page(rows, pageIndex, pageSize);
        JSONObject d = new JSONObject(true);
        d.put(CUSTOMER_LISTS[type - 1], page.get("DTable"));
        for (int i = 0; i < counts.length; i++) d.put(CUSTOMER_COUNTS[i], counts[i]);
        d.put("pageIndex", pageIndex);
        d.put("pageSize", pageSize);
        d.put("totalRecords", page.get("DRecords"));
        d.put("totalPages", page.get("DPages"));
        return ok(d);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject data() {
        return server.data("standin-zscenter.json");
    }

    private JSONObject seller(int code) {
        for (Object o : data().getJSONArray("sellers")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("S_C") == code) return s;
        }
        return null;
    }

    /** The token's current shop: SellerCode4CurShop, or its head shop when that is 0. */
    private static int current(JSONObject token) {
        int cur = token.getIntValue("SellerCode4CurShop");
        return cur != 0 ? cur : token.getIntValue("SellerCode");
    }

    /** The shop a request names (0 or none: the token's current shop), if it is the token's head shop or one of its branches. */
    private JSONObject shop(JSONObject token, String code) {
        int c = code == null || code.isEmpty() ? 0 : Integer.parseInt(code);
        JSONObject s = seller(c == 0 ? current(token) : c);
        int head = token.getIntValue("SellerCode");
        if (s == null || (s.getIntValue("S_C") != head && s.getIntValue("S_P") != head)) return null;
        return s;
    }

    /** The shop codes whose comments and customers a shop sees: a head shop sees its branches too. */
    private List<Integer> scope(JSONObject token, int shopCode) {
        List<Integer> codes = new ArrayList<>();
        JSONObject s = shop(token, String.valueOf(shopCode));
        if (s == null) return codes;
        codes.add(shopCode);
        for (Object o : data().getJSONArray("sellers")) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("S_P") == shopCode) codes.add(b.getIntValue("S_C"));
        }
        return codes;
    }

    /** One page of rows as {DPages, DRecords, DTable}; pageIndex is 1-based. */
    private static JSONObject page(List<JSONObject> rows, int pageIndex, int pageSize) {
        JSONObject d = new JSONObject(true);
        int pages = (int) (((long) rows.size() + pageSize - 1) / pageSize);
        int from = (int) Math.min(rows.size(), (long) Math.max(0, pageIndex - 1) * pageSize);
        int to = (int) Math.min(rows.size(), (long) from + pageSize);
        d.put("DPages", pages);
        d.put("DRecords", rows.size());
        d.put("DTable", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        return d;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject ok(Object data) {
        return StandInServer.ok(data);
    }

    private static JSONObject missing(String message) {
        return StandInServer.result("404", message, null);
    }
}
