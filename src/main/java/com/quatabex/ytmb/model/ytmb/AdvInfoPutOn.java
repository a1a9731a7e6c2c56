/*
 * Plain record of one advertisement at a position, with title, link, date range, show level, image
 * or text content and status.
 */
package com.quatabex.ytmb.model.ytmb;

public class AdvInfoPutOn {

    public int AdvPositionCode;
    public int AdvCode;
    public String AdvTitle;
    public String AdvResponseLink;
    public String StartDate;
    public String EndDate;
    public int ShowLevel;
    public String AdvContent4Image;
    public String AdvContent4Text;
    public int Sys4Status;
    public String Id;
    public String Sys4CreateTime;
}
