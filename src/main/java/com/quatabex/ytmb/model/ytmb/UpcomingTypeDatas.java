/*
 * List of pending-item types, each able to build its own title with an unread count.
 */
package com.quatabex.ytmb.model.ytmb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpcomingTypeDatas {

    public List<UpcomingType> Datas = new ArrayList<>();

    public static class UpcomingType implements Serializable {

        public String Basic_Type;
        public int Basic_PRI;
        public int Count4UnRead;

        /**
         * Adds the count in full-width parentheses only when above zero; for example type A with 3
         * unread gives A（3）, with 0 it gives A.
         */
        public String getTitle(){
            String title = Basic_Type;
            if(Count4UnRead > 0){
                title = Basic_Type + "（" + Count4UnRead + "）";
            }
            return title;
        }
    }
}
