/*
 * Serializable wrapper whose single BusinessGuide field holds one guide entry: its name, priority,
 * guide URLs, action name, image and suitable terminals.
 */
package com.quatabex.ytmb.model.ytmb;

import java.io.Serializable;
import java.util.List;

public class BusinessGuide implements Serializable {

    public BusinessGuideBean BusinessGuide;


    public static class BusinessGuideBean implements Serializable {

        public String GuideName;
        public int Priority;
        public String EMSGuideUrl;
        public String YTMBGuideActionName;
        public String GuideCode;
        public String YTMBGuideUrl;
        public String YTMBGuideImg;
        /**
         * Stays null unless the data supplies it, since no default list is created.
         */
        public List<String> SuitTerminal;
    }
}
