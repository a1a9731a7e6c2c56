/*
 * Binds customer records in one of two row styles, fixed at construction by viewType. For any type
 * but 5, a three-column row shows the nickname, the phone and a third column picked by type. That
 * column holds the comment count for 2, the reservation count for 3, the order count for 4 and
 * otherwise the collect time on two lines. Type 5 uses a separate layout with five columns taken
 * from precomputed spans on the record. It also has a hidden bottom panel that a tap on the top
 * row expands or collapses with an arrow animation.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.binaryfork.spanny.Spanny;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.zscenter.CustomerManageModel;
import com.quatabex.ytmb.util.ArrowAnimUtils;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class CustomerManageAdapter extends SuperAdapter<CustomerManageModel.ResponseDataBean.CustomerManage> {

    /**
     * Row style chosen once at construction; onBind has its own viewType parameter that shadows
     * this name, so the body reads this.viewType.
     */
    private int viewType;
    private Context context;

    public CustomerManageAdapter(Context context, List<CustomerManageModel.ResponseDataBean.CustomerManage> data, int viewType) {
        // Type 5 selects the expandable layout; all other types share the standard one.
        super(context, data, viewType != 5 ? R.layout.list_item_customer_management :
                R.layout.list_item_customer_management_hongbao);
        this.viewType = viewType;
        this.context = context;
    }


    @Override
    public void onBind(SuperViewHolder viewHolder, final int viewType, final int layoutPosition,
                       CustomerManageModel.ResponseDataBean.CustomerManage customerManage) {
        TextView tvContent1 = viewHolder.findViewById(R.id.tv_customer_management_content_1);
        TextView tvContent2 = viewHolder.findViewById(R.id.tv_customer_management_content_2);
        TextView tvContent3 = viewHolder.findViewById(R.id.tv_customer_management_content_3);
        if (this.viewType != 5) {
            tvContent1.setText(customerManage.NickName);
            if (StringUtils.isBlank(customerManage.MobilePhone)) {
                tvContent2.setText(new Spanny("",
                        new ForegroundColorSpan(ColorResourceUtils.getGrayPrimaryColor())));
            } else {
                tvContent2.setText(new Spanny(customerManage.MobilePhone,
                        new ForegroundColorSpan(UiUtils.getColor(context, R.color.black))));
            }
            if (this.viewType == 2) {
                tvContent3.setText(customerManage.CommentCount);
            } else if (this.viewType == 3) {
                tvContent3.setText(customerManage.ReServerCount);
            } else if (this.viewType == 4) {
                tvContent3.setText(customerManage.ProductOrderCount);
            } else {
                // The first line holds the date, formatted with year, month and day markers; the
                // second holds the time as HH:mm:ss.
                Spanny spanny = new Spanny(DateUtils.formatWithPattern(customerManage.CollectTime, "yyyy年MM月dd日")
                        + "\n");
                spanny.append(DateUtils.formatWithPattern(customerManage.CollectTime, "HH:mm:ss"));
                tvContent3.setText(spanny);
            }
        } else {
            final PercentRelativeLayout topLayout = viewHolder.findViewById(R.id.rl_customer_top);
            final LinearLayout bottomLayout = viewHolder.findViewById(R.id.rl_customer_bottom);
            TextView tvContent4 = viewHolder.findViewById(R.id.tv_customer_management_content_4);
            TextView tvContent5 = viewHolder.findViewById(R.id.tv_customer_management_content_5);
            final ImageView arrowView = viewHolder.findViewById(R.id.iv_arrow_bottom);
            tvContent1.setText(customerManage.NickName);
            tvContent2.setText(customerManage.MobilePhone);
            // spanny_1 to spanny_3 are shown exactly as the model holds them; this adapter does
            // not build them.
            tvContent3.setText(customerManage.spanny_1);
            tvContent4.setText(customerManage.spanny_2);
            tvContent5.setText(customerManage.spanny_3);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bottom panel's current visibility is the only expand state, so nothing
                    // is stored on the record; rotateArrow is called with false when opening and
                    // true when closing.
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        ArrowAnimUtils.rotateArrow(arrowView, false);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                        ArrowAnimUtils.rotateArrow(arrowView, true);
                    }
                }
            });
            // Every bind starts collapsed and clears any running arrow animation, so a recycled
            // row does not inherit another record's expanded panel; an expanded row is collapsed
            // again when it is rebound.
            bottomLayout.setVisibility(View.GONE);
            arrowView.clearAnimation();
        }
    }
}
