/*
 * Response model whose payload is a list of file name strings.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

/**
 * 功能：文件上传
 */

public class FileUploadNameModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public List<String> FileNames;
    }
}
