/*
 * Wraps each server endpoint the app calls in one method. Each method builds a new ApiRequest
 * bound to the calling Activity and an endpoint path, or a full upload URL. It then adds named
 * parameters and passes the caller's ResponseCallback to get, or to upload for files, so results
 * arrive only through that callback. A single shared instance comes from getInstance, created
 * lazily under double-checked locking on a volatile static field. Apart from that field the class
 * keeps no state, so calls may be made in any order and each request object lives only within its
 * method.
 */
package com.quatabex.ytmb.api;

import android.app.Activity;

import com.quatabex.ytmb.net.request.ApiRequest;
import com.quatabex.ytmb.net.request.ResponseCallback;

import java.io.File;

public class ApiRequests {

    /**
     * Returns the shared instance. The first null test skips the lock once the instance exists.
     * The class declares no constructor, so Java supplies a public one; the single-instance rule
     * holds only while callers go through this method.
     */
    public static ApiRequests getInstance() {
        if (null == instance) {
            synchronized (ApiRequests.class) {//多线程同步
                // Checked again under the lock. Two threads can both see null at the outer test,
                // and without this check each would create its own instance after the other
                // released the lock.
                if (null == instance) {
                    instance = new ApiRequests();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the promise codes to switch on and to switch off as two strings, plus a count.
     */
    public void saveSellerPromises(Activity activity, int sellerCode, String promiseCodesOpen, String promiseCodesClose, String count, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerServicesPromisesSave");
        request.addParam("sellerCode", sellerCode);
        request.addParam("promiseCodesOpen", promiseCodesOpen);
        request.addParam("promiseCodesClose", promiseCodesClose);
        // The key strings are exactly what the server receives, so this one stays "cout" even
        // though the Java argument is named count; renaming the key changes the request.
        request.addParam("cout", count);
        request.get(callback);
    }

    /**
     * Needs only the seller code, and the result comes back through the callback.
     */
    public void loadTgQrCode(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerTGQRCodeSrc");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Sends the whole adoption form in one request: licence number, image name, admin contact
     * details, password, remark, adoption GUID, validation code and identifier code. The int
     * sellerCode goes through the same addParam as the strings.
     */
    public void adoptSeller(Activity activity, int sellerCode, String businessLicenseCode, String imgName, String adminManName, String adminManPhone, String adminManEMail, String adminPassword, String remark, String adoptGuid, String validateCodefinal, String identifierCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellersAdopt");
        // Turns off the token check, as the registration, validation-code, adoption search, region
        // lookup and upload-name calls in this class also do.
        request.setNoTokenCheck(true);
        request.addParam("sellerCode", sellerCode);
        request.addParam("businessLicenseCode", businessLicenseCode);
        request.addParam("imgName", imgName);
        request.addParam("adminManName", adminManName);
        request.addParam("adminManPhone", adminManPhone);
        request.addParam("adminManEMail", adminManEMail);
        request.addParam("adminPassword", adminPassword);
        request.addParam("remark", remark);
        request.addParam("adoptGuid", adoptGuid);
        request.addParam("validateCodefinal", validateCodefinal);
        request.addParam("identifierCode", identifierCode);
        request.get(callback);
    }

    /**
     * Pages through comments with pageSize and pageIndex. isOnlyUnReply is passed as an int flag,
     * not a boolean, so callers pick the filter with a number.
     */
    public void queryUserComments(Activity activity, int pageSize, int pageIndex, int isOnlyUnReply, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "AppOperation/UserCommentQuery");
        request.addParam("pageSize", pageSize);
        request.addParam("pageIndex", pageIndex);
        request.addParam("isOnlyUnReply", isOnlyUnReply);
        request.get(callback);
    }

    /**
     * The reply is tied to both the comment id and the seller code of that comment. The reply text
     * goes under the key "detail".
     */
    public void replyUserComment(Activity activity, String commentId, String commentSellerCode, String detail, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "AppOperation/UserCommentReplyNew");
        request.addParam("commentId", commentId);
        request.addParam("commentSellerCode", commentSellerCode);
        request.addParam("detail", detail);
        request.get(callback);
    }

    /**
     * Looks up replies using only the comment id.
     */
    public void queryUserCommentReplies(Activity activity, String commentId, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "AppOperation/UserCommentReplyQuery");
        request.addParam("commentId", commentId);
        request.get(callback);
    }

    /**
     * Unlike most methods, the target is a full URL instead of a relative endpoint path. The
     * upload settings are fixed here: image flag "1", watermark off ("0" with name "None"), first
     * thumbnail width 90 and the other five 0. The token check is turned off.
     */
    public void uploadResFile(Activity activity, File file, String fileName, String sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "http://www.upload-host.example/Handlers/BYWHandlers/ResDyn4FileUpload.ashx");
        request.setNoTokenCheck(true);
        String isImageFile = "1";
        String addWatermark = "0";
        String watermark = "None";
        String thumbWidth = "90";
        String thumbWidth1 = "0";
        String thumbWidth2 = "0";
        String thumbWidth3 = "0";
        String thumbWidth4 = "0";
        String thumbWidth5 = "0";
        // setUploadParams takes its values by position: "s", seller code, file name, image flag,
        // watermark flag, watermark name, then six thumbnail widths. Swapping two arguments
        // silently sends the wrong setting.
        request.setUploadParams("s", sellerCode, fileName, isImageFile, addWatermark, watermark, thumbWidth, thumbWidth1, thumbWidth2, thumbWidth3, thumbWidth4, thumbWidth5);
        // upload sends the file with the settings above, and the callback gets the result in place
        // of a get call.
        request.upload(file, callback);
    }

    /**
     * Same upload target as uploadResFile, but the thumbnail widths and watermark depend on the
     * folder code. Example: "F" gives widths 360, 1242, 600, 0, 0, 0 with no watermark. Any code
     * not matched below, including null, keeps all six widths at 0. This method does not call
     * setNoTokenCheck, so the request keeps ApiRequest's default token handling.
     */
    public void uploadResImage(Activity activity, File file, String folder, String sellerCode, String fileName, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "http://www.upload-host.example/Handlers/BYWHandlers/ResDyn4FileUpload.ashx");
        String isImageFile = "1";
        String addWatermark = "0";
        String watermark = "None";
        String thumbWidth = "0";
        String thumbWidth1 = "0";
        String thumbWidth2 = "0";
        String thumbWidth3 = "0";
        String thumbWidth4 = "0";
        String thumbWidth5 = "0";
        // The constant is written first, so a null folder gives false here instead of a
        // NullPointerException.
        if ("L".equals(folder)) {
            // logo
            thumbWidth = "120";
            // For "L" only the first two widths are set, to 120 and 164; the rest stay 0.
            thumbWidth1 = "164";
        } else if ("F".equals(folder)) {
            // 封面
            thumbWidth = "360";
            thumbWidth1 = "1242";
            thumbWidth2 = "600";
        } else if ("SI".equals(folder) || "SO".equals(folder)) {
            // 店内外
            watermark = "Default";
            addWatermark = "1";
            thumbWidth = "80";
            thumbWidth1 = "360";
            thumbWidth2 = "120";
            thumbWidth3 = "600";
        }
        // The folder code only picks the settings above. The first positional argument is still
        // "s", as in uploadResFile.
        request.setUploadParams("s", sellerCode, fileName, isImageFile, addWatermark, watermark, thumbWidth, thumbWidth1, thumbWidth2, thumbWidth3, thumbWidth4, thumbWidth5);
        request.upload(file, callback);
    }

