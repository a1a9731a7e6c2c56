/*
 * Models a response listing a seller's show pictures. Each picture has an id, file path and name,
 * a file flag string, a description, a display order and two status values.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

public class SellersPhotoModel extends BaseModel {


    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {


        public List<ShowPicturesBean> ShowPictures;

        public static class ShowPicturesBean {
            public String Id;
            public String FilePath;
            public String FileName;
            public String HasFile;
            public String FileDescription;
            public int DisplayOrder;
            /**
             * These status values are ints here, unlike the boolean flags of the same names in the
             * other seller models.
             */
            public int ReserveIsInChecking;
            public int ReserveEnable;

            public ShowPicturesBean() {
            }

            /**
             * Leaves HasFile and FileDescription null; every other field comes from the arguments.
             */
            public ShowPicturesBean(String id, String filePath, String fileName, int displayOrder, int reserveIsInChecking, int reserveEnable) {
                Id = id;
                FilePath = filePath;
                FileName = fileName;
                DisplayOrder = displayOrder;
                ReserveIsInChecking = reserveIsInChecking;
                ReserveEnable = reserveEnable;
            }
        }

    }

}
