package com.quatabex.ytmb.mvp.view;

import com.quatabex.ytmb.model.ytmb.FunctionGroup;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.mvp.base.IView;
import com.quatabex.ytmb.ui.MainActivity;

import java.util.List;

/**
 * A function tab (EMS / NBS / BYW) as FunctionPresenter drives it.
 */
public interface FunctionView extends IView {

    /**
     * Shows a web notice page instead of the function list.
     */
    void showWebError(String errorType, String errorInfo);

    void hideWebError();

    void showEmsVersionLow();

    void setHeadInfo(SellersBranchesModel.ResponseDataBean.SellersInfo sellersInfo);

    MainActivity getMainActivity();

    void setFunctionData(List<FunctionGroup.FunctionGroupItem> functionItemList);

    void judgeEmptyFunction(int viewSize);

    void webErrorReload();
}
