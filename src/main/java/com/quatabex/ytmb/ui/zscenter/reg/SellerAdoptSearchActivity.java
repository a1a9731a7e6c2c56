/*
 * Lets the user search for sellers to adopt by keyword and lists the matches. The base class calls
 * init, which builds the views. The editor listener stores the submitted text in keyword and calls
 * loadData(true). loadData sends the keyword to searchSellerAdopt and puts the parsed results into
 * the list adapter. onResume repeats the last search without the loading dialog, so keyword is the
 * state shared by these paths.
 */
package com.quatabex.ytmb.ui.zscenter.reg;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.SearchSellerModel;
import com.quatabex.ytmb.ui.zscenter.SellerAdoptAdapter;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.widget.ClearEditText;

import java.util.ArrayList;

/**
 * 商家搜索
 *
 */
public class SellerAdoptSearchActivity extends BaseNoTitleActivity {
    private ListView resultListView;
    private ClearEditText searchEditText;

    private SellerAdoptAdapter resultAdapter;

    /**
     * Holds the last submitted search text. Typing alone does not change it; only a search action
     * or Enter copies the field's text here.
     */
    private String keyword;

    private void initView() {
        /* 关键字搜索框 */
        searchEditText = getView(R.id.et_search_seller);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards report the search action with a null event, hardware keys with an
                // Enter event; either one submits. Returning true stops the editor handling the
                // action further. Only the key-down of Enter submits; its other events are consumed.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The filter above has already consumed non-down Enter events, so an Enter event
                // that reaches this line is the key-down.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = searchEditText.getText().toString();
                    loadData(true);
                    return true;
                }
                return false;
            }
        });
        resultListView = getView(R.id.list_view);
        // The adapter starts with an empty list, and each successful search replaces all its
        // contents.
        resultAdapter = new SellerAdoptAdapter(context, new ArrayList<>());
        resultListView.setAdapter(resultAdapter);
        // Posting to the view runs this on the UI thread 500 ms after init returns; only then does
        // the field get focus and the keyboard open.
        searchEditText.postDelayed(new Runnable() {
            public void run() {
                searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(searchEditText);
            }
        }, 500);
    }

    /**
     * Hides the keyboard before checking the keyword, so an empty submission shows only a toast.
     * The loading flag only decides whether the dialog is shown, while onFinish always calls
     * hideLoading.
     */
    private void loadData(boolean loading) {
        KeyboardUtils.hideKeyboardForView(searchEditText);
        if (!isEmpty(keyword)) {
            if (loading) {
                showLoading("搜索中...");
            }
            ApiRequests.getInstance().searchSellerAdopt(context, keyword, new ResponseCallback<BaseModel<Object>>(Object.class) {
                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(BaseModel<Object> result) {
                    if (result.isOk()) {
                        // The callback is typed as Object, so the typed model is parsed again from
                        // the raw BaseJson. An empty Datas list still replaces the old results,
                        // which clears the list before the toast appears.
                        SearchSellerModel data = JSON.parseObject(result.BaseJson, SearchSellerModel.class);
                        resultAdapter.replaceAll(data.ResponseData.Datas);
                        if (data.ResponseData.Datas.size() == 0) {
                            showErrorToast("暂时没有搜索到您的商家，换个名称或者地址在试试吧");
                        }
                    }
                }
            });
        } else {
            showErrorToast("搜索的内容不能为空");
        }
    }

    @Override
    public void init() {
        initView();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            // Any other clicked id falls through and does nothing.
            BaseActionBarWidget.exitActivity(this);
        } else if (v.getId() == R.id.tv_seller_reg) {
            // A seller not found for claiming registers anew; its success closes this search.
            startActivity(new android.content.Intent(this, SellerRegActivity.class));
        }
    }

    @Override
    public void onResume() {
        // Runs the last submitted search again without the dialog, so coming back to this screen
        // fetches fresh results. No request is sent before a keyword has been submitted.
        if (!isEmpty(keyword)) {
            loadData(false);
        }
        super.onResume();
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_seller_adopt_search;
    }

}
