/*
 * Lists the branches of a seller chain. Each row shows the name followed by the branch code in
 * blue, four achievement icons and a star rating. When the adapter is built as selectable, the row
 * whose code equals selectedCode is highlighted. Tapping any row then stores that code in
 * CacheHelper, posts an EventSwitchSellers event carrying the branch and finishes the hosting
 * activity. When not selectable, rows show no marker and this adapter sets no click handler on
 * them.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.widget.CustomRatingBar;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ChainStoreAdapter extends SuperAdapter<SellersBranchesModel.ResponseDataBean.SellersInfo> {

    /**
     * Finished once a branch has been picked.
     */
    private Activity activity;
    /**
     * Branch code to highlight; it is compared with each row's S_C.
     */
    private int selectedCode;
    private boolean selectable;

    public ChainStoreAdapter(Activity activity, int selectedCode, boolean selectable,
                             List<SellersBranchesModel.ResponseDataBean.SellersInfo> sellersInfos) {
        super(activity, sellersInfos, R.layout.list_item_chain_store);
        this.activity = activity;
        this.selectedCode = selectedCode;
        this.selectable = selectable;
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, final SellersBranchesModel.ResponseDataBean.SellersInfo info) {
        final TextView tvShopName = viewHolder.findViewById(R.id.tv_sellers_name);
        // Html.fromHtml renders the name plainly and the code in #0099ff; for example, name Foo
        // and code 12 show as Foo12 with 12 in blue.
        tvShopName.setText(Html.fromHtml(info.S_SN + "<font color=\"#0099ff\">" + info.S_C + "</font>"));
        ImageView ivV = viewHolder.findViewById(R.id.iv_achievement_v);
        ImageView ivHot = viewHolder.findViewById(R.id.iv_achievement_hot);
        ImageView ivRecommend = viewHolder.findViewById(R.id.iv_achievement_recommend);
        ImageView ivStar = viewHolder.findViewById(R.id.iv_achievement_star);
        // The V, hot and recommend icons use their _01 image when the flag is 1; the star icon
        // uses _01 when O_S is greater than 1; otherwise each uses _02.
        ivV.setImageResource(info.S_V == 1 ? R.mipmap.ic_shop_v_01 : R.mipmap.ic_shop_v_02);
        ivHot.setImageResource(info.O_H == 1 ? R.mipmap.ic_shop_hot_01 : R.mipmap.ic_shop_hot_02);
        ivRecommend.setImageResource(info.O_R == 1 ? R.mipmap.ic_shop_great_01 : R.mipmap.ic_shop_great_02);
        ivStar.setImageResource(info.O_S > 1 ? R.mipmap.ic_shop_stars_01 : R.mipmap.ic_shop_stars_02);
        // Ratings 1 to 5 get a text label; any other value, including 0, leaves the label empty
        // while the rating bar still receives the raw number.
        String starText = "";
        switch (info.O_S) {
            case 1:
                starText = "一星级";
                break;
            case 2:
                starText = "二星级";
                break;
            case 3:
                starText = "三星级";
                break;
            case 4:
                starText = "四星级";
                break;
            case 5:
                starText = "五星级";
                break;
        }
        TextView starTv = viewHolder.getView(R.id.star_text);
        CustomRatingBar starCount = viewHolder.getView(R.id.star_count);
        starCount.setStarNum(info.O_S);
        starTv.setText(starText);
        if (!selectable) {
            viewHolder.setVisibility(R.id.iv_select, View.GONE);
        } else {
            // Both branches set visibility, background, icon and bold state, so a recycled row
            // never keeps the highlight of another branch.
            if (selectedCode == info.S_C) {
                viewHolder.setVisibility(R.id.iv_select, View.VISIBLE);
                viewHolder.setBackgroundColor(R.id.rl_chain_store, Color.parseColor("#ebf7ff"));
                viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_select_on);
                tvShopName.getPaint().setFakeBoldText(true);
            } else {
                viewHolder.setVisibility(R.id.iv_select, View.GONE);
                viewHolder.setBackgroundColor(R.id.rl_chain_store, 0);
                viewHolder.setImageResource(R.id.iv_select, R.drawable.ic_select_off);
                tvShopName.getPaint().setFakeBoldText(false);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Persists the chosen code, broadcasts the chosen branch, then closes this
                    // screen.
                    CacheHelper.getInstance().setZsSellerShopCode(info.S_C);
                    EventHelper.sendEvent("EventSwitchSellers", info);
                    activity.finish();
                }
            });
        }
    }
}
