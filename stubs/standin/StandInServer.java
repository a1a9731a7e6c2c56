/*
 * Stand-in for the servers the app talks to, which can't be had here: the ARK API
 * (https://arkapis.example), the SSO service (https://sso.auth-service.example/oauth2/), the YTMB
 * API (https://api.example/apps/) and the EMS server at the address that emsnserverget hands out.
 * The app reaches it when HttpHelper's redirect setting (system property "ytmb.redirect") names
 * this server's host:port. It speaks the app's protocol: ARK and SSO bodies AES-encrypted with the
 * ARK keys and answered with the "YTIsEncrypt" header, EMS bodies with the EMS keys, the YTMB API
 * as form posts with plain JSON answers. Its enterprises and users start from standin-data.json
 * beside this file; a user is known by enterprise and code, an EMS sign-in by the enterprise whose
 * EMS server was called (the app's redirect keeps the host in "X-Original-Host"). The tokens it
 * issues expire and can be refreshed. Besides the sign-ins it answers an enterprise's summary
 * (CustomerSummaryByYtid), the test screen's userexperienceplan and the EMS UserInfoUpdate.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.sandbox.busiHelper.AESHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final String DATA_FILE = "stubs/standin/standin-data.json";

    /** How long issued tokens live, in seconds. */
    public static long tokenSeconds = 7200;

    /** The parts that answer the calls of the app's areas, asked in this order. */
    private final StandInApi[] parts = {new MainApi(), new TodoApi(), new SettingApi(), new ImApi(), new WebApi(),
            new ZsCenterApi(), new ZsShopApi()};

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> dataFiles = new ConcurrentHashMap<>();
    /** merchant-centre token -> {SellerCode, SellerCode4CurShop}. */
    private final Map<String, JSONObject> sellerTokens = new ConcurrentHashMap<>();
    /** token -> expiry in ms, for SSO access tokens, YTMB user tokens, EMS system and user tokens. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** SSO refresh token -> YTID. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** YTMB or EMS user token -> the user it was issued to. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    public StandInServer(File dataFile, int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        for (StandInApi part : parts) part.server = this;
    }

    /** The users and enterprises of standin-data.json, as the server holds them now. */
    public JSONObject data() {
        return data;
    }

    /** Another data file beside this class (e.g. "standin-todo.json"), loaded once per server. */
    public JSONObject data(String file) {
        return dataFiles.computeIfAbsent(file, f -> {
            try {
                return JSON.parseObject(new String(Files.readAllBytes(new File(new File(DATA_FILE).getParentFile(), f).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Starts a server on a free port with the data file beside this class. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(new File(DATA_FILE), 0);
        server.http.start();
        return server;
    }

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The user of the enterprise (its YTCA) with this code: enterprises may share user codes. */
    public JSONObject user(String ytca, String userCode) {
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (userCode.equals(u.getString("UserCode")) && u.getString("YTCA").equalsIgnoreCase(ytca)) return u;
        }
        return null;
    }

    private JSONObject enterpriseBy(String key, String value) {
        for (Object o : data.getJSONArray("enterprises")) {
            JSONObject e = (JSONObject) o;
            if (value != null && value.equalsIgnoreCase(e.getString(key))) return e;
        }
        return null;
    }

    private String issue(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + tokenSeconds * 1000);
        if (user != null) sessions.put(token, user);
        return token;
    }

    private boolean valid(String token) {
        Long expires = token == null ? null : tokens.get(token);
        return expires != null && expires > System.currentTimeMillis();
    }

    public static JSONObject result(String code, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("ResponseCode", code);
        r.put("ResponseMessage", message);
        r.put("ResponseData", data);
        return r;
    }

    public static JSONObject ok(Object data) {
        return result("0", "Ok", data);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] raw = read(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String answer;
        boolean encrypted = false;
        try {
            Map<String, String> q = form(query);
            if (path.endsWith("/ResDyn4FileUpload.ashx")) {
                Map<String, String> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String name : ex.getRequestHeaders().keySet()) headers.put(name, ex.getRequestHeaders().getFirst(name));
                answer = ZsShopApi.upload(this, headers, raw);
            } else if (path.startsWith("/oauth2/")) {
                answer = AESHelper.ARKAESEncrypt(sso(path.substring(8), form(AESHelper.ARKAESDecrypt(body))).toJSONString());
                encrypted = true;
            } else if (path.startsWith("/ZZYTMBCenter/")) {
                answer = zs(path.substring(14), ex.getRequestHeaders().getFirst("SysToken"), form(body), body).toJSONString();
            } else if (path.startsWith("/apps/")) {
                answer = ytmb(path.substring(6), ex.getRequestHeaders().getFirst("UserToken"), form(body)).toJSONString();
            } else if (q.containsKey("Action")) {
                JSONObject args = body.isEmpty() ? new JSONObject() : JSON.parseObject(AESHelper.EMSAESDecrypt(body));
                answer = AESHelper.EMSAESEncrypt(ems(q.get("Action"), ex.getRequestHeaders().getFirst("X-Original-Host"), ex.getRequestHeaders().getFirst("SysToken"),
                        ex.getRequestHeaders().getFirst("UserToken"), args).toJSONString());
            } else {
                JSONObject args = body.isEmpty() ? new JSONObject() : JSON.parseObject(AESHelper.ARKAESDecrypt(body));
                answer = AESHelper.ARKAESEncrypt(ark(path, ex.getRequestHeaders().getFirst("SSOToken"), args).toJSONString());
                encrypted = true;
            }
        } catch (Exception e) {
            answer = result("500", "服务器内部错误:" + e, null).toJSONString();
            encrypted = false;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        if (encrypted) ex.getResponseHeaders().set("YTIsEncrypt", "true");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- SSO

    private JSONObject sso(String action, Map<String, String> p) {
        if (!"client_credentials".equals(p.get("grant_type")) || p.get("scope") == null || p.get("time") == null)
            return result("400", "授权参数不完整", null);
        String ytid = p.get("ytid");
        if ("refresh_token/".equals(action)) {
            ytid = refreshTokens.remove(String.valueOf(p.get("refresh_token")));
            if (ytid == null) return result("401", "Refresh_Token无效或已使用", null);
        } else if (!"authorize/".equals(action)) {
            return result("404", "不支持的授权操作:" + action, null);
        }
        JSONObject token = new JSONObject();
        token.put("access_token", issue(null));
        token.put("expires_in", tokenSeconds);
        String refresh = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refresh, ytid == null ? "" : ytid);
        token.put("refresh_token", refresh);
        return ok(token);
    }

    // ---------------------------------------------------------------- ARK

    private JSONObject ark(String path, String ssoToken, JSONObject args) {
        switch (path) {
            case "/comm/sys/YTMBGetYTIDByYTCA": {
                JSONObject e = enterpriseBy("YTCA", args.getString("YTCA"));
                if (e == null) return result("1001", "企业编码[" + args.getString("YTCA") + "]不存在，请检查后重试", null);
                JSONObject d = new JSONObject();
                d.put("YTID", e.getString("YTID"));
                return ok(d);
            }
            case "/comm/sys/YTMBUserSignIn": {
                if (!valid(ssoToken)) return result("401", "SSO-Token无效或已过期", null);
                JSONObject e = enterpriseBy("YTID", args.getString("YTID"));
                JSONObject u = e == null || args.getString("UserCode") == null ? null : user(e.getString("YTCA"), args.getString("UserCode"));
                if (u == null || !u.getString("PassWord").equals(args.getString("PassWord")))
                    return result("1002", "用户编号或密码错误", null);
                return ok(loginUser(e, u, issue(u)));
            }
            case "/comm/sys/CustomerSummaryByYtid": {
                JSONObject e = enterpriseBy("YTID", args.getString("YTID"));
                if (e == null) return result("1001", "YTID[" + args.getString("YTID") + "]不存在", null);
                return ok(summary(e));
            }
            case "/comm/sys/userexperienceplan": {
                // the test screen's sync: the user's device and app version are kept on its record
                JSONObject pars = JSON.parseObject(args.getString("pars"));
                JSONObject e = enterpriseBy("YTID", pars.getString("YTID"));
                for (Object o : data.getJSONArray("users")) {
                    JSONObject u = (JSONObject) o;
                    if (e != null && e.getString("YTCA").equalsIgnoreCase(u.getString("YTCA")) && u.getIntValue("EMSUID") == pars.getIntValue("EMSUID")) {
                        u.put("ExperiencePlan", pars);
                        return ok(null);
                    }
                }
                return result("1", "用户不存在", null);
            }
            default:
                for (StandInApi part : parts) {
                    JSONObject answer = part.ark(path, args);
                    if (answer != null) return answer;
                }
                return result("404", "ARK接口不存在:" + path, null);
        }
    }

    private static JSONObject summary(JSONObject e) {
        JSONObject summary = new JSONObject();
        for (String k : new String[]{"Name", "Name4Short", "YTCA", "YTID", "BYW_SellerCode", "NBS_EnterpriseCode"})
            summary.put(k, e.get(k));
        return summary;
    }

    private JSONObject loginUser(JSONObject e, JSONObject u, String token) {
        JSONObject emsUser = new JSONObject();
        emsUser.put("EMSUID", u.get("EMSUID"));
        emsUser.put("ShopCode", u.get("ShopCode"));
        emsUser.put("UserCode", u.get("UserCode"));
        emsUser.put("UserName", u.get("UserName"));
        emsUser.put("RoleCode", u.get("RoleCode"));
        emsUser.put("RoleName", u.get("RoleName"));
        emsUser.put("Info_MobilePhone", u.get("MobilePhone"));
        emsUser.put("YTID", e.get("YTID"));
        emsUser.put("TPA_RC_UserId", "rc-" + u.getString("UserCode"));
        emsUser.put("TPA_RC_UserName", u.get("UserName"));
        emsUser.put("TPA_RC_UserHeadImageURL", "");
        emsUser.put("TPA_RC_UserToken", "rc-" + u.getString("UserCode") + "@" + token);
        JSONObject user = new JSONObject();
        user.put("Token", token);
        user.put("Expires", tokenSeconds);
        user.put("RelatedToEMS", false);
        user.put("CustomerSummary", summary(e));
        user.put("EMSNServer", emsServer(e));
        user.put("EMSUser", emsUser);
        return user;
    }

    private static JSONObject emsServer(JSONObject e) {
        JSONObject server = (JSONObject) e.getJSONObject("EMS").clone();
        server.put("YTID", e.get("YTID"));
        server.put("BYW_SellerCode", e.get("BYW_SellerCode"));
        return server;
    }

    // ---------------------------------------------------------------- YTMB API

    private JSONObject ytmb(String api, String userToken, Map<String, String> p) {
        JSONObject u = sessions.get(String.valueOf(userToken));
        if (u == null || !valid(userToken)) return result("518", "登录已失效，请重新登录", null);
        JSONObject e = enterpriseBy("YTCA", u.getString("YTCA"));
        switch (api) {
            case "sys/emsnserverget":
                return ok(emsServer(e));
            case "sys/userlogout":
                tokens.remove(userToken);
                sessions.remove(userToken);
                return ok(null);
            default:
                for (StandInApi part : parts) {
                    JSONObject answer = part.ytmb(u, api, p);
                    if (answer != null) return answer;
                }
                return result("404", "接口不存在:" + api, null);
        }
    }

    // ---------------------------------------------------------------- merchant centre

    private JSONObject zs(String path, String sysToken, Map<String, String> p, String body) {
        if ("APPSeller/TokenGet".equals(path)) {
            String key = p.get("SecretKey");
            if (key == null || key.length() != 12 || p.get("Time") == null || p.get("SellerCode") == null)
                return result("503", "Token申请校验失败", null);
            JSONObject seller = new JSONObject();
            seller.put("SellerCode", Integer.parseInt(p.get("SellerCode")));
            seller.put("SellerCode4CurShop", Integer.parseInt(String.valueOf(p.getOrDefault("SellerCode4CurShop", "0"))));
            String token = issue(null);
            sellerTokens.put(token, seller);
            JSONObject t = new JSONObject();
            t.put("Token", token);
            t.put("Expires", tokens.get(token));
            return ok(t);
        }
        // calls the app sends without a token (claim, registration, zones) reach the parts with no seller
        JSONObject seller = sysToken == null || sysToken.isEmpty() ? null : sellerTokens.get(sysToken);
        if (seller == null && sysToken != null && !sysToken.isEmpty() || seller != null && !valid(sysToken))
            return result("300", "SysToken已过期", null);
        for (StandInApi part : parts) {
            JSONObject answer = part.zs(seller, path, p, body);
            if (answer != null) return answer;
        }
        return result("404", "接口不存在:" + path, null);
    }

    // ---------------------------------------------------------------- EMS

    /** An EMS action sent to the EMS server at host, the one of its enterprise. */
    private JSONObject ems(String action, String host, String sysToken, String userToken, JSONObject args) {
        if ("SysTokenGet".equals(action)) {
            String key = args.getString("SecretKey");
            if (key == null || key.length() != 12 || args.getString("Time") == null)
                return result("503", "SysToken申请校验失败", null);
            JSONObject t = new JSONObject();
            String token = issue(null);
            t.put("Token", token);
            t.put("Expires", tokens.get(token));
            return ok(t);
        }
        if (!valid(sysToken)) return result("504", "SysToken已过期", null);
        if ("UserSignIn".equals(action)) {
            JSONObject u = null;
            for (Object o : data.getJSONArray("enterprises")) {
                JSONObject e = (JSONObject) o;
                if (e.getJSONObject("EMS").getString("NetAddress").equalsIgnoreCase(host) && args.getString("UserCode") != null)
                    u = user(e.getString("YTCA"), args.getString("UserCode"));
            }
            if (u == null || !u.getString("PassWord").equals(args.getString("Password")))
                return result("1002", "用户编号或密码错误", null);
            return ok(emsSession(u, issue(u)));
        }
        if ("CurrentTimeGet".equals(action)) {
            JSONObject t = new JSONObject();
            t.put("Datas", System.currentTimeMillis());
            return ok(t);
        }
        JSONObject u = sessions.get(String.valueOf(userToken));
        if (u == null || !valid(userToken)) return result("518", "EMS登录已失效", null);
        switch (action) {
            case "SystemPulse": {
                u.put("LastPulse", System.currentTimeMillis());
                JSONObject status = new JSONObject();
                status.put("UserStatus", u.getIntValue("UserStatus") == 0 ? 10 : u.getIntValue("UserStatus"));
                JSONObject d = new JSONObject();
                d.put("Datas", status.toJSONString());
                return ok(d);
            }
            case "UserInfoUpdate": {
                // the user's session and purview as they stand now, with the name of its role
                JSONObject d = emsSession(u, userToken);
                JSONObject role = new JSONObject();
                role.put("Name", u.get("RoleName"));
                d.put("Role", role.toJSONString());
                return ok(d);
            }
            case "UserSignOut":
                tokens.remove(userToken);
                sessions.remove(userToken);
                return ok(null);
            default:
                for (StandInApi part : parts) {
                    JSONObject answer = part.ems(u, action, args);
                    if (answer != null) return answer;
                }
                return result("404", "EMS接口不存在:" + action, null);
        }
    }

    private JSONObject emsSession(JSONObject u, String token) {
        JSONObject user = new JSONObject();
        user.put("Code", u.get("UserCode"));
        user.put("Name", u.get("UserName"));
        user.put("RoleCode", u.get("RoleCode"));
        user.put("ManageShopCodes", String.valueOf(u.get("ShopCode")));
        JSONObject session = new JSONObject();
        session.put("SecurityId", "sec-" + token.substring(0, 8));
        session.put("User", user);
        JSONObject product = new JSONObject();
        product.put("Product4EMSCode", "EMS-PRO");
        JSONObject d = new JSONObject();
        d.put("Token", token);
        d.put("Expires", tokens.get(token));
        d.put("UserSession", session.toJSONString());
        d.put("UserPurview", u.getString("UserPurview") == null ? "" : u.getString("UserPurview"));
        d.put("RolePurview", "");
        d.put("UserPurviewWhiteList", "");
        d.put("RoleExt2Purview", "");
        d.put("RoleExt3Purview", "");
        d.put("EMSProductInfo", product.toJSONString());
        d.put("TraceAutoCloseMS", "{}");
        return d;
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
