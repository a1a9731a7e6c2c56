/*
 * Binds seller major-business entries in two row layouts: entries with a positive code get a
 * selectable detail row, and the rest get a header row that shows only the name. Tapping a detail
 * row opens an edit dialog. What the dialog lets the user do depends on the entry's approval and
 * selection state. Confirming or cancelling moves the entry between the hosting activity's
 * majorBusAdd and majorBusUpdate collections, updates its isSelect flag and working score, and
 * redraws that position through the adapter the activity holds.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.zscenter.SellerMajorBusinessModel;
import com.quatabex.ytmb.ui.zscenter.my.SellerMajorBusinessActivity;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;

import java.util.List;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * 商家主营业务列表适配器
 */
public class SellerMajorBusinessAdapter
        extends SuperAdapter<SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean> {

    /**
     * Kept so the dialog callbacks can reach the activity's pending-change collections, its list
     * view and the adapter it holds.
     */
    private SellerMajorBusinessActivity activity;
    /**
     * Holds the most recently created edit dialog; button listeners read this field when clicked,
     * after showEditDialog has assigned it.
     */
    private AlertDialog dialog;

    public SellerMajorBusinessAdapter(SellerMajorBusinessActivity activity,
                                      List<SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean> dataList,
                                      IMulItemViewType<SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean> offer) {
        super(activity, dataList, offer);
        this.activity = activity;
    }

    @Override
    protected IMulItemViewType<SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean> offerMultiItemViewType() {
        return new IMulItemViewType<SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean>() {
            @Override
            public int getItemViewType(int position, SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean item) {
                // Example: code 5 gives type 0, an editable detail row; code 0 or any negative
                // code gives type 1, a header row.
                if (item.MajorBusinesCode > 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                // Only type 0 maps to the item layout; any other value falls through to the header
                // layout.
                if (viewType == 0) {
                    return R.layout.list_item_seller_major_business;
                }
                return R.layout.list_item_seller_major_business_title;
            }

            @Override
            public int getViewTypeCount() {
                // Must match the two distinct values returned by getItemViewType above.
                return 2;
            }
        };
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int position,
                       final SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean item) {
        // Detail rows show the working score ImportantIndexTemp, not ImportantIndex, so an
        // unconfirmed edit made in the dialog appears in the list after the row is redrawn.
        if (viewType == 0) {
            holder.setImageResource(R.id.iv_select, item.isSelect ? R.drawable.ic_select_on : R.drawable.ic_select_off);
            holder.setText(R.id.tv_major_business_title, item.MajorBusinesName);
            holder.setText(R.id.tv_major_business_content, item.Remark);
            holder.setText(R.id.tv_major_business_level, item.ImportantIndexTemp + "");
            // The bean receives the state label and image views and fills them through its own
            // methods.
            item.setReserveIsInChecking(holder.findViewById(R.id.tv_major_business_state));
            item.setImgSrc(holder.findViewById(R.id.iv_major_business_img));
            //处理列表点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and item are captured at bind time; the dialog later writes the
                    // changed item back to this same position.
                    showEditDialog(position, item);
                }
            });
        } else {
            // Header rows get no click listener, so they can never open the edit dialog.
            holder.setText(R.id.title, item.MajorBusinesName);
        }
    }

    /**
     * 点击列表打开编辑对话框
     *
     * @param position 点击的条目位置
     * @param item     内容
     */
    private void showEditDialog(final int position, final SellerMajorBusinessModel.ResponseDataBean.ListInfos4Adv4MajorBusinessBean item) {
        // A fresh dialog view is inflated on every tap, so listeners and visibility set below
        // never carry over from an earlier dialog.
        View view = View.inflate(getContext(), R.layout.dialog_seller_major_business_item, null);
        TextView closeTv = view.findViewById(R.id.tv_title_close);
        TextView contentTv = view.findViewById(R.id.tv_seller_major_business_content);
        final EditText levelEt = view.findViewById(R.id.et_seller_major_business_level);
        TextView noCheck = view.findViewById(R.id.tv_no_check);
        TextView cancelTv = view.findViewById(R.id.tv_cancel_select);
        TextView agreeTv = view.findViewById(R.id.tv_agree_select);
        LinearLayout selectLl = view.findViewById(R.id.ll_seller_major_business_select);
        closeTv.setText(item.MajorBusinesName);
        contentTv.setText(item.Remark);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        levelEt.setText(item.ImportantIndexTemp + "");
        // The cursor is moved to the end only for a nonzero score.
        if (item.ImportantIndexTemp != 0) {
            levelEt.setSelection(levelEt.getText().length());
        }
        // While approval is pending, the select and cancel buttons are hidden, a red notice is
        // shown and the score field is disabled.
        if (item.reserveIsInChecking()) {
            selectLl.setVisibility(View.GONE);
            noCheck.setVisibility(View.VISIBLE);
            noCheck.setText("正在审批中，无法进行操作");
            noCheck.setTextColor(UiUtils.getColor(getContext(), R.color.red_primary));
            levelEt.setEnabled(false);
        } else {
            noCheck.setVisibility(View.GONE);
            selectLl.setVisibility(View.VISIBLE);
            // For a selected entry, only cancel stays visible, and input type 0 blocks typing in
            // the score field; tapping the field shows a toast telling the user to unselect first.
            if (item.isSelect) {
                agreeTv.setVisibility(View.GONE);
                levelEt.setInputType(0);
                levelEt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.ReserveEnable && !item.ReserveIsInChecking) {
                            ToastUtils.showLongToast("您必须取消勾选并通过审核后才能进行编辑");
                        } else {
                            ToastUtils.showLongToast("您必须取消勾选才能进行编辑");
                        }
                    }
                });
                //点击取消选择
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the item from both collections before re-adding it keeps it
                        // from being queued in both at once.
                        activity.majorBusUpdate.remove(item);
                        activity.majorBusAdd.remove(item);
                        // On unselect, only an entry with ReserveEnable set and no check pending
                        // is queued as an update; any other entry is just unmarked.
                        if (item.ReserveEnable && !item.ReserveIsInChecking) {
                            activity.majorBusUpdate.add(item);
                        }
                        // With neither flag set, the working score is reset to ImportantIndex,
                        // discarding any value entered earlier.
                        if (!item.ReserveEnable && !item.ReserveIsInChecking) {
                            item.ImportantIndexTemp = item.ImportantIndex;
                        }
                        item.isSelect = false;
                        activity.majorBusinessAdapter.set(position, item);
                        dialog.dismiss();
                    }
                });
            } else {
                // An unselected entry with ReserveEnable set and no check pending has a read-only
                // score field, but can still be selected with its current value.
                if (item.ReserveEnable && !item.ReserveIsInChecking) {
                    levelEt.setInputType(0);
                    levelEt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showLongToast("您已取消勾选，必须提交审批，通过审核后才能进行编辑");
                        }
                    });
                }
                cancelTv.setVisibility(View.GONE);
                agreeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int level;
                        // Empty or non-numeric text parses as 0 and resets the field. Example:
                        // "abc" gives 0 and is accepted, while "150" shows a toast and leaves the
                        // dialog open. Only the upper bound of 100 is checked.
                        try {
                            level = Integer.parseInt(levelEt.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            levelEt.setText("0");
                            level = 0;
                        }
                        if (level > 100) {
                            ToastUtils.showLongToast("重要指数不能大于100");
                            return;
                        }
                        activity.majorBusUpdate.remove(item);
                        activity.majorBusAdd.remove(item);
                        // Only an entry with neither flag set is queued for adding. Other entries
                        // are marked selected without being queued.
                        if (!item.ReserveEnable && !item.ReserveIsInChecking) {
                            activity.majorBusAdd.add(item);
                        }
                        // The parsed level becomes the working score that the list row shows after
                        // the redraw.
                        item.ImportantIndexTemp = level;
                        item.isSelect = true;
                        activity.majorBusinessAdapter.set(position, item);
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
        // The dialog is built with create rather than show, so the show and dismiss listeners are
        // attached before it appears.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        builder.setView(view);
        dialog = builder.create();
        //监听对话框显示，非选择状态并且非审批状态弹出软键盘
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard opens only in the same state where the score field stays typeable:
                // unselected, with neither ReserveEnable nor ReserveIsInChecking set.
                if (!item.isSelect && !item.ReserveEnable && !item.ReserveIsInChecking) {
                    KeyboardUtils.showKeyboard(levelEt);
                }
            }
        });
        //监听对话框关闭，收回软键盘
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden 200 ms later through the list view's message queue
                // instead of directly inside the dismiss callback.
                activity.list_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideKeyboard(activity);
                    }
                }, 200);
            }
        });
        dialog.show();
    }
}
