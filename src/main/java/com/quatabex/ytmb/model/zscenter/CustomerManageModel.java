/*
 * Response model for a seller's customer lists: six categories of customer records, with counts
 * per category and paging values. getData picks one category list by index and never returns null.
 * Each record carries three Spanny objects for formatted text.
 */
package com.quatabex.ytmb.model.zscenter;

import com.binaryfork.spanny.Spanny;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerManageModel extends BaseModel {

    /**
     * Declares an int with the same name as the inherited String ResponseCode; Java keeps both
     * fields, and BaseModel.getResponseMessage reads the inherited String field, not this one.
     */
    public int ResponseCode;
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        //第一次进入商家会员
        public List<CustomerManage> Data4FirstCollects;
        //收藏会员
        public List<CustomerManage> Data4InFavorites;
        //评价会员
        public List<CustomerManage> Data4Comments;
        //预约会员
        public List<CustomerManage> Data4Reserves;
        //订单购买会员
        public List<CustomerManage> Data4Orders;
        //抢过红包的会员
        public List<CustomerManage> Data4HongBaos;
        public int Count_Comment;
        public int Count_Reserve;
        public int Count_Order;
        public int Count_InFavorite;
        public int Count_HongBao;
        public int Count_FirstCollect;
        public int pageIndex;
        public int pageSize;
        public int totalRecords;
        public int totalPages;

        /**
         * Indexes 0 to 5 select the six lists in field order, from Data4FirstCollects to
         * Data4HongBaos. A null list or any other index, such as 6 or -1, gives a new empty list.
         * getData(1) returns Data4InFavorites itself, so adding to it changes the model; an item
         * added to a fresh empty list is lost.
         */
        public List<CustomerManage> getData(int s){
            if(s==0){
                return Data4FirstCollects==null?new ArrayList<CustomerManage>() : Data4FirstCollects;
            }else if(s==1){
                return Data4InFavorites==null?new ArrayList<CustomerManage>() : Data4InFavorites;
            }else if(s==2){
                return  Data4Comments==null?new ArrayList<CustomerManage>() : Data4Comments;
            }else if(s==3){
                return Data4Reserves==null?new ArrayList<CustomerManage>() : Data4Reserves;
            }else if(s==4){
                return Data4Orders==null?new ArrayList<CustomerManage>() : Data4Orders;
            }else if(s==5){
                return Data4HongBaos==null?new ArrayList<CustomerManage>() : Data4HongBaos;
            }else {
                return  new ArrayList<CustomerManage>();
            }

        }
        public static class CustomerManage {
            public int SellerCode;
            public String MobilePhone;

            public String NickName;

            public String EMail;
            public boolean IsImposed;
            public Date CollectTime;
            public String ReServerCount;
            public String CommentCount;
            public String ProductOrderCount;
            public String HB_GetChannel;
            public String HB_Style;
            public String HB_UserdBy;
            public String HB_Used;
            /**
             * Start as empty Spanny instances, so each new record already holds three objects
             * rather than nulls.
             */
            public Spanny spanny_1 = new Spanny("");
            public Spanny spanny_2 = new Spanny("");
            public Spanny spanny_3 = new Spanny("");
        }
    }
}
