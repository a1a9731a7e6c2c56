/*
 * Shows and changes the seller's four trading settings. init() binds the views and loads the
 * settings; setData() then fills each row from the loaded transaction. A click on a row's button
 * calls saveData(row), which checks the entered value and submits the change. After a successful
 * submit the page reloads from the server, so the row shows the state the server reports instead
 * of one guessed locally. Rows are addressed by index 0–3 across every array in this class.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SellerTransactionModel;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.util.StringUtils;

/**
 * 交易设置: the seller opens or closes each way of trading (order, inquiry, reserve, invoice).
 * Order, inquiry and reserve each carry the phone that is texted when a customer's order is not
 * confirmed in time; the invoice carries the invoice contents. Every change is submitted for
 * review, and a row under review cannot be changed. The phone of an open row is locked: it is
 * changed by closing the row, entering the new number and applying again.
 */
public class SellerTransactionSetActivity extends BaseTitleActivity {

    /** dealType values sent to the server, in row order. */
    private static final String[] DEAL_TYPES = {"Order", "Inqurity", "Reserve", "Invoice"};
    /**
     * Row index of the invoice, the one row whose value is free text rather than a phone; it
     * matches position 3 of DEAL_TYPES and of the view id arrays.
     */
    private static final int INVOICE = 3;

    private int shopCode;
    /**
     * Null until the first load succeeds, so saveData ignores clicks made before then.
     */
    private SellerTransactionModel.SellerTransaction transaction;
    private TextView promptView;
    /**
     * These three arrays are indexed by row, in the same order as DEAL_TYPES.
     */
    private final TextView[] stateViews = new TextView[4];
    private final EditText[] valueInputs = new EditText[4];
    private final TextView[] actionButtons = new TextView[4];

    @Override
    public void init() {
        // initView must run first: the request needs shopCode, and setData writes into the views
        // it binds.
        initView();
        loadingStart();
        loadData();
    }

