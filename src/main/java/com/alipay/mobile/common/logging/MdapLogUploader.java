/*
 * Moves log files from the app's mdap directory into an upload directory, then posts each one,
 * gzip-compressed, to the log host's /loggw/logUpload.do endpoint. syncLogFiles fills the upload
 * directory. uploadLogs first trims that directory when it grows past 50 MB, then calls uploadFile
 * for each file, sums the byte counts, and sends one dataflow report per call. uploadFile deletes
 * a file only after both the HTTP status and the JSON "code" field are 200, so a failed file stays
 * for a later pass. Both public methods are synchronized on the instance, so a sync and an upload
 * never overlap on the same uploader.
 */
package com.alipay.mobile.common.logging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.upload.LogUploadHttpClient;
import com.alipay.mobile.common.logging.upload.UploadStats;
import com.alipay.mobile.common.logging.strategy.LogUploadStrategy;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.common.logging.util.LoggingUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class MdapLogUploader {

    /**
     * Used for directory paths, the offline broadcast, the HTTP client and the debuggable check.
     */
    private Context context;
    /**
     * Internal files/mdap/upload directory: syncLogFiles moves files into it, and uploadLogs reads
     * from it.
     */
    private File uploadDir = null;

    public MdapLogUploader(Context context, LogUploadConfig uploadConfig) {
        this.context = context;

        // The directory is created up front so that later listFiles calls have a real directory to
        // list.
        uploadDir = new File(context.getFilesDir().getAbsolutePath() + "/mdap/upload/");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
    }

    /**
     * The caller's bizCode is the default for each file, but LogUploadStrategy may map a file to
     * another code. A failed file is counted and logged, and the loop moves on to the next file.
     */
    public synchronized void uploadLogs(String bizCode) {
        try {
            // A cleanup failure is only logged, so the upload still runs.
            cleanExpiredFiles(); // 清理文件
        } catch (Throwable e) {
            Log.w("MdapLogUploadManager", "cleanExpiresFile: " + e);
        }

        File[] files = uploadDir.listFiles();
        // listFiles returns null on an I/O error or a missing directory, and that is treated like
        // an empty directory.
        if (files == null || files.length == 0) {
            LoggerFactory.getTraceLogger().info("MdapLogUploadManager", bizCode + " do not need upload");
            return;
        }

        LoggerFactory.getTraceLogger().info("MdapLogUploadManager", bizCode
                + " will upload, count of all mdap files: " + files.length);

        // 上传统计：流量数据, 成功/失败数量, 上一次错误的消息
        long totalLength = 0;
        long totalZipLength = 0;
        int selfCount = 0;
        int realUploadCount = 0;
        int errorUploadCount = 0;
        String lastErrorMessage = null;
        // Successful uploads under other bizCodes are joined with "&". Each success appends its
        // code again, so two files for "A" give "A&A".
        StringBuilder bizCodeDemotionCounter = null;
        // 流量超标的bizCode, 在本次上传的后续不再触发上传
        Set<String> mdapTrafficBizCodes = null;

        // files中每个文件通过bizCode分成两组：1，本bizCode；2，非本bizCode
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file == null || !file.exists() || !file.isFile()) {
                continue;
            }

            String fileName = file.getName();
            // Set to the caller's code before resolving, so a failure inside resolveBizCode still
            // logs a usable code.
            String fileBizCode = bizCode;
            try {
                // A null result means this file is skipped without being counted as a success or
                // an error.
                fileBizCode = LogUploadStrategy.getInstance().resolveBizCode(fileName, bizCode);
                if (fileBizCode == null) {
                    continue;
                }

                // 已经触发流量管控的不再尝试
                if (mdapTrafficBizCodes != null && mdapTrafficBizCodes.contains(fileBizCode)) {
                    LoggerFactory.getTraceLogger().warn("MdapLogUploadManager", fileBizCode
                            + " previous has occured MdapTrafficException, " +
                            "so this uploading is limited and not performed");
                    continue;
                }

                // Throws on every kind of failure. The pair's first and second values, the request
                // and response lengths, are added to totalLength and totalZipLength.
                Pair<Long, Long> monostate = uploadFile(file, fileBizCode);
                LoggerFactory.getTraceLogger().info("MdapLogUploadManager",
                        fileBizCode + " upload success: " + fileName);
                realUploadCount++;
                totalLength += monostate.first;
                totalZipLength += monostate.second;

                // 统计除指定bizCode之外的其他bizCode上传结果
                if (!fileBizCode.equals(bizCode)) {
                    if (bizCodeDemotionCounter == null) {
                        bizCodeDemotionCounter = new StringBuilder();
                    } else {
                        bizCodeDemotionCounter.append("&");
                    }
                    bizCodeDemotionCounter.append(fileBizCode);
                } else {
                    selfCount++;
                }
            } catch (Throwable e) {
                // Any Throwable counts as a failure, and the file stays in the upload directory
                // for a later call.
                errorUploadCount++;
                lastErrorMessage = e.toString();
                LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
                        fileBizCode + " upload failed: " + fileName + " at " + lastErrorMessage);
                // A full stack trace is logged only for the first failure, and only when that
                // failure is, or directly wraps, a NullPointerException.
                if (errorUploadCount == 1 && (e instanceof NullPointerException ||
                        (e.getCause() != null && e.getCause() instanceof NullPointerException))) {
                    LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "uploadLog", e);
                }

                // After this, any later file that resolves to the same bizCode is skipped in this
                // call.
                if (e instanceof UploadStats.MdapTrafficException) {
                    if (mdapTrafficBizCodes == null) {
                        mdapTrafficBizCodes = new HashSet<String>();
                    }
                    mdapTrafficBizCodes.add(fileBizCode);
                }
            }
        }
        LoggerFactory.getTraceLogger().info("MdapLogUploadManager",
                "uploadLog end, realUploadCount: " + realUploadCount);

        // 上传成功的数量为零则不再报活
        if (realUploadCount == 0) {
            // When nothing succeeded, no dataflow report is sent; a warning is logged only if some
            // uploads actually failed.
            if (errorUploadCount > 0) {
                LoggerFactory.getTraceLogger().warn("MdapLogUploadManager",
                        errorUploadCount + " errorUploadCount, all the uploading are failed ! " +
                                "lastErrorMessage: " + lastErrorMessage);
            }
            return;
        }

        // 上传成功的bizCode, 格式 "bizCode2&bizCode3&本bizCode_xN"
        if (bizCodeDemotionCounter == null) {
            bizCodeDemotionCounter = new StringBuilder();
        } else {
            bizCodeDemotionCounter.append("&");
        }

        if (selfCount > 0) {
            bizCodeDemotionCounter.append(bizCode);
            if (selfCount > 1) {
                bizCodeDemotionCounter.append("_x");
                bizCodeDemotionCounter.append(selfCount);
            }
        }

        String demotion = bizCodeDemotionCounter.toString();
        // Same endpoint that uploadFile posts to.
        String monitorURL = LoggerFactory.getLogContext().getLogHost() + "/loggw/logUpload.do";
        // One report per uploadLogs call, carrying the summed lengths and the bizCode string.
        DataflowModel.obtain(DataflowID.MONITOR, monitorURL,
                totalLength, totalZipLength, demotion).report();
    }

    // 将mdap目录下的日志文件移动到上传目录
    public synchronized void syncLogFiles() {
        File logFileDir = new File(context.getFilesDir().getAbsolutePath() + "/mdap/");
        File backupFileDir = null;
        if (LoggingUtil.isOfflineMode()) {
            try {
                // The backup goes to external mdap/upload. Any failure here leaves backupFileDir
                // unusable, and the copy step is then skipped.
                backupFileDir = context.getExternalFilesDir("mdap");
                backupFileDir = new File(backupFileDir, "upload");
                if (!backupFileDir.exists()) {
                    backupFileDir.mkdirs();
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
                        "syncLog backupFileDir: " + e);
            }
            try {
                // The source switches to the external mdap directory, which getExternalFilesDir
                // can return as null.
                logFileDir = context.getExternalFilesDir("mdap");
                if (logFileDir != null && !logFileDir.exists()) {
                    logFileDir.mkdirs();
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
                        "syncLog logFileDir: " + e);
            }
        }
        // Null only in offline mode, when external storage gave no directory.
        if (logFileDir == null) {
            return;
        }

        try {
            File[] files = logFileDir.listFiles();
            if (files == null) {
                return;
            }

            LoggerFactory.getTraceLogger().info("MdapLogUploadManager", "syncLog: " + files.length);
            for (File file : files) {
                if (file == null || !file.exists() || !file.isFile()) {
                    continue;
                }
                try {
                    // The file is renamed to the mdap naming style; both the backup copy and the
                    // upload copy use that name.
                    String mdapFileName = LoggingUtil.getMdapStyleName(file.getName());
                    File outputFile = new File(uploadDir, mdapFileName);
                    // The copy happens before the move. If the copy throws, the move is skipped
                    // and the file stays in the source directory for the next sync.
                    if (LoggingUtil.isOfflineMode() && backupFileDir != null) {
                        FileUtil.copyFile(file, new File(backupFileDir, mdapFileName));
                    }
                    FileUtil.moveFile(file, outputFile);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
                            file.getName() + ", syncLog: " + e);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "syncLog, move fail: " + e);
        }
    }

    // 对上传目录的日志文件进行清理
    private void cleanExpiredFiles() {
        long logUploadFolderSize = FileUtil.getFolderSize(uploadDir);
        if (logUploadFolderSize < 1024 * 1024 * 50) {
            return;
        }

        File[] files = null;
        try {
            files = uploadDir.listFiles();
        } catch (Throwable e) {
            Log.e("MdapLogUploadManager", "cleanExpiresFile", e);
        }
        // With fewer than 4 entries, the quarter would round down to zero, so nothing is deleted.
        if (files == null || files.length < 4) {
            return;
        }

        Arrays.sort(files, fileNameComparator);
        // Integer division on the entry count, directories included. For example, 10 entries give
        // 2 deletions and 7 give 1.
        int deleteNum = files.length / 4;
        for (int i = 0; i < deleteNum; i++) {
            File file = files[i];
            if (file == null || !file.exists() || !file.isFile()) {
                continue;
            }
            try {
                file.delete();
                LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
                        "cleanExpiresFile: " + file.getName() + " is too large or too old, total: "
                                + files.length);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("MdapLogUploadManager",
                        file.getName() + " cleanExpiresFile", e);
            }
        }
    }

    /**
     * Compares names with String.compareTo, so the order is lexicographic and case-sensitive.
     */
    private final static Comparator<File> fileNameComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    /**
     * Records one "LogMonitor"/"LogUpload" behaviour event for a failed upload, with the status
     * code, the server code, an error text and the compressed size. Nothing is recorded for
     * bizCode "LogMonitor".
     */
    private void reportUploadBehavior(String bizCode, String statusCode, String responseCode,
                                      String errorMsg, String zipLength) {
        if ("LogMonitor".equals(bizCode)) {
            return;
        }
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("LogMonitor");
        behavor.setSeedID("LogUpload");
        behavor.setParam1(bizCode);
        behavor.setParam2(statusCode);
        behavor.setParam3(responseCode);
        behavor.addExtParam("errorMsg", errorMsg);
        behavor.addExtParam("zipLength", zipLength);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    /**
     * Forces the named component to enabled. DONT_KILL_APP keeps the running process alive during
     * the change. Failures are only logged.
     */
    private void setComponentEnabled(Context context, String className){
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, className);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "setComponentEnabled: " + e);
        }
    }

    // 上传日志文件到服务器端, 返回文件request & response大小
    private Pair<Long, Long> uploadFile(File file, String bizCode) throws IllegalStateException {
        if (file == null) {
            throw new IllegalStateException("file object is NULL");
        }

        String content = null;
        try {
            content = FileUtil.readFile(file);
        } catch (Throwable e) {
            throw new IllegalStateException("read file error: " + e, e);
        }

        // An empty file is deleted before the throw; otherwise it would fail again on every pass.
        if (TextUtils.isEmpty(content)) {
            file.delete();
            throw new IllegalStateException("file content is empty");
        }

        String monitorUrl = LoggerFactory.getLogContext().getLogHost();
        if (TextUtils.isEmpty(monitorUrl)) {
            throw new IllegalStateException("log host is empty");
        }

        // In offline mode the content is also broadcast inside the app, and the HTTP upload still
        // goes ahead afterwards.
        if (LoggingUtil.isOfflineMode()) {
            setComponentEnabled(context, "com.alipay.mobile.logmonitor.ClientMonitorExtReceiver");
            Intent uploadIntent = new Intent(context.getPackageName() + ".monitor.action.UPLOAD_MDAP_LOG");
            // setPackage limits delivery to this app's own receivers.
            uploadIntent.setPackage(context.getPackageName());
            uploadIntent.putExtra("file", file.getName());
            uploadIntent.putExtra("content", content);
            try {
                context.sendBroadcast(uploadIntent);
            } catch (Throwable e) {
                Log.e("MdapLogUploadManager", "uploadFile", e);
            }
        }

        // gzip压缩日志内容
        byte[] gzipdata = LoggingUtil.gzipDataByString(content);

        // 记录文件上传情况
        UploadStats.record(context, bizCode, content, gzipdata.length);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("Content-type", "text/xml");
        postParams.put("ProcessName", LoggerFactory.getProcessInfo().getProcessAlias());
        postParams.put("bizCode", bizCode);
        postParams.put("userId", LoggerFactory.getLogContext().getUserId());
        postParams.put("productId", LoggerFactory.getLogContext().getProductId());

        LogUploadHttpClient httpClient = new LogUploadHttpClient(monitorUrl + "/loggw/logUpload.do", context);
        HttpResponse response = null;
        try {
            // An exception from the POST becomes a behaviour event plus an IllegalStateException.
            response = httpClient.post(gzipdata, postParams);
        } catch (Throwable e) {
            reportUploadBehavior(bizCode, "unknown", "unknown", "POST request error", String.valueOf(gzipdata.length));
            throw new IllegalStateException("POST request error: " + e, e);
        }

        if (response == null) {
            httpClient.release();
            reportUploadBehavior(bizCode, "unknown", "unknown", "http response is NULL", String.valueOf(gzipdata.length));
            throw new IllegalStateException("http response is NULL");
        }

        // All response values are read from the client before release is called.
        long requestLength = httpClient.getRequestLength();
        long responseLength = httpClient.getResponseLength();
        int responseCode = httpClient.getResponseCode();
        String responseContent = httpClient.getResponseContent();
        httpClient.release();

        // A non-200 HTTP status fails the upload. A monitor footprint is written only for
        // categories other than the footprint category.
        if (responseCode != 200) {
            // 上传足迹日志不上报埋点
            if (!LogCategory.CATEGORY_FOOTPRINT.equals(bizCode)) {
                // 上报失败埋点
                Map<String, String> uploadParams = new HashMap<String, String>();
                uploadParams.put("filePath", file.getName());
                // The file still exists at this point, so its current length is recorded.
                uploadParams.put("fileLen", String.valueOf(file.length()));
                uploadParams.put("reqLen", String.valueOf(requestLength));
                LoggerFactory.getMonitorLogger().footprint("MdapLog", "Upload", bizCode,
                        "ResponseCode", String.valueOf(responseCode), uploadParams);
            }

            reportUploadBehavior(bizCode, String.valueOf(responseCode), "unknown",
                    "http response code error", String.valueOf(gzipdata.length));
            throw new IllegalStateException("response code is " + responseCode);
        }

        // 校验服务端返回的code
        try {
            JSONObject json = new JSONObject(responseContent);
            int code = json.getInt("code");
            if (code != 200) {
                reportUploadBehavior(bizCode, String.valueOf(responseCode), String.valueOf(code),
                        "mdap response code error", String.valueOf(gzipdata.length));
                throw new IllegalStateException("responseContent code is " + code);
            }
        } catch (JSONException e) {
            reportUploadBehavior(bizCode, String.valueOf(responseCode), "unknown",
                    "get responseContent code error,JSONException", String.valueOf(gzipdata.length));
            throw new IllegalStateException("get responseContent code error,JSONException");
        }

        try {
            // The file is deleted only after both checks have passed, which marks it as uploaded.
            file.delete();
        } catch (Throwable e) {
            throw new IllegalStateException("delete file error: " + e, e);
        }

        // Debug builds only. Everything after "logSwitch=" (10 characters) is logged; for example,
        // "a;logSwitch=on" logs "on". A match at index 0 is not used.
        if (LoggingUtil.isDebuggable(context) && !TextUtils.isEmpty(responseContent)) {
            String logswitch = null;
            try {
                int pos = responseContent.indexOf("logSwitch=");
                if (pos > 0) {
                    logswitch = responseContent.substring(pos + 10);
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("MdapLogUploadManager", e);
            }
            Log.v("MdapLogUploadManager", "logswitch: " + logswitch);
        }

        // Request length first, response length second, matching how uploadLogs sums them.
        return new Pair<Long, Long>(requestLength, responseLength);
    }

}
