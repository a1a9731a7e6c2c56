package com.quatabex.ytmb.mvp.view;

import com.quatabex.ytmb.db.Entity.LoginEnterPrise;
import com.quatabex.ytmb.mvp.base.IView;

import java.util.List;

/**
 * The login screen as LoginPresenter drives it.
 */
public interface LoginView extends IView {

    /**
     * isBegin true: a login is running, the button shows busy and is disabled.
     */
    void setLoginBtnState(boolean isBegin);

    boolean getRememberPwd();

    void queryLoginEnterPrisesResult(List<LoginEnterPrise> loginEnterPrises, List<String> ytca);

    void queryLoginUserInfoResult(List<String> loginUserInfos);
}