    public void initView() {
        // Read once and used by both the load and the save request.
        shopCode = CacheHelper.getInstance().getZsSellerShopCode();
        mActionBarWidget.setRightButton("帮助", new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTipsSellerMajorBusiness(context, 4);
            }
        });
        promptView = getView(R.id.tv_transaction_prompt);
        // The three id arrays must keep the DEAL_TYPES row order, or a button would submit another
        // row's deal type.
        int[] stateIds = {R.id.tv_order_state, R.id.tv_inqurity_state, R.id.tv_reserve_state, R.id.tv_invoice_state};
        int[] inputIds = {R.id.et_order_phone, R.id.et_inqurity_phone, R.id.et_reserve_phone, R.id.et_invoice_contents};
        int[] buttonIds = {R.id.btn_order_action, R.id.btn_inqurity_action, R.id.btn_reserve_action, R.id.btn_invoice_action};
        for (int i = 0; i < 4; i++) {
            // A final copy of the loop index, so each listener keeps its own row number.
            final int row = i;
            stateViews[i] = getView(stateIds[i]);
            valueInputs[i] = getView(inputIds[i]);
            actionButtons[i] = getView(buttonIds[i]);
            actionButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData(row);
                }
            });
        }
    }

    public void loadData() {
        ApiRequests.getInstance().loadSellerDealSettings(context, shopCode, new ResponseCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onError(String error) {
                loadError(error);
            }

            @Override
            public void onSuccess(BaseModel<Object> baseModel) {
                if (baseModel.isOk()) {
                    // The whole response text is parsed again as SellerTransactionModel to get the
                    // typed settings.
                    SellerTransactionModel model = JSON.parseObject(baseModel.BaseJson, SellerTransactionModel.class);
                    transaction = model.ResponseData;
                    setData();
                    loadingComplete();
                } else {
                    loadError(baseModel.getMsg());
                }
            }
        });
    }

    public void loadError(String msg) {
        // The retry tap on the error layout repeats the same request.
        loadingError(msg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    public void setData() {
        // Each flag and value is gathered into a row-ordered array, so the loop below treats all
        // four rows alike.
        boolean[] opened = {transaction.boolOrder, transaction.boolInqurity, transaction.boolReserve, transaction.boolInvoice};
        boolean[] enabled = {transaction.OrderEnable, transaction.InqurityEnable, transaction.ReserveEnable, transaction.InvoiceEnable};
        boolean[] checking = {transaction.OrderIsInChecking, transaction.InqurityIsInChecking,
                transaction.ReserveIsInChecking, transaction.InvoiceIsInChecking};
        String[] values = {transaction.OrderPhone, transaction.InqurityPhone, transaction.ReservePhone,
                transaction.InvoiceContentsList};
        // A seller that does not qualify (IsDoModelOk false) sees why and can change nothing.
        if (!transaction.IsDoModelOk && !isEmpty(transaction.PromptMsg)) {
            promptView.setVisibility(View.VISIBLE);
            promptView.setText(transaction.PromptMsg);
        } else {
            promptView.setVisibility(View.GONE);
        }
        for (int i = 0; i < 4; i++) {
            valueInputs[i].setText(values[i] == null ? "" : values[i]);
            // Review takes precedence over the open state: a row under review shows 审核中, while its
            // button still names the action a click would take.
            if (checking[i]) {
                stateViews[i].setText("审核中");
                stateViews[i].setTextColor(getColors(R.color.orange_primary));
                actionButtons[i].setText(opened[i] ? "关闭交易" : "申请开通");
            } else if (opened[i]) {
                stateViews[i].setText("已开通");
                stateViews[i].setTextColor(getColors(R.color.green_primary));
                actionButtons[i].setText("关闭交易");
            } else {
                stateViews[i].setText("未开通");
                stateViews[i].setTextColor(getColors(R.color.gray_primary));
                actionButtons[i].setText("申请开通");
            }
            // A row is changeable only if the seller qualifies, the row is enabled and the row is
            // not under review. For example, an open Order row that is enabled and not under
            // review has an active 关闭交易 button, but its phone field is disabled because opened is
            // true.
            boolean canChange = transaction.IsDoModelOk && enabled[i] && !checking[i];
            actionButtons[i].setEnabled(canChange);
            actionButtons[i].setAlpha(canChange ? 1f : 0.5f);
            valueInputs[i].setEnabled(canChange && !opened[i]);
        }
    }

    /**
     * Applies to open a closed row (with the value entered) or to close an open one.
     */
    public void saveData(int row) {
        if (transaction == null) {
            return;
        }
        boolean[] opened = {transaction.boolOrder, transaction.boolInqurity, transaction.boolReserve, transaction.boolInvoice};
        // A click reverses the current state: a closed row applies to open, an open row applies to
        // close.
        final boolean open = !opened[row];
        String value = valueInputs[row].getText().toString().trim();
        // Only opening is checked; closing sends whatever text the field holds.
        if (open) {
            if (row == INVOICE) {
                if (isEmpty(value)) {
                    showErrorToast("请填写发票内容");
                    return;
                }
            } else if (!StringUtils.validateByType(value, 0)) {
                showErrorToast("请填写正确的负责人手机号码");
                return;
            }
        }
        showLoading("提交中...");
        // Sends the row's deal type, the trimmed value, and "1" to open or "0" to close.
        ApiRequests.getInstance().saveSellerDealSettings(context, shopCode, DEAL_TYPES[row], value, open ? "1" : "0",
                new ResponseCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onFinish() {
                        // Dismisses the 提交中 dialog shown before the request.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        if (baseModel.isOk(true)) {
                            showSuccessToast("提交审批成功");
                            // Reloads so the row shows the review state the server now reports.
                            loadingStart();
                            loadData();
                        }
                    }
                });
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_seller_transaction_set;
    }

    @Override
    public String getPageTitle() {
        return "交易设置";
    }
}
