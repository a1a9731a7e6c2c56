/*
 * Binds seller service-feature entries into the major-business row layout, hiding its score
 * section and vertical divider. Tapping a row opens a dialog with no score input. Unless approval
 * is pending, the dialog offers cancel for a selected entry or confirm for an unselected one. Each
 * action updates the hosting activity's servicesFeaturesAdd and servicesFeaturesUpdate
 * collections, flips isSelect, and redraws the row through the adapter the activity holds.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.zscenter.SellerServicesFeaturesModel;
import com.quatabex.ytmb.ui.zscenter.my.SellerServicesFeaturesActivity;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.UiUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * 商家服务特色列表适配器
 */
public class SellerServicesFeaturesAdapter
        extends SuperAdapter<SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean> {

    /**
     * Gives the dialog callbacks access to the activity's pending-change collections and the
     * adapter it holds.
     */
    private SellerServicesFeaturesActivity activity;
    /**
     * Assigned by builder.show, so it is set before any button in that dialog can be clicked.
     */
    private AlertDialog dialog;

    public SellerServicesFeaturesAdapter(SellerServicesFeaturesActivity activity,
                                         List<SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean> dataList) {
        // Reuses the major-business row layout, so the fields that do not apply are hidden in
        // onBind.
        super(activity, dataList, R.layout.list_item_seller_major_business);
        this.activity = activity;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int position,
                       final SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean item) {
        // Features have no score, so the level block is hidden on every bind.
        holder.setVisibility(R.id.ll_major_business_level, View.GONE);
        holder.setImageResource(R.id.iv_select, item.isSelect ? R.drawable.ic_select_on : R.drawable.ic_select_off);
        holder.setText(R.id.tv_major_business_title, item.ServiceFeatureName);
        holder.setText(R.id.tv_major_business_content, item.Remark);
        // The bean receives the state label and image views and fills them through its own
        // methods.
        item.setReserveIsInChecking(holder.findViewById(R.id.tv_major_business_state));
        holder.setVisibility(R.id.v_line_v, View.GONE);
        item.setImgSrc(holder.findViewById(R.id.iv_major_business_img));
        //处理列表点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and item captured at bind time identify which row set redraws after a
                // change.
                showFeatureDialog(position, item);
            }
        });
    }

    /**
     * Unlike the major-business dialog, this one has no editable field and no keyboard handling.
     */
    public void showFeatureDialog(final int position, final SellerServicesFeaturesModel.ResponseDataBean.FeaturesBean item) {
        View dialogView = View.inflate(activity, R.layout.dialog_seller_services_features_item, null);
        TextView closeTv = dialogView.findViewById(R.id.tv_title_close);
        TextView contentTv = dialogView.findViewById(R.id.tv_content);
        TextView cancelTv = dialogView.findViewById(R.id.tv_cancel_select);
        TextView agreeTv = dialogView.findViewById(R.id.tv_agree_select);
        TextView tvNoCheck = dialogView.findViewById(R.id.tv_no_check);
        LinearLayout llSelect = dialogView.findViewById(R.id.ll_select);
        closeTv.setText(item.ServiceFeatureName);
        contentTv.setText(item.Remark);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Pending approval hides both action buttons and shows a red notice instead.
        if (item.reserveIsInChecking()) {
            llSelect.setVisibility(View.GONE);
            tvNoCheck.setVisibility(View.VISIBLE);
            tvNoCheck.setText("正在审批中，无法进行操作");
            tvNoCheck.setTextColor(UiUtils.getColor(activity, R.color.red_primary));
        } else {
            llSelect.setVisibility(View.VISIBLE);
            tvNoCheck.setVisibility(View.GONE);
            if (item.isSelect) {
                agreeTv.setVisibility(View.GONE);
                // Cancel is the only action for a selected entry.
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.servicesFeaturesUpdate.remove(item);
                        activity.servicesFeaturesAdd.remove(item);
                        // On unselect, only an entry with ReserveEnable set and no check pending
                        // is queued in servicesFeaturesUpdate; other entries are only unmarked.
                        if (item.ReserveEnable && !item.ReserveIsInChecking) {
                            activity.servicesFeaturesUpdate.add(item);
                        }
                        item.isSelect = false;
                        activity.sellerServicesFeaturesAdapter.set(position, item);
                        dialog.dismiss();
                    }
                });
            } else {
                cancelTv.setVisibility(View.GONE);
                // Confirm is the only action for an unselected entry.
                agreeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.servicesFeaturesUpdate.remove(item);
                        activity.servicesFeaturesAdd.remove(item);
                        // Only an entry with neither flag set is queued for adding, yet every
                        // confirmed entry becomes selected.
                        if (!item.ReserveEnable && !item.ReserveIsInChecking) {
                            activity.servicesFeaturesAdd.add(item);
                        }
                        item.isSelect = true;
                        activity.sellerServicesFeaturesAdapter.set(position, item);
                        dialog.dismiss();
                    }
                });
            }
        }
        //关闭对话框
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissAppCompatDialog(dialog);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setView(dialogView);
        // show both creates and displays the dialog, and the returned dialog is what the button
        // listeners dismiss.
        dialog = builder.show();
    }
}
