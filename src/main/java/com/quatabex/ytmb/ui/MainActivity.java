/*
 * Implements MainView so MainPresenter can push the title, plus-menu items, badges, tab visibility
 * and error text into this screen, while viewCreated binds the views, fills a pager of five
 * fragments, links the tab bar and pager both ways and registers the presenter for IM unread
 * changes until onDestroy. A creatingPresenter flag is raised around obtainPresenter, and
 * withPresenter checks it: a view update that reads the presenter and is called during
 * construction is posted to the main-thread Handler instead of run at once. Event-bus events and
 * new intents are passed on to the presenter unchanged.
 */
package com.quatabex.ytmb.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.TabIsDisplay;
import com.quatabex.ytmb.model.ytmb.UserTools;
import com.quatabex.ytmb.mvp.base.BaseMvpActivity;
import com.quatabex.ytmb.mvp.model.MainModel;
import com.quatabex.ytmb.mvp.presenter.MainPresenter;
import com.quatabex.ytmb.mvp.view.MainView;
import com.quatabex.ytmb.ui.adapter.ytmb.MainPagerAdapter;
import com.quatabex.ytmb.ui.main.FunctionFragment;
import com.quatabex.ytmb.ui.main.HomeFragment;
import com.quatabex.ytmb.ui.main.ServerFragment;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.PopMainMenu;

/**
 * Main screen: a header (title, scan, settings, plus menu), a pager of the tabs home, EMS, NBS,
 * BYW and the server web page, and a tab bar. MainPresenter drives it through MainView.
 * <p>
 * The presenter starts inside its own constructor, which runs from BaseMvpActivity.onCreate before
 * viewCreated; so every MainView method tolerates missing views, and any that needs the presenter
 * is run after the constructor has returned.
 */
public class MainActivity extends BaseMvpActivity<MainPresenter> implements MainView {

    /**
     * Positions shared by the pages array and tabViews built in viewCreated; position 1, the EMS
     * tab, has no constant.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_NBS = 2;
    public static final int TAB_BYW = 3;
    public static final int TAB_SERVER = 4;

    /**
     * A posted Runnable runs in a later main-loop message, after the current obtainPresenter call
     * has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // True while obtainPresenter builds the presenter, when getPresenter() must not be called.
    private boolean creatingPresenter;

    private ViewPager pager;
    private View header;
    private TextView titleView;
    private View settingBadge;
    private TextView menuBadge;
    private TextView errorView;
    private TextView[] tabViews;
    private HomeFragment homeFragment;
    private PopMainMenu popMenu;
    /**
     * Kept so that onDestroy removes the same instance that viewCreated added.
     */
    private MainPresenter unreadObserver;

