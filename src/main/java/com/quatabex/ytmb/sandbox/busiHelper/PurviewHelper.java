/*
 * Decides whether the current user may use a feature, and whether the cached EMS product meets an
 * edition or series rule. Each check reads the product or purview from the CacheHelper singleton
 * at call time, so results follow whatever is cached then, and nothing is kept here between calls.
 * IsUserHasPurview matches bracketed keys in the role and user purview strings. It also consults a
 * JSON whitelist whose version conditions go through hasMatchConditions, which uses
 * hasMatchTheSerCon for the product series and GetCurrentVersionStyle for the edition.
 * emsVersionValidate separately compares the cached server version number with a required minimum.
 */
package com.quatabex.ytmb.sandbox.busiHelper;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.EMSProduct;
import com.quatabex.ytmb.sandbox.model.EMSPurview;
import com.quatabex.ytmb.sandbox.model.PurviewItem;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

import java.util.List;

public class PurviewHelper {

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile PurviewHelper mInstance;

    /**
     * Series codes compared with the first character of each condition entry and with
     * EMSProduct.Series; they hold the same text as the case labels in hasMatchConditions.
     */
    private String SeriesStyle_EMS0 = "0";
    private String SeriesStyle_EMS1 = "1";
    private String SeriesStyle_EMS3 = "3";
    private String SeriesStyle_EMS5 = "5";
    private String SeriesStyle_EMSV = "V";


    /**
     * Edition levels matched against EMSProduct.Spec; the numbers rise with the edition, which the
     * minimum checks in HasMatchTheMiniVerCon_02_MuZi rely on.
     */
    private static class EMSProductVersionStyle {
        private static final int Express = 1;//快捷版
        private static final int Standard = 3;//标准版
        private static final int Professional = 5;//专业版
        private static final int Enterprise = 7;//企业版
    }

    public static PurviewHelper getInstance() {
        if (mInstance == null) {
            synchronized (PurviewHelper.class) {
                if (mInstance == null) {
                    mInstance = new PurviewHelper();
                }
            }
        }
        return mInstance;
    }

    private PurviewHelper() {

    }

