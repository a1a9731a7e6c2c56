/*
 * Models a paged list of comment rows, with DPages and DRecords beside DTable. Each Serializable
 * row keeps comment fields prefixed C_ (including three int counters and five double scores), user
 * fields prefixed U_, and a seller code S_Code. No method here computes anything from these
 * values.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;
import java.util.List;

public class UserCommentModel extends BaseModel {
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public int DPages;
        public int DRecords;

        public List<UserComment> DTable;

        public static class UserComment implements Serializable {
            public String C_ID;
            public String C_PID;
            public int C_Status;
            public String C_Time;
            public String C_Detail;

            public int C_Count4Zan;
            public int C_Count4NZan;
            public int C_Count4Re;

            public double C_SSEf;
            public double C_SSEn;
            public double C_SSQu;
            public double C_SSSe;
            public double C_SSCP;

            public String C_IMG;
            public String C_IMGPath;

            public String U_Name;
            public int U_UID;

            public String U_HURL;
            public int S_Code;
        }
    }
}
