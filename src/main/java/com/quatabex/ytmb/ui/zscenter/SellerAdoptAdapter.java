/*
 * Lists sellers found by a search and marks whether each one is already claimed. A claimed seller
 * gets a grey button with white text and no icon. An unclaimed seller gets a transparent button
 * with orange text and an add icon. Tapping the row either shows a toast saying the seller is
 * claimed or opens the claim registration screen with the seller's code and short name.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.zscenter.SearchSellerModel;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ButtonCustom;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class SellerAdoptAdapter extends SuperAdapter<SearchSellerModel.ResponseDataBean.SearchSeller> {

    public SellerAdoptAdapter(Context context, List<SearchSellerModel.ResponseDataBean.SearchSeller> data) {
        super(context, data, R.layout.list_item_seller_adopt_search);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final SearchSellerModel.ResponseDataBean.SearchSeller searchSeller) {
        final ButtonCustom buttonCustom = holder.findViewById(R.id.btn_seller_adopt);
        // Both branches set text, background, text colour and drawables, so a recycled button does
        // not keep the other state's look.
        if (searchSeller.Is_Adopt) {
            buttonCustom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_primary));
            buttonCustom.setTextColor(Color.WHITE);
            buttonCustom.setText("已认领");
            buttonCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            buttonCustom.setText("认领");
            buttonCustom.setBackgroundColor(Color.TRANSPARENT);
            buttonCustom.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_primary));
            buttonCustom.setCompoundDrawablePadding(DimenUtils.dp5);
            buttonCustom.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_seller_adopt_add, 0, 0, 0);
        }
        holder.setText(R.id.tv_sellers_name, searchSeller.ShortName);
        holder.setText(R.id.tv_sellers_address, searchSeller.SourceAddress);
        // The type label is the same fixed text for every seller, not a model field.
        holder.setText(R.id.tv_sellers_type, "数码图文快印");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*加入认领*/
                if (searchSeller.Is_Adopt) {
                    ToastUtils.showShortStyledToast("该商家已认领");
                } else {
                    Navigator.openSellerAdoptReg(getContext(), searchSeller.Code, searchSeller.ShortName);
                }
            }
        });

        ImageLoaderHelper.getInstance().loadImageNoContext(searchSeller.S_Logo, (ImageView) holder.findViewById(R.id.tv_sellers_img));
    }
}
