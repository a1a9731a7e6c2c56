/*
 * Wrapper of pending-item categories, each with a type, priority, unread count and its own list of
 * entries.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.List;

public class HomeUpcomingDatas {

    public List<Datas> Datas;

    public static class Datas {

        public String Basic_Type;
        public int Basic_PRI;
        public int Count4UnRead;
        public List<HomeUpcoming> Datas;

        /**
         * Returns 0 rather than failing when the inner list is null.
         */
        public int getDatasCount() {
            return Datas != null ? Datas.size() : 0;
        }

        public static class HomeUpcoming {

            public String Code;
            public String Basic_Title;
            public String Basic_CreateTimeUTC;
        }
    }
}
