/*
 * Binds seller service-promise entries into the major-business row layout, where the level slot
 * shows the promise's member grade instead of a score. Tapping a row opens a dialog with a radio
 * group whose checked button sets the entry's grade code from the button's tag. The group is
 * visible only for an unselected entry with no approval pending. Cancel and confirm update the
 * hosting activity's servicesPromisesAdd and servicesPromisesUpdate collections, flip isSelect,
 * and redraw the row through the adapter the activity holds.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.zscenter.SellerServicesPromisesModel;
import com.quatabex.ytmb.ui.zscenter.my.SellerServicesPromisesActivity;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.UiUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * 商家服务承诺列表适配器
 */
public class SellerServicesPromisesAdapter
        extends SuperAdapter<SellerServicesPromisesModel.ResponseDataBean.PromisesBean> {

    /**
     * Gives the dialog callbacks access to the activity's pending-change collections and the
     * adapter it holds.
     */
    private SellerServicesPromisesActivity activity;
    /**
     * Assigned by builder.show before any dialog button can be clicked.
     */
    private AlertDialog dialog;

    public SellerServicesPromisesAdapter(SellerServicesPromisesActivity activity,
                                         List<SellerServicesPromisesModel.ResponseDataBean.PromisesBean> dataList) {
        super(activity, dataList, R.layout.list_item_seller_major_business);
        this.activity = activity;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int position,
                       final SellerServicesPromisesModel.ResponseDataBean.PromisesBean item) {
        holder.setImageResource(R.id.iv_select, item.isSelect ? R.drawable.ic_select_on : R.drawable.ic_select_off);
        holder.setText(R.id.tv_major_business_title, item.ServicePromiseName);
        holder.setText(R.id.tv_major_business_content, item.Remark);
        // The level slot shows the grade text from getUserGradeLevelCodeStr, and its label is
        // replaced with the member-level caption.
        holder.setText(R.id.tv_major_business_level, item.getUserGradeLevelCodeStr());
        holder.setText(R.id.tv_lever_str, "会员级别");
        ((TextView) holder.findViewById(R.id.tv_major_business_level)).setTextSize(12);
        // The bean receives the state label and image views and fills them through its own
        // methods.
        item.setReserveIsInChecking(holder.findViewById(R.id.tv_major_business_state));
        item.setImgSrc(holder.findViewById(R.id.iv_major_business_img));
        //处理列表点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and item captured at bind time identify which row set redraws after a
                // change.
                showPromiseDialog(position, item);
            }
        });
    }

    private void showPromiseDialog(final int position, final SellerServicesPromisesModel.ResponseDataBean.PromisesBean item) {
        View view = View.inflate(activity, R.layout.dialog_seller_services_promises_item, null);
        TextView closeTv = view.findViewById(R.id.tv_title_close);
        TextView contentTv = view.findViewById(R.id.tv_content);
        TextView tvNoCheck = view.findViewById(R.id.tv_no_check);
        TextView cancelTv = view.findViewById(R.id.tv_cancel_select);
        TextView agreeTv = view.findViewById(R.id.tv_agree_select);
        LinearLayout llSelect = view.findViewById(R.id.ll_select);
        RadioGroup radioGroup = view.findViewById(R.id.rgp_seller_services_promises);
        closeTv.setText(item.ServicePromiseName);
        contentTv.setText(item.Remark);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The listener is registered before item.setRadioBtn runs, so any check change made there
        // also reaches it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
                // Each radio button's tag must be a numeric string; that integer becomes the grade
                // code.
                String key = radioButton.getTag().toString();
                // The grade code on the item changes as soon as a button is checked, before
                // confirm is pressed, and stays changed even if the dialog is closed.
                item.UserGradeLevelCode = Integer.parseInt(key);
            }
        });
        item.setRadioBtn(radioGroup);
        if (item.reserveIsInChecking()) {
            llSelect.setVisibility(View.GONE);
            tvNoCheck.setVisibility(View.VISIBLE);
            tvNoCheck.setText("正在审批中，无法进行操作");
            tvNoCheck.setTextColor(UiUtils.getColor(activity, R.color.red_primary));
            // Pending approval hides the radio group together with the action buttons.
            radioGroup.setVisibility(View.GONE);
        } else {
            // The radio group starts hidden and is shown only in the unselected branch below.
            radioGroup.setVisibility(View.GONE);
            llSelect.setVisibility(View.VISIBLE);
            tvNoCheck.setVisibility(View.GONE);
            if (item.isSelect) {
                agreeTv.setVisibility(View.GONE);
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.servicesPromisesUpdate.remove(item);
                        activity.servicesPromisesAdd.remove(item);
                        // On unselect, only an entry with ReserveEnable set and no check pending
                        // is queued in servicesPromisesUpdate.
                        if (item.ReserveEnable && !item.ReserveIsInChecking) {
                            activity.servicesPromisesUpdate.add(item);
                        }
                        item.isSelect = false;
                        activity.sellerServicesPromisesAdapter.set(position, item);
                        dialog.dismiss();
                    }
                });
            } else {
                // A grade can be picked only before the entry is selected; a selected entry shows
                // cancel alone.
                radioGroup.setVisibility(View.VISIBLE);
                cancelTv.setVisibility(View.GONE);
                agreeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.servicesPromisesUpdate.remove(item);
                        activity.servicesPromisesAdd.remove(item);
                        // Only an entry with neither flag set is queued for adding, carrying
                        // whatever grade code the radio group left on it.
                        if (!item.ReserveEnable && !item.ReserveIsInChecking) {
                            activity.servicesPromisesAdd.add(item);
                        }
                        item.isSelect = true;
                        activity.sellerServicesPromisesAdapter.set(position, item);
                        dialog.dismiss();
                    }
                });
            }
        }
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissAppCompatDialog(dialog);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setView(view);
        // show both creates and displays the dialog, and the returned dialog is the one the
        // buttons dismiss.
        dialog = builder.show();
    }
}
