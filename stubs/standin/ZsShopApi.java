/*
 * Stand-in part for the merchant centre's shop screens: major business, service
 * features and promises, transaction settings, shop photos (with the upload host), shop address,
 * the zone lists, the claim search and claim, and the new-seller registration. The state lives in
 * standin-zsshop.json as the server loaded it: a save is what the next load returns.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ZsShopApi extends StandInApi {
    private static final String FILE = "standin-zsshop.json";
    private static final String[] DEAL_TYPES = {"Order", "Inqurity", "Reserve", "Invoice"};

    @Override
    public JSONObject zs(JSONObject seller, String path, Map<String, String> p, String body) {
        JSONObject d = server.data(FILE);
        synchronized (d) {
            switch (path) {
                case "APPSYS/GetResDynFileUploadName":
                    return fileNames(d, intOf(p.get("fileNameCount"), 1));
                case "APPSYS/GetZoneProvinces":
                    return datas(d.getJSONArray("provinces"), null, 0);
                case "APPSYS/GetZoneCitiesInProvince":
                    return datas(d.getJSONArray("cities"), "ParentZoneProvinceCode", intOf(p.get("provinceCode"), -1));
                case "APPSYS/GetCityDistricts":
                    return datas(d.getJSONArray("districts"), "ParentZoneCityCode", intOf(p.get("cityCode"), -1));
                case "APPSYS/GetDistrictCBDs":
                    return datas(d.getJSONArray("cbds"), "ParentAZoneCityDistrictCode", intOf(p.get("districtCode"), -1));
                case "APPSeller/SellerAdoptSearch":
                    return adoptSearch(d, p.get("serachValue"));
                case "APPSeller/SellerAdopt4SendValidateCode":
                    return sendCode(d, p.get("phoneNumber"));
                case "APPSeller/SellersAdopt":
                    return adopt(d, p);
                case "APPSeller/SellerRegist":
                    return register(d, p);
            }
            if (!path.startsWith("APPSeller/")) return null;
            String name = path.substring(10);
            switch (name) {
                case "SellerMajorBusinessLoad":
                case "SellerMajorBusinessSave":
                case "SellerServicesFeaturesLoad":
                case "SellerServicesFeaturesSave":
                case "SellerServicesPromisesLoad":
                case "SellerServicesPromisesSave":
                case "SellerDealSettingsLoad":
                case "SellerDealSettingsSave":
                case "SellerNearByLoad":
                case "SellerAddressSave":
                    break;
                default:
                    if (!name.startsWith("SellerInfos4Basic4ShowPictures")) return null;
            }
            int code = shopCode(seller, p);
            JSONObject shop = d.getJSONObject("shops").getJSONObject(String.valueOf(code));
            if (shop == null) return StandInServer.result("404", "商家[" + code + "]不存在", null);
            switch (name) {
                case "SellerMajorBusinessLoad":
                    return majorBusiness(shop, code);
                case "SellerMajorBusinessSave":
                    return saveMajorBusiness(shop, p);
                case "SellerServicesFeaturesLoad":
                    return choices(shop, code, "features", "Features", shop.getIntValue("FeaturesMaxCount"));
                case "SellerServicesFeaturesSave":
                    return saveChoices(shop, "features", "ServiceFeatureCode", shop.getIntValue("FeaturesMaxCount"),
                            p.get("featureCodesOpen"), p.get("featureCodesClose"), "服务特征");
                case "SellerServicesPromisesLoad":
                    return choices(shop, code, "promises", "Promises", shop.getIntValue("PromisesMaxCount"));
                case "SellerServicesPromisesSave":
                    return saveChoices(shop, "promises", "ServicePromiseCode", shop.getIntValue("PromisesMaxCount"),
                            p.get("promiseCodesOpen"), p.get("promiseCodesClose"), "服务承诺");
                case "SellerDealSettingsLoad":
                    JSONObject deal = (JSONObject) shop.getJSONObject("deal").clone();
                    deal.put("SellerCode", code);
                    return StandInServer.ok(deal);
                case "SellerDealSettingsSave":
                    return saveDeal(shop.getJSONObject("deal"), p);
                case "SellerNearByLoad":
                    return nearBy(d, shop, code);
                case "SellerAddressSave":
                    return saveAddress(d, shop, p);
                case "SellerInfos4Basic4ShowPicturesQuery":
                    JSONObject pictures = new JSONObject();
                    pictures.put("ShowPictures", shop.getJSONArray("pictures"));
                    return StandInServer.ok(pictures);
                default:
                    return pictures(d, shop, code, name.substring(30), p);
            }
        }
    }

    /**
     * The upload host's answer to a file post (http://www.upload-host.example/Handlers/BYWHandlers/
     * ResDyn4FileUpload.ashx): "0" when the file, named with a name this server issued plus
     * ".jpg", is stored under its FilePath, otherwise the reason as plain text.
     */
    public static String upload(StandInServer server, Map<String, String> headers, byte[] body) {
        JSONObject d = server.data(FILE);
        synchronized (d) {
            String folder = headers.get("FilePath");
            String name = headers.get("FileName");
            if (headers.get("Authorization") == null || !headers.get("Authorization").startsWith("YTMB|"))
                return "未授权的上传";
            if (folder == null || !folder.matches("/\\d+/[A-Za-z]+/") || name == null || !name.endsWith(".jpg"))
                return "上传参数不正确";
            if (!d.getJSONArray("issuedFiles").contains(name.substring(0, name.length() - 4)))
                return "文件名[" + name + "]不是服务器分配的名称";
            if (body == null || body.length == 0) return "上传的文件为空";
            d.getJSONObject("uploads").put(folder + name, body.length);
            d.getJSONObject("lastUploads").put(folder, name);
            return "0";
        }
    }

    // ---------------------------------------------------------------- shop

    /** The shop a call is about: its sellerCode argument, else the token's current shop, else the seller. */
    private static int shopCode(JSONObject seller, Map<String, String> p) {
        int code = intOf(p.containsKey("sellerCode") ? p.get("sellerCode") : p.get("SellerCode"), 0);
        if (code > 0) return code;
        code = seller.getIntValue("SellerCode4CurShop");
        return code > 0 ? code : seller.getIntValue("SellerCode");
    }

    /** Ticked: opened and not being closed, or being opened. */
    private static boolean selected(JSONObject item) {
        return item.getBooleanValue("ReserveEnable") != item.getBooleanValue("ReserveIsInChecking");
    }

    private static JSONObject majorBusiness(JSONObject shop, int code) {
        JSONObject r = new JSONObject();
        r.put("MajorBusinessCount", shop.getIntValue("MajorBusinessCount"));
        r.put("SecondaryBusinessCount", shop.getIntValue("SecondaryBusinessCount"));
        r.put("SellerCode", code);
        r.put("IsDoModelOk", true);
        JSONArray list = new JSONArray();
        for (Object o : shop.getJSONArray("majorBusiness")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            item.put("SellerCode", code);
            list.add(item);
        }
        r.put("ListInfos4Adv4MajorBusiness", list);
        return StandInServer.ok(r);
    }

    /** Adds open an option for review with its index; updates ask to close an opened one. */
    private static JSONObject saveMajorBusiness(JSONObject shop, Map<String, String> p) {
        JSONArray items = (JSONArray) shop.getJSONArray("majorBusiness").clone();
        for (int i = 0; i < items.size(); i++) items.set(i, items.getJSONObject(i).clone());
        String[][] lists = {{p.get("majorCodesAdd"), "true", "true"}, {p.get("majorCodesUpdate"), "true", "false"},
                {p.get("secondaryCodesAdd"), "false", "true"}, {p.get("secondaryCodesUpdate"), "false", "false"}};
        int changes = 0;
        for (String[] list : lists) {
            for (String entry : split(list[0])) {
                String[] pair = entry.split("\\|");
                JSONObject item = find(items, "MajorBusinesCode", intOf(pair[0], -1));
                int index = pair.length > 1 ? intOf(pair[1], -1) : -1;
                if (item == null || item.getBooleanValue("IsMain") != Boolean.parseBoolean(list[1]))
                    return StandInServer.result("1", "经营业务[" + pair[0] + "]不存在", null);
                if (index < 0 || index > 100) return StandInServer.result("1", "重要指数须在0到100之间", null);
                if (item.getBooleanValue("ReserveIsInChecking"))
                    return StandInServer.result("1", item.getString("MajorBusinesName") + "正在审批中", null);
                boolean add = Boolean.parseBoolean(list[2]);
                if (add == item.getBooleanValue("ReserveEnable"))
                    return StandInServer.result("1", item.getString("MajorBusinesName") + (add ? "已开通" : "未开通"), null);
                item.put("ReserveIsInChecking", true);
                if (add) item.put("ImportantIndex", index);
                changes++;
            }
        }
        if (changes == 0) return StandInServer.result("1", "请选择要提交的经营业务信息", null);
        int main = 0, secondary = 0;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (selected(item)) {
                if (item.getBooleanValue("IsMain")) main++;
                else secondary++;
            }
        }
        if (main > shop.getIntValue("MajorBusinessCount"))
            return StandInServer.result("1", "主要业务最多可选" + shop.getIntValue("MajorBusinessCount") + "项", null);
        if (secondary > shop.getIntValue("SecondaryBusinessCount"))
            return StandInServer.result("1", "更多业务最多可选" + shop.getIntValue("SecondaryBusinessCount") + "项", null);
        shop.put("majorBusiness", items);
        return StandInServer.ok(null);
    }

    private static JSONObject choices(JSONObject shop, int code, String key, String field, int max) {
        JSONArray list = new JSONArray();
        int count = 0;
        for (Object o : shop.getJSONArray(key)) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            item.put("SellerCode", code);
            if (selected(item)) count++;
            list.add(item);
        }
        JSONObject r = new JSONObject();
        r.put("Count", count);
        r.put("MaxCount", max);
        r.put(field, list);
        return StandInServer.ok(r);
    }

    /** Opens ("code" or "code|grade") go to review opening, closes to review closing. */
    private static JSONObject saveChoices(JSONObject shop, String key, String codeField, int max, String open, String close, String what) {
        JSONArray items = (JSONArray) shop.getJSONArray(key).clone();
        for (int i = 0; i < items.size(); i++) items.set(i, items.getJSONObject(i).clone());
        int changes = 0;
        for (int pass = 0; pass < 2; pass++) {
            boolean opening = pass == 0;
            for (String entry : split(opening ? open : close)) {
                String[] pair = entry.split("\\|");
                JSONObject item = find(items, codeField, intOf(pair[0], -1));
                if (item == null) return StandInServer.result("1", what + "[" + pair[0] + "]不存在", null);
                if (item.getBooleanValue("ReserveIsInChecking"))
                    return StandInServer.result("1", "正在审批中，无法进行操作", null);
                if (opening == item.getBooleanValue("ReserveEnable"))
                    return StandInServer.result("1", what + (opening ? "已开通" : "未开通"), null);
                if (pair.length > 1) {
                    int grade = intOf(pair[1], -1);
                    if (grade < 0 || grade > 5000 || grade % 1000 != 0)
                        return StandInServer.result("1", "会员等级不正确", null);
                    if (opening) item.put("UserGradeLevelCode", grade);
                }
                item.put("ReserveIsInChecking", true);
                changes++;
            }
        }
        if (changes == 0) return StandInServer.result("1", "请选择要提交审批的" + what, null);
        int count = 0;
        for (Object o : items) if (selected((JSONObject) o)) count++;
        if (count > max) return StandInServer.result("1", what + "最多可选" + max + "项", null);
        shop.put(key, items);
        return StandInServer.ok(null);
    }

    private static JSONObject saveDeal(JSONObject deal, Map<String, String> p) {
        String type = p.get("dealType");
        int row = java.util.Arrays.asList(DEAL_TYPES).indexOf(type);
        if (row < 0) return StandInServer.result("1", "交易类型不正确", null);
        if (!deal.getBooleanValue("IsDoModelOk") || !deal.getBooleanValue(type + "Enable"))
            return StandInServer.result("1", "该交易方式不可设置", null);
        if (deal.getBooleanValue(type + "IsInChecking")) return StandInServer.result("1", "正在审核中，无法进行操作", null);
        boolean open = "1".equals(p.get("isOpenOrClose"));
        if (open == deal.getBooleanValue("bool" + type)) return StandInServer.result("1", open ? "已开通" : "未开通", null);
        String value = p.get("value") == null ? "" : p.get("value").trim();
        if (open) {
            if (row == 3 ? value.isEmpty() : !value.matches("^1\\d{10}$"))
                return StandInServer.result("1", row == 3 ? "请填写发票内容" : "手机号码不正确", null);
            deal.put(row == 3 ? "InvoiceContentsList" : type + "Phone", value);
        }
        deal.put(type + "IsInChecking", true);
        return StandInServer.ok(null);
    }

    // ---------------------------------------------------------------- address and zones

    private static JSONObject nearBy(JSONObject d, JSONObject shop, int code) {
        JSONObject a = (JSONObject) shop.getJSONObject("address").clone();
        JSONObject district = find(d.getJSONArray("districts"), "Code", a.getIntValue("ParentZoneCityDistrictCode"));
        JSONObject city = find(d.getJSONArray("cities"), "Code", a.getIntValue("ParentZoneCityCode"));
        JSONObject cbd = find(d.getJSONArray("cbds"), "Code", a.getIntValue("ParentZoneCityCBDCode"));
        JSONObject province = city == null ? null : find(d.getJSONArray("provinces"), "Code", city.getIntValue("ParentZoneProvinceCode"));
        a.put("ParentZoneProvinceCode", province == null ? 0 : province.getIntValue("Code"));
        a.put("ParentZoneProvinceName", province == null ? "" : province.getString("Name"));
        a.put("ParentZoneCityName", city == null ? "" : city.getString("Name"));
        a.put("ParentZoneCityDistrictName", district == null ? "" : district.getString("Name"));
        a.put("ParentZoneCityCBDName", cbd == null ? "" : cbd.getString("Name"));
        a.put("ReadOnly_ParentZoneCityCBDName", cbd == null ? "" : cbd.getString("Name"));
        a.put("SellerCode", code);
        a.put("IsDoModelOk", true);
        return StandInServer.ok(a);
    }

    /** The typed address, district, CBD and point go to review: they are stored and flagged. */
    private static JSONObject saveAddress(JSONObject d, JSONObject shop, Map<String, String> p) {
        JSONObject a = shop.getJSONObject("address");
        String text = p.get("addressText") == null ? "" : p.get("addressText").trim();
        if (text.isEmpty()) return StandInServer.result("1", "请输入详细地址", null);
        JSONObject district = find(d.getJSONArray("districts"), "Code", intOf(p.get("districtCode"), -1));
        if (district == null || district.getIntValue("ParentZoneCityCode") != a.getIntValue("ParentZoneCityCode"))
            return StandInServer.result("1", "请选择辖区", null);
        JSONObject cbd = find(d.getJSONArray("cbds"), "Code", intOf(p.get("cbdCode"), -1));
        if (cbd == null || cbd.getIntValue("ParentAZoneCityDistrictCode") != district.getIntValue("Code"))
            return StandInServer.result("1", "请选择该辖区的商圈", null);
        double lng, lat;
        try {
            lng = Double.parseDouble(p.get("lng"));
            lat = Double.parseDouble(p.get("lat"));
        } catch (Exception e) {
            return StandInServer.result("1", "位置坐标不正确", null);
        }
        if (lng < 73 || lng > 136 || lat < 3 || lat > 54) return StandInServer.result("1", "位置坐标不正确", null);
        a.put("IsSellerApply4LBSAddress", !text.equals(a.getString("AddressText")));
        a.put("IsSellerApply4LBSDistrictCode", district.getIntValue("Code") != a.getIntValue("ParentZoneCityDistrictCode"));
        a.put("IsSellerApply4LBSCBDCode", cbd.getIntValue("Code") != a.getIntValue("ParentZoneCityCBDCode"));
        a.put("IsSellerApply4LBSBaiDuPointLat", lat != a.getDoubleValue("BaiDuPointLat"));
        a.put("IsSellerApply4BaiDuPointLng", lng != a.getDoubleValue("BaiDuPointLng"));
        a.put("AddressText", text);
        a.put("ParentZoneCityDistrictCode", district.getIntValue("Code"));
        a.put("ParentZoneCityCBDCode", cbd.getIntValue("Code"));
        a.put("BaiDuPointLng", lng);
        a.put("BaiDuPointLat", lat);
        return StandInServer.ok(null);
    }

    private static JSONObject datas(JSONArray all, String parentField, int parent) {
        JSONArray list = new JSONArray();
        for (Object o : all) {
            JSONObject z = (JSONObject) o;
            if (parentField == null || z.getIntValue(parentField) == parent) {
                JSONObject item = (JSONObject) z.clone();
                item.put("InnerOrder", list.size() + 1);
                list.add(item);
            }
        }
        JSONObject r = new JSONObject();
        r.put("Datas", list);
        return StandInServer.ok(r);
    }

    // ---------------------------------------------------------------- photos

    private static JSONObject fileNames(JSONObject d, int count) {
        if (count < 1 || count > 20) return StandInServer.result("1", "文件数量不正确", null);
        JSONArray names = new JSONArray();
        for (int i = 0; i < count; i++) {
            int n = d.getIntValue("nextFile");
            d.put("nextFile", n + 1);
            String name = "res" + String.format("%06d", n);
            d.getJSONArray("issuedFiles").add(name);
            names.add(UUID.randomUUID().toString().replace("-", "") + "|" + name);
        }
        JSONObject r = new JSONObject();
        r.put("FileNames", names);
        return StandInServer.ok(r);
    }

    /** UpdateLogo/UpdateFace/UpdateScenseOut/UpdateScenseIn register an uploaded file in a slot or replace its picture; DeleteScenseIn/Out remove one. */
    private static JSONObject pictures(JSONObject d, JSONObject shop, int code, String action, Map<String, String> p) {
        Map<String, String> types = new LinkedHashMap<>();
        types.put("UpdateLogo", "L");
        types.put("UpdateFace", "F");
        types.put("UpdateScenseOut", "SO");
        types.put("UpdateScenseIn", "SI");
        types.put("DeleteScenseOut", "SO");
        types.put("DeleteScenseIn", "SI");
        String type = types.get(action);
        if (type == null) return null;
        JSONArray pictures = shop.getJSONArray("pictures");
        // the app uploads into "/<the shop code it sends>/<type>/"
        String folder = "/" + intOf(p.get("sellerCode"), code) + "/" + type + "/";
        int order = "L".equals(type) || "F".equals(type) ? 1 : intOf(p.get("fileDisplayOrder"), -1);
        if (order < 1 || order > ("SO".equals(type) ? 6 : "SI".equals(type) ? 9 : 1))
            return StandInServer.result("1", "图片位置不正确", null);
        JSONObject current = null;
        for (Object o : pictures) {
            JSONObject pic = (JSONObject) o;
            if (type.equals(pic.getString("FilePath").split("/")[2]) && pic.getIntValue("DisplayOrder") == order) current = pic;
        }
        if (action.startsWith("Delete")) {
            if (current == null) return StandInServer.result("1", "图片不存在", null);
            pictures.remove(current);
            return StandInServer.ok(null);
        }
        if (current != null && current.getIntValue("ReserveIsInChecking") == 1)
            return StandInServer.result("1", "图片正在审核中", null);
        String name = p.get("fileName");
        JSONObject uploads = d.getJSONObject("uploads");
        String latest = d.getJSONObject("lastUploads").getString(folder);
        // an occupied slot is updated under its stored Id and FileName: the picture just uploaded
        // into its folder replaces the stored one under that name
        if (current != null && latest != null && current.getString("FileName").equals(name))
            uploads.put(folder + name, uploads.remove(folder + latest));
        if (name == null || !uploads.containsKey(folder + name))
            return StandInServer.result("1", "图片[" + name + "]尚未上传", null);
        d.getJSONObject("lastUploads").remove(folder);
        if (current == null) {
            current = new JSONObject();
            pictures.add(current);
        }
        current.put("Id", p.get("fileGUID"));
        current.put("FilePath", folder);
        current.put("FileName", name);
        current.put("FileDescription", p.get("fileDescription"));
        current.put("DisplayOrder", order);
        current.put("ReserveIsInChecking", 1);
        current.put("ReserveEnable", 0);
        return StandInServer.ok(null);
    }

    // ---------------------------------------------------------------- claim and registration

    private static JSONObject adoptSearch(JSONObject d, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return StandInServer.result("1", "搜索的内容不能为空", null);
        JSONArray list = new JSONArray();
        for (Object o : d.getJSONArray("adoptSellers")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("ShortName").contains(keyword.trim()) || s.getString("SourceAddress").contains(keyword.trim())) {
                JSONObject item = (JSONObject) s.clone();
                item.put("Address", s.getString("SourceAddress"));
                list.add(item);
            }
        }
        JSONObject r = new JSONObject();
        r.put("Datas", list);
        return StandInServer.ok(r);
    }

    /** "Sends" a 6-digit code: it is kept under a new identifier in smsCodes, where the phone's owner reads it. */
    private static JSONObject sendCode(JSONObject d, String phone) {
        if (phone == null || !phone.matches("^1\\d{10}$")) return StandInServer.result("1", "手机号码不正确", null);
        String id = UUID.randomUUID().toString().replace("-", "");
        JSONObject sms = new JSONObject();
        sms.put("Phone", phone);
        sms.put("Code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        d.getJSONObject("smsCodes").put(id, sms);
        JSONObject r = new JSONObject();
        r.put("IdentifierCode", id);
        return StandInServer.ok(r);
    }

    private static JSONObject adopt(JSONObject d, Map<String, String> p) {
        JSONObject seller = find(d.getJSONArray("adoptSellers"), "Code", intOf(p.get("sellerCode"), -1));
        if (seller == null) return StandInServer.result("1", "商家不存在", null);
        if (seller.getBooleanValue("Is_Adopt")) return StandInServer.result("1", "该商家已认领", null);
        JSONObject sms = d.getJSONObject("smsCodes").getJSONObject(String.valueOf(p.get("identifierCode")));
        if (sms == null || !sms.getString("Phone").equals(p.get("adminManPhone")))
            return StandInServer.result("1", "请先发送验证码", null);
        if (!sms.getString("Code").equals(p.get("validateCodefinal"))) return StandInServer.result("1", "验证码不正确", null);
        String problem = account(d, p.get("businessLicenseCode"), p.get("imgName"), p.get("adminManName"),
                p.get("adminManPhone"), p.get("adminManEMail"), p.get("adminPassword"));
        if (problem != null) return StandInServer.result("1", problem, null);
        d.getJSONObject("smsCodes").remove(p.get("identifierCode"));
        seller.put("Is_Adopt", true);
        seller.put("AdoptBy", new JSONObject(new LinkedHashMap<String, Object>(p)));
        return StandInServer.ok(null);
    }

    private static JSONObject register(JSONObject d, Map<String, String> p) {
        if (blank(p.get("fullName"))) return StandInServer.result("1", "商家全称不能为空", null);
        JSONObject province = find(d.getJSONArray("provinces"), "Code", intOf(p.get("zoneProvinceCode"), -1));
        JSONObject city = find(d.getJSONArray("cities"), "Code", intOf(p.get("zoneCityCode"), -1));
        JSONObject district = find(d.getJSONArray("districts"), "Code", intOf(p.get("zoneCityDistrictCode"), -1));
        if (province == null || city == null || district == null
                || city.getIntValue("ParentZoneProvinceCode") != province.getIntValue("Code")
                || district.getIntValue("ParentZoneCityCode") != city.getIntValue("Code"))
            return StandInServer.result("1", "所在区域不正确", null);
        if (blank(p.get("addressText"))) return StandInServer.result("1", "店面地址不能为空", null);
        String problem = account(d, p.get("businessLicenseCode"), p.get("imgName"), p.get("adminManName"),
                p.get("adminManPhone"), p.get("adminEMail"), p.get("adminPassword"));
        if (problem != null) return StandInServer.result("1", problem, null);
        for (Object o : d.getJSONArray("registrations"))
            if (((JSONObject) o).getString("fullName").equals(p.get("fullName")))
                return StandInServer.result("1", "商家[" + p.get("fullName") + "]已注册", null);
        d.getJSONArray("registrations").add(new JSONObject(new LinkedHashMap<String, Object>(p)));
        return StandInServer.ok(null);
    }

    /** The checks a claim and a registration share: licence, its uploaded photo and the admin account. */
    private static String account(JSONObject d, String licence, String img, String name, String phone, String mail, String pwd) {
        if (licence == null || licence.length() < 15) return "营业执照号码不正确";
        if (img == null || !d.getJSONObject("uploads").containsKey("/000000/Cert/" + img)) return "请上传营业执照图片";
        if (blank(name)) return "管理人员姓名不能为空";
        if (phone == null || !phone.matches("^1\\d{10}$")) return "管理人员手机格式不正确";
        if (mail == null || !mail.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) return "管理人员邮箱格式不正确";
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return "管理密码不能小于6位且不能大于16位";
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject find(JSONArray items, String field, int value) {
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue(field) == value) return item;
        }
        return null;
    }

    private static String[] split(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.trim().split(",");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }
}