    /**
     * Returns true when the cached product's Spec is at least the requested level. Express (1)
     * passes even with no cached product, while other levels need a product. For example,
     * Conditions 5 with Spec 7 gives true and with Spec 3 gives false. Any value other than 1, 3,
     * 5 or 7 gives false.
     */
    public boolean HasMatchTheMiniVerCon_02_MuZi(int Conditions) {
        if (Conditions == EMSProductVersionStyle.Express) {
            return true;
        } else {
            EMSProduct _EMSProduct = CacheHelper.getInstance().getEmsProduct();
            if (_EMSProduct == null) {
                return false;
            } else {
                if (Conditions == EMSProductVersionStyle.Standard) {
                    return _EMSProduct.Spec < 3 ? false : true;
                } else if (Conditions == EMSProductVersionStyle.Professional) {
                    return _EMSProduct.Spec < 5 ? false : true;
                } else if (Conditions == EMSProductVersionStyle.Enterprise) {
                    return _EMSProduct.Spec < 7 ? false : true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Reads a semicolon-separated list of three-character entries: the first character is a series
     * code, the third an edition code or "*", and the middle one is not read. Entries are tried in
     * order and the first match returns true. For example, ";1-3;5-*;" becomes "1-3" and "5-*",
     * and a product of series "5" passes on the second. A blank string, an entry of any other
     * length reached before a match, or no match gives false.
     */
    private boolean hasMatchConditions(String Conditions) {
        try {
            if (StringUtils.isBlank(Conditions)) {
                return false;
            }
            // Trimming one leading and one trailing separator keeps split from yielding an empty
            // first entry, which would fail the length test.
            if (Conditions.startsWith(";")) {
                Conditions = Conditions.substring(1, Conditions.length());
            }
            if (Conditions.endsWith(";")) {
                Conditions = Conditions.substring(0, Conditions.length() - 1);
            }
            String[] sA = Conditions.split(";");
            if (sA.length == 0) {
                return false;
            }
            for (String s : sA) {
                // Because this returns rather than skipping, a malformed entry ends the whole
                // check as false, though entries before it have already had their chance to match.
                if (s.length() != 3) {
                    return false;
                }
                String serCon = s.substring(0, 1);
                String speCon = s.substring(2, 3);
                switch (serCon) {
                    // Series "0" needs only the series to match; its edition character is ignored.
                    case "0":
                        if (hasMatchTheSerCon(SeriesStyle_EMS0)) {
                            return true;
                        }
                        break;
                    case "1":
                        if (hasMatchTheSerCon(SeriesStyle_EMS1)) {
                            // "*" accepts any edition; a digit must equal the current edition from
                            // GetCurrentVersionStyle, and any other character falls through to the
                            // next entry.
                            switch (speCon) {
                                case "*":
                                    return true;
                                case "1":
                                    if (GetCurrentVersionStyle().equals(
                                            "Express")) {
                                        return true;
                                    }
                                    break;
                                case "3":
                                    if (GetCurrentVersionStyle().equals(
                                            "Standard")) {
                                        return true;
                                    }
                                    break;
                                case "5":
                                    if (GetCurrentVersionStyle().equals(
                                            "Professional")) {
                                        return true;
                                    }
                                    break;
                                case "7":
                                    if (GetCurrentVersionStyle().equals(
                                            "Enterprise")) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                        break;
                    case "3":
                        if (hasMatchTheSerCon(SeriesStyle_EMS3)) {
                            switch (speCon) {
                                case "*":
                                    return true;
                                case "1":
                                    if (GetCurrentVersionStyle().equals(
                                            "Express")) {
                                        return true;
                                    }
                                    break;
                                case "3":
                                    if (GetCurrentVersionStyle().equals(
                                            "Standard")) {
                                        return true;
                                    }
                                    break;
                                case "5":
                                    if (GetCurrentVersionStyle().equals(
                                            "Professional")) {
                                        return true;
                                    }
                                    break;
                                case "7":
                                    if (GetCurrentVersionStyle().equals(
                                            "Enterprise")) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                        break;
                    case "5":
                        if (hasMatchTheSerCon(SeriesStyle_EMS5)) {
                            switch (speCon) {
                                case "*":
                                    return true;
                                case "1":
                                    if (GetCurrentVersionStyle().equals(
                                            "Express")) {
                                        return true;
                                    }
                                    break;
                                case "3":
                                    if (GetCurrentVersionStyle().equals(
                                            "Standard")) {
                                        return true;
                                    }
                                    break;
                                case "5":
                                    if (GetCurrentVersionStyle().equals(
                                            "Professional")) {
                                        return true;
                                    }
                                    break;
                                case "7":
                                    if (GetCurrentVersionStyle().equals(
                                            "Enterprise")) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                        break;
                    case "V":
                        if (hasMatchTheSerCon(SeriesStyle_EMSV)) {
                            switch (speCon) {
                                case "*":
                                    return true;
                                case "1":
                                    if (GetCurrentVersionStyle().equals(
                                            "Express")) {
                                        return true;
                                    }
                                    break;
                                case "3":
                                    if (GetCurrentVersionStyle().equals(
                                            "Standard")) {
                                        return true;
                                    }
                                    break;
                                case "5":
                                    if (GetCurrentVersionStyle().equals(
                                            "Professional")) {
                                        return true;
                                    }
                                    break;
                                case "7":
                                    if (GetCurrentVersionStyle().equals(
                                            "Enterprise")) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception while checking is logged and treated as no match.
            LogUtils.logException(e);
            return false;
        }
        return false;
    }

    /**
     * Maps the cached Spec to an edition name; no product, or a Spec outside 1, 3, 5 and 7, yields
     * "Express". With no product, hasMatchTheSerCon already fails, so the null branch does not by
     * itself let a condition pass.
     */
    private String GetCurrentVersionStyle() {
        EMSProduct _EMSProduct = CacheHelper.getInstance().getEmsProduct();
        if (_EMSProduct == null) {
            return "Express";
        } else {
            switch (_EMSProduct.Spec) {
                case EMSProductVersionStyle.Express:
                    return "Express";
                case EMSProductVersionStyle.Standard:
                    return "Standard";
                case EMSProductVersionStyle.Professional:
                    return "Professional";
                case EMSProductVersionStyle.Enterprise:
                    return "Enterprise";
            }
            return "Express";
        }
    }

    /**
     * True only when the requested code and the cached product's Series are the same one of the
     * five known codes. A missing product gives false, and an exception such as a null Series is
     * logged and gives false.
     */
    private boolean hasMatchTheSerCon(String _serCon) {
        try {
            EMSProduct _EMSProduct = CacheHelper.getInstance().getEmsProduct();
            if (_EMSProduct == null) {
                return false;
            } else {
                if (_serCon.equals(SeriesStyle_EMS0) && _EMSProduct.Series.equals("0")) {
                    return true;
                } else if (_serCon.equals(SeriesStyle_EMS1) && _EMSProduct.Series.equals("1")) {
                    return true;
                } else if (_serCon.equals(SeriesStyle_EMS3) && _EMSProduct.Series.equals("3")) {
                    return true;
                } else if (_serCon.equals(SeriesStyle_EMS5) && _EMSProduct.Series.equals("5")) {
                    return true;
                } else if (_serCon.equals(SeriesStyle_EMSV) && _EMSProduct.Series.equals("V")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * Decides whether the cached purview grants the named item. A blank name, no cached purview,
     * or both purview strings blank gives false.
     */
    public boolean IsUserHasPurview(String PurviewItem) {
        boolean IsPassVersion = false;
        try {
            if (StringUtils.isBlank(PurviewItem)) {
                return false;
            }
            EMSPurview _EMSPurview = CacheHelper.getInstance().getEMSPurview();
            if (_EMSPurview == null) {
                return false;
            }
            if (StringUtils.isBlank(_EMSPurview.UserPurview) && StringUtils.isBlank(_EMSPurview.RolePurview)) {
                return false;
            }
            // Scans the whitelist JSON for the first entry naming this item; it passes when its
            // VersionCondition is blank or hasMatchConditions accepts it. This flag is what the
            // method returns if a later step throws; the normal result comes from the key checks
            // below.
            if (!StringUtils.isBlank(_EMSPurview.UserPurviewWhiteList)) {
                List<PurviewItem> userPurviewWhiteList = JSON.parseArray(_EMSPurview.UserPurviewWhiteList, PurviewItem.class);
                for (int i = 0; i < userPurviewWhiteList.size(); i++) {
                    PurviewItem item = userPurviewWhiteList.get(i);
                    if (PurviewItem.equals(item.PurviewItem)) {
                        IsPassVersion = StringUtils.isBlank(item.VersionCondition);
                        if (!StringUtils.isBlank(item.VersionCondition)) {
                            if (hasMatchConditions(item.VersionCondition)) {
                                IsPassVersion = true;
                            }
                        }
                        break;
                    }
                }
            }

            // Only one of the two strings has to be non-blank to get here; a null one holds no
            // grant.
            String RightKey1 = "[" + PurviewItem + "]";
            // A role grant holds unless the user string carries the minus form. For item "A01",
            // RolePurview "[A01][B02]" with UserPurview "[-A01]" gives false, and without "[-A01]"
            // it gives true. The brackets keep "[A01]" from matching inside "[A011]".
            String RightKey2 = "[-" + PurviewItem + "]";
            if (_EMSPurview.RolePurview != null && _EMSPurview.RolePurview.contains(RightKey1)) {
                return _EMSPurview.UserPurview == null || !_EMSPurview.UserPurview.contains(RightKey2);
            } else {
                // Without a role grant, only an explicit "[A01]"-style key in the user string
                // grants the item.
                return _EMSPurview.UserPurview != null && _EMSPurview.UserPurview.contains(RightKey1);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return IsPassVersion;
        }
    }

    /**
     * Returns true when the cached server AppVersion, parsed as a whole number, is at least
     * serial; for example, "50102003" against 50102000 passes. A missing or non-numeric version
     * throws, is logged, and gives false.
     */
    public boolean emsVersionValidate(int serial) {
        try {
            int nowSerial = Integer.parseInt(SandBoxInfoHelper.EMS.EMSNServerVersion());
            LogUtils.logObject("当前EMS版本" + nowSerial);
            return nowSerial >= serial ? true : false;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }
}
