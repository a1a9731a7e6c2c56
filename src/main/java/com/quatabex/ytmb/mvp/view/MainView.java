package com.quatabex.ytmb.mvp.view;

import com.quatabex.ytmb.model.ytmb.TabIsDisplay;
import com.quatabex.ytmb.mvp.base.IView;

/**
 * The main screen as MainPresenter drives it. Calls may arrive before the views exist (the
 * presenter starts inside its constructor), so implementations must tolerate that.
 */
public interface MainView extends IView {

    /**
     * User or menu data changed: refresh the header and menus.
     */
    void setData();

    /**
     * The error state (if shown) is cleared.
     */
    void closeError();

    /**
     * Asks the home tab to load its role function panel.
     */
    void loadPositionFunctionData();

    /**
     * Login succeeded or was replayed: show the base data (title, user).
     */
    void loadBase();

    void showReLoginDialog(String msg);

    /**
     * The user tools (plus menu) changed.
     */
    void setMenuData();

    void setMainMenuIMUnreadCount();

    void setOtherMenuUnreadCount();

    void switchTab(int index);

    void queryCheckVersionBadgeResult(boolean showBadge);

    void querySysTabIsDisplayGetResult(TabIsDisplay tabIsDisplay);
}
