/*
 * Titled content with two button labels and a list of paragraph entries that getContentArray
 * flattens to strings.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.ArrayList;
import java.util.List;

public class MajorImportant {

    public String title;
    public String btnReject;
    public String btnAgree;
    public List<MajorImportantContents> contents;

    /**
     * Returns an empty list when contents is null; each entry's text is copied in order, and a
     * null content string stays a null element.
     */
    public ArrayList<String> getContentArray(){
        ArrayList<String> contentArray = new ArrayList<>();
        if (contents == null) return contentArray;

        for (MajorImportantContents content : contents) {
            contentArray.add(content.content);
        }

        return contentArray;
    }

    public static class MajorImportantContents {

        public String content;
    }
}