    @Override
    public MainPresenter obtainPresenter() {
        // Cleared in finally, so the flag cannot stay set if the MainPresenter constructor throws,
        // which would defer every later update.
        creatingPresenter = true;
        try {
            return new MainPresenter(new MainModel(), this);
        } finally {
            creatingPresenter = false;
        }
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void viewCreated() {
        useEventBus();
        header = getView(R.id.rl_main_header);
        titleView = getView(R.id.tv_main_title);
        settingBadge = getView(R.id.v_setting_badge);
        menuBadge = getView(R.id.tv_menu_badge);
        errorView = getView(R.id.tv_main_error);
        pager = getView(R.id.vp_main);
        // Order must match the pages array and the TAB_ constants, because tab i selects page i
        // and selectTab highlights by position.
        tabViews = new TextView[]{getView(R.id.tv_tab_home), getView(R.id.tv_tab_ems), getView(R.id.tv_tab_nbs),
                getView(R.id.tv_tab_byw), getView(R.id.tv_tab_server)};

        homeFragment = new HomeFragment();
        Fragment[] pages = {homeFragment, FunctionFragment.newInstance("EMS"), FunctionFragment.newInstance("NBS"),
                FunctionFragment.newInstance("BYW"), new ServerFragment()};
        // The limit equals the page count, so all five fragments stay created and keep their state
        // while the user switches tabs.
        pager.setOffscreenPageLimit(pages.length);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), pages));
        // Keeps the highlighted tab and header in step with the page, whether it changed by swipe,
        // tab tap or switchTab.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without the scroll animation; the page listener then updates the
                    // highlight.
                    pager.setCurrentItem(index, false);
                }
            });
        }
        // The listener is not called for the page shown first, so the first highlight and header
        // state are set here.
        selectTab(TAB_HOME);

        // The popup width is 160 dp converted to pixels.
        popMenu = new PopMainMenu(this, DimenUtils.dp2px(160));
        popMenu.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionItem item = popMenu.getFunction(position);
                popMenu.dismiss();
                BusHelper.openFunction(MainActivity.this, item);
            }
        });
        getView(R.id.tv_main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.show(v, 1);
            }
        });
        getView(R.id.tv_main_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQrScanActivity();
            }
        });
        getView(R.id.rl_main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSetting(MainActivity.this);
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                // Hides the bar and asks the presenter to load again; a new failure shows it again
                // through loadError.
                getPresenter().initData();
            }
        });

        // IM unread changes refresh the menu badges through the presenter.
        unreadObserver = getPresenter();
        // It is only added here, so an activity whose viewCreated never ran leaves the field null
        // and onDestroy removes nothing.
        RongCloudEvent.getInstance().addUnreadObserver(unreadObserver);

        // Whatever the presenter reported before the views existed is shown now.
        loadBase();
        setMenuData();
        // Runs only after settingBadge is bound, because queryCheckVersionBadgeResult does nothing
        // while it is null.
        getPresenter().checkVersionBadge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        getPresenter().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the unread source stops calling the presenter of a
        // finished screen.
        if (unreadObserver != null) {
            RongCloudEvent.getInstance().removeUnreadObserver(unreadObserver);
        }
        super.onDestroy();
    }

    public void onEventMainThread(PostedEvent event) {
        getPresenter().onEventMainThread(event);
    }

    /**
     * Runs the action now, or, while the presenter is still being built, once it is.
     */
    private void withPresenter(Runnable action) {
        // During construction getPresenter() must not be called, so the action waits one main-loop
        // message; for example a loadBase from inside the MainPresenter constructor posts here and
        // sets the title after obtainPresenter returns.
        if (creatingPresenter) {
            mainHandler.post(action);
        } else {
            action.run();
        }
    }

    private void selectTab(int index) {
        // Guards any call made before viewCreated has bound the tab views.
        if (tabViews == null) {
            return;
        }
        // Every tab is set, so exactly the one at index is selected and blue and all others are
        // grey.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getColors(i == index ? R.color.bluePrimary : R.color.gray));
        }
        // The server tab brings its own action bar.
        UiUtils.setVisible(header, index != TAB_SERVER);
    }

    // region MainView

    @Override
    public void setData() {
        // Refreshes the title and the plus menu together.
        loadBase();
        setMenuData();
    }

    @Override
    public void loadBase() {
        withPresenter(new Runnable() {
            @Override
            public void run() {
                // Both checks are needed, as the action may run before viewCreated has bound
                // titleView.
                if (titleView != null && getPresenter() != null) {
                    titleView.setText(getPresenter().getNavTitle());
                }
            }
        });
    }

    @Override
    public void setMenuData() {
        withPresenter(new Runnable() {
            @Override
            public void run() {
                if (popMenu == null || getPresenter() == null) {
                    return;
                }
                UserTools tools = getPresenter().getUserTools();
                // The menu is reset before the plus-position items are added, then the adapter is
                // told so the list redraws with the new data.
                popMenu.resetData();
                if (tools != null && tools.Position_Plus != null) {
                    popMenu.addData(tools.Position_Plus);
                }
                popMenu.listAdapter.notifyDataSetChanged();
                // Already inside a running action, where creatingPresenter is false, so this badge
                // update runs at once.
                setOtherMenuUnreadCount();
            }
        });
    }

    @Override
    public void setMainMenuIMUnreadCount() {
        if (popMenu != null) {
            // The plus button's total is added up once the IM count is in.
            popMenu.setIMUnreadCount(this::setOtherMenuUnreadCount);
        }
    }

    @Override
    public void setOtherMenuUnreadCount() {
        withPresenter(new Runnable() {
            @Override
            public void run() {
                if (menuBadge == null || getPresenter() == null) {
                    return;
                }
                // The plus button shows the sum of the red points of its menu entries.
                int count = 0;
                UserTools tools = getPresenter().getUserTools();
                if (tools != null && tools.Position_Plus != null) {
                    for (FunctionItem item : tools.Position_Plus) {
                        count += Math.max(0, item.RedPoints);
                    }
                }
                menuBadge.setText(count > 99 ? "99+" : String.valueOf(count));
                UiUtils.setVisible(menuBadge, count > 0);
            }
        });
    }

    @Override
    public void switchTab(int index) {
        // Ignored before the adapter is set or when the index is out of range, for example 5 with
        // five pages.
        if (pager != null && pager.getAdapter() != null && index >= 0 && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index, false);
        }
    }

    @Override
    public void loadPositionFunctionData() {
        // Only once the home tab has built its views; otherwise its own first load covers it.
        if (homeFragment != null && homeFragment.isAdded() && homeFragment.getFunctionRoleView() != null) {
            // The home fragment's own presenter reloads the role functions.
            homeFragment.getPresenter().loadPositionFunctionData();
        }
    }

    @Override
    public void queryCheckVersionBadgeResult(boolean showBadge) {
        // Null before viewCreated; viewCreated asks again once the badge view exists.
        if (settingBadge != null) {
            UiUtils.setVisible(settingBadge, showBadge);
        }
    }

    @Override
    public void querySysTabIsDisplayGetResult(TabIsDisplay tabIsDisplay) {
        // tabViews is set after pager in viewCreated, so pager is bound whenever this check
        // passes.
        if (tabViews == null || tabIsDisplay == null) {
            return;
        }
        // The BYW tab shows only when both flags are true, so NBSIsDisplay false with BYWIsDisplay
        // true hides both tabs; the EMS and server tabs are not touched.
        UiUtils.setVisible(tabViews[TAB_NBS], tabIsDisplay.NBSIsDisplay);
        UiUtils.setVisible(tabViews[TAB_BYW], tabIsDisplay.NBSIsDisplay && tabIsDisplay.BYWIsDisplay);
        // If the page on show now has a hidden tab, the home page is shown instead.
        if (tabViews[pager.getCurrentItem()].getVisibility() != View.VISIBLE) {
            switchTab(TAB_HOME);
        }
    }

    @Override
    public void showReLoginDialog(String msg) {
        // "重新登录" clears the login state, which leads to the login screen; "取消" stays here and
        // the error bar offers a retry.
        DialogUtils.showDialogWithButtons(this, "提示", msg, "重新登录", "取消",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        UserApi.getInstance().clearLoginState(MainActivity.this);
                    }
                }, null);
    }

    @Override
    public void loadError(String error) {
        if (errorView != null) {
            // The bar's click listener from viewCreated turns this text into a retry.
            errorView.setText(String.format("%s，点击重试", error));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeError(String msg) {
        // The message is ignored; it acts just like closeError().
        closeError();
    }

    // endregion
}