    /**
     * Returns a page of one seller's customers. customerType is an int code passed through as
     * given.
     */
    public void queryCustomers(Activity activity, int sellerCode, int pageSize, int pageIndex, int customerType, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPMarket/CustomerManage4CustomersQuery");
        request.addParam("sellerCode", sellerCode);
        request.addParam("pageSize", pageSize);
        request.addParam("pageIndex", pageIndex);
        request.addParam("customerType", customerType);
        request.get(callback);
    }

    /**
     * Takes a city code; unlike the province and city lookups, this call keeps the token check.
     */
    public void getCityDistricts(Activity activity, int cityCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSYS/GetCityDistricts");
        request.addParam("cityCode", cityCode);
        request.get(callback);
    }

    /**
     * fileNameCount tells the server how many upload names to return in one response.
     */
    public void getResDynFileUploadName(Activity activity, int fileNameCount, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSYS/GetResDynFileUploadName");
        request.setNoTokenCheck(true);
        request.addParam("fileNameCount", fileNameCount);
        request.get(callback);
    }

    /**
     * Keyed by the int seller code alone.
     */
    public void getSellerIndexUrl(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/GetSellerIndexUrl");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Takes a province code and runs without the token check.
     */
    public void getZoneCitiesInProvince(Activity activity, int provinceCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSYS/GetZoneCitiesInProvince");
        request.setNoTokenCheck(true);
        request.addParam("provinceCode", provinceCode);
        request.get(callback);
    }

    /**
     * The only request here with no parameters at all.
     */
    public void getZoneProvinces(Activity activity, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSYS/GetZoneProvinces");
        request.setNoTokenCheck(true);
        request.get(callback);
    }

    /**
     * The phone number is the only parameter, and the call runs without the token check.
     */
    public void sendAdoptValidateCode(Activity activity, String phoneNumber, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerAdopt4SendValidateCode");
        request.addParam("phoneNumber", phoneNumber);
        request.setNoTokenCheck(true);
        request.get(callback);
    }

    /**
     * The search text goes out under the key "serachValue"; that literal is what the server gets,
     * whatever the Java argument is called.
     */
    public void searchSellerAdopt(Activity activity, String searchValue, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerAdoptSearch");
        request.addParam("serachValue", searchValue);
        request.setNoTokenCheck(true);
        request.get(callback);
    }

    /**
     * Paged query with pageSize and pageIndex, plus the seller code.
     */
    public void querySellerBasicInfo(Activity activity, int pageSize, int pageIndex, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerBasicInfoQuery");
        request.addParam("pageSize", pageSize);
        request.addParam("pageIndex", pageIndex);
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Loads deal settings for one seller code.
     */
    public void loadSellerDealSettings(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerDealSettingsLoad");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Saves one setting per call: dealType picks the setting, value carries it, and isOpenOrClose
     * is sent as a string.
     */
    public void saveSellerDealSettings(Activity activity, int sellerCode, String dealType, String value, String isOpenOrClose, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerDealSettingsSave");
        request.addParam("sellerCode", sellerCode);
        request.addParam("dealType", dealType);
        request.addParam("value", value);
        request.addParam("isOpenOrClose", isOpenOrClose);
        request.get(callback);
    }

    /**
     * This request sends the key with a capital S ("SellerCode"), while most others here use
     * "sellerCode". Each request keeps its own spelling.
     */
    public void loadSellerCompanyInfo(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4CompanyInfoLoad");
        request.addParam("SellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Every field except the int seller code is a string, including year, month and business
     * hours.
     */
    public void updateSellerCompanyInfo(Activity activity, int sellerCode, String fullName, String shortName, String openTimeYear, String openTimeMonth, String businessHoursFrom, String businessHoursEnd,
                                        String phoneNumber, String faxNumber, String mailNumber, String qqNumber, String shopManagerName, String shopManagerMobilePhone, String website,
                                        String introduction, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4CompanyInfoUpdate");
        request.addParam("sellerCode", sellerCode);
        request.addParam("fullName", fullName);
        request.addParam("shortName", shortName);
        request.addParam("openTimeYear", openTimeYear);
        request.addParam("openTimeMonth", openTimeMonth);
        request.addParam("businessHoursFrom", businessHoursFrom);
        request.addParam("businessHoursEnd", businessHoursEnd);
        request.addParam("phoneNumber", phoneNumber);
        // The Java argument faxNumber goes out under the key "fAXNumber"; the key string is what
        // reaches the server.
        request.addParam("fAXNumber", faxNumber);
        request.addParam("mailNumber", mailNumber);
        request.addParam("qqNumber", qqNumber);
        request.addParam("shopManagerName", shopManagerName);
        request.addParam("shopManagerMobilePhone", shopManagerMobilePhone);
        request.addParam("website", website);
        request.addParam("introduction", introduction);
        request.get(callback);
    }

    /**
     * Picks the indoor picture to delete by its display-order string, not by a file id.
     */
    public void deleteSellerPictureIn(Activity activity, int sellerCode, String fileDisplayOrder, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesDeleteScenseIn");
        request.addParam("sellerCode", sellerCode);
        request.addParam("fileDisplayOrder", fileDisplayOrder);
        request.get(callback);
    }

    /**
     * Same as the indoor delete but for outdoor pictures. The parameters are added in the opposite
     * order, with fileDisplayOrder first.
     */
    public void deleteSellerPictureOut(Activity activity, int sellerCode, String fileDisplayOrder, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesDeleteScenseOut");
        request.addParam("fileDisplayOrder", fileDisplayOrder);
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Uses the capitalised "SellerCode" key, like loadSellerCompanyInfo.
     */
    public void querySellerPictures(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesQuery");
        request.addParam("SellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Sets the cover picture from a file GUID and name, with the GUID sent under the key
     * "fileGUID".
     */
    public void updateSellerFacePicture(Activity activity, int sellerCode, String fileGuid, String fileName, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesUpdateFace");
        request.addParam("sellerCode", sellerCode);
        request.addParam("fileGUID", fileGuid);
        request.addParam("fileName", fileName);
        request.get(callback);
    }

    /**
     * Same parameters as the cover update, sent to the logo endpoint.
     */
    public void updateSellerLogoPicture(Activity activity, int sellerCode, String fileGuid, String fileName, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesUpdateLogo");
        request.addParam("sellerCode", sellerCode);
        request.addParam("fileGUID", fileGuid);
        request.addParam("fileName", fileName);
        request.get(callback);
    }

    /**
     * Indoor picture update. Beyond the GUID and name, it adds the display-order slot and a
     * description string.
     */
    public void updateSellerPictureIn(Activity activity, int sellerCode, String fileGuid, String fileName, String fileDisplayOrder, String fileDescription, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesUpdateScenseIn");
        request.addParam("sellerCode", sellerCode);
        request.addParam("fileGUID", fileGuid);
        request.addParam("fileName", fileName);
        request.addParam("fileDisplayOrder", fileDisplayOrder);
        request.addParam("fileDescription", fileDescription);
        request.get(callback);
    }

    /**
     * Same five parameters as the indoor update, sent to the outdoor endpoint.
     */
    public void updateSellerPictureOut(Activity activity, int sellerCode, String fileGuid, String fileName, String fileDisplayOrder, String fileDescription, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerInfos4Basic4ShowPicturesUpdateScenseOut");
        request.addParam("sellerCode", sellerCode);
        request.addParam("fileGUID", fileGuid);
        request.addParam("fileName", fileName);
        request.addParam("fileDisplayOrder", fileDisplayOrder);
        request.addParam("fileDescription", fileDescription);
        request.get(callback);
    }

    /**
     * Loads the main-business data for one seller code.
     */
    public void loadSellerMajorBusiness(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerMajorBusinessLoad");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Sends the major and secondary counts as strings under the keys "majorCout" and
     * "secondarycout". Added and updated codes for each group go as separate strings.
     */
    public void saveSellerMajorBusiness(Activity activity, int sellerCode, String majorCout, String secondarycout, String majorCodesAdd, String majorCodesUpdate, String secondaryCodesAdd, String secondaryCodesUpdate, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerMajorBusinessSave");
        request.addParam("sellerCode", sellerCode);
        request.addParam("majorCout", majorCout);
        request.addParam("secondarycout", secondarycout);
        request.addParam("majorCodesAdd", majorCodesAdd);
        request.addParam("majorCodesUpdate", majorCodesUpdate);
        request.addParam("secondaryCodesAdd", secondaryCodesAdd);
        request.addParam("secondaryCodesUpdate", secondaryCodesUpdate);
        request.get(callback);
    }

    /**
     * Registers a new seller. Every field is a string, including the region codes and parent
     * seller code.
     */
    public void registerSeller(Activity activity, String fullName, String shortName, String openTimeYear, String openTimeMonth, String businessHoursStart, String businessHoursEnd, String phoneNumber,
                               String zoneProvinceCode, String zoneCityCode, String zoneCityDistrictCode, String addressText, String fax, String qq, String managerName, String managerMobilePhone, String website,
                               String introduction, String isSupportByEMS, String shopNumberStyle, String parentSellerCode, String adminManName, String adminManPhone, String adminEMail, String businessLicenseCode,
                               String imgName, String adminPassword, String sellerGuid, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerRegist");
        // The token check is off for registration.
        request.setNoTokenCheck(true);
        request.addParam("fullName", fullName);
        request.addParam("shortName", shortName);
        request.addParam("openTimeYear", openTimeYear);
        request.addParam("openTimeMonth", openTimeMonth);
        request.addParam("businessHoursStart", businessHoursStart);
        request.addParam("businessHoursEnd", businessHoursEnd);
        request.addParam("phoneNumber", phoneNumber);
        request.addParam("zoneProvinceCode", zoneProvinceCode);
        request.addParam("zoneCityCode", zoneCityCode);
        request.addParam("zoneCityDistrictCode", zoneCityDistrictCode);
        request.addParam("addressText", addressText);
        request.addParam("fax", fax);
        request.addParam("qq", qq);
        request.addParam("managerName", managerName);
        request.addParam("managerMobilePhone", managerMobilePhone);
        request.addParam("website", website);
        request.addParam("introduction", introduction);
        request.addParam("isSupportByEMS", isSupportByEMS);
        request.addParam("shopNumberStyle", shopNumberStyle);
        request.addParam("parentSellerCode", parentSellerCode);
        request.addParam("adminManName", adminManName);
        request.addParam("adminManPhone", adminManPhone);
        request.addParam("adminEMail", adminEMail);
        request.addParam("businessLicenseCode", businessLicenseCode);
        request.addParam("imgName", imgName);
        request.addParam("adminPassword", adminPassword);
        // This is the 27th and last parameter; the request goes out only after all of them have
        // been added.
        request.addParam("sellerGuid", sellerGuid);
        request.get(callback);
    }

    /**
     * Loads service features for one seller code.
     */
    public void loadSellerServiceFeatures(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerServicesFeaturesLoad");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * Mirrors saveSellerPromises: open codes, close codes and a count sent under the key "cout".
     */
    public void saveSellerServiceFeatures(Activity activity, int sellerCode, String featureCodesOpen, String featureCodesClose, String count, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerServicesFeaturesSave");
        request.addParam("sellerCode", sellerCode);
        request.addParam("featureCodesOpen", featureCodesOpen);
        request.addParam("featureCodesClose", featureCodesClose);
        request.addParam("cout", count);
        request.get(callback);
    }

    /**
     * Promise data is loaded by seller code alone; saving it is done in saveSellerPromises.
     */
    public void loadSellerPromises(Activity activity, int sellerCode, ResponseCallback callback) {
        ApiRequest request = new ApiRequest(activity, "APPSeller/SellerServicesPromisesLoad");
        request.addParam("sellerCode", sellerCode);
        request.get(callback);
    }

    /**
     * volatile makes a thread that sees a non-null value here also see the fully built object,
     * which the unlocked first check in getInstance depends on.
     */
    private static volatile ApiRequests instance = null;
}
