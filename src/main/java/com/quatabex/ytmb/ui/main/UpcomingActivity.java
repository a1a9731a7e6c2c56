/*
 * Shows to-do types as tabs and passes the selected type to an UpcomingFragment embedded in the
 * layout, which loads the items. init wires the pop-up menu and the tab listener, then loadData
 * fetches the types, rebuilds the tabs and selects the one matching the Basic_Type extra. The
 * skipTabLoad and pendingRefresh flags decide whether a tab selection during the rebuild reaches
 * loadListData. Both menu actions work on the selected type and post REFRESH_MAIN_HOME on success.
 * Push and re-login events reload the types.
 */
package com.quatabex.ytmb.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.UpcomingTypeDatas;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.PopMainMenu;

import java.util.List;

/**
 * 待办列表
 */
public class UpcomingActivity extends BaseTitleActivity {
    //region 控件变量
    private TabLayout tabLayout;                    //选项卡
    /**
     * Null until the first onWindowFocusChanged looks it up; until then loadListData only records
     * the selection, and the focus change hands it over.
     */
    private UpcomingFragment fragment;              //待办列表Fragment
    private PopMainMenu popMenu;                    //弹窗
    //endregion 控件变量


    //region 普通变量
    private UpcomingTypeDatas.UpcomingType selectedType;    //当前选中的待办类型

    /**
     * Replaced on each successful loadData; tab positions index into it, so tabs must be built in
     * the same order as this list.
     */
    private List<UpcomingTypeDatas.UpcomingType> typeList;

    /**
     * While true, onTabSelected ignores the tab. loadData sets it before rebuilding the tabs and
     * clears it once at least one type exists.
     */
    private boolean skipTabLoad;                            //跳过选项卡装载监听

    /**
     * Set only after a successful clear, and consumed by the next loadData, which then lets
     * onTabSelected load while tabs are added.
     */
    private boolean pendingRefresh;                         //清空已办事件待刷新数据标识

    /**
     * Starts as the intent extra and is overwritten by loadListData, so a later loadData reopens
     * the tab the user last chose.
     */
    private String basicType;                               //传递过来指定进入的选项卡

    /**
     * Index of the last tab passed to loadListData, reused by the mark-read action to relabel that
     * tab.
     */
    private int selectedTabIndex;                           //当前选中的Tab
    //endregion 普通变量


    //region 生命周期相关
    @Override
    public int getPageLayout() {
        return R.layout.activity_upcoming;
    }


    @Override
    public String getPageTitle() {
        return "待办列表";
    }
    //endregion 生命周期相关


    // region 初始化方法相关
    @Override
    public void init() {
        useEventBus();

        // A missing extra gives null, which equals no type's Basic_Type, so the first tab is
        // chosen.
        basicType = getIntent().getStringExtra("Basic_Type");   // 控制页面跳转到哪个选项卡。

        // 隐藏分割线
        mActionBarWidget.setDividerVisible(false);

        popMenu = new PopMainMenu(context, DimenUtils.dp2px(160.0F));  // 初始化弹窗菜单
        popMenu.addData(BusHelper.getUpcomingPageMenuModel());
        // The list position goes straight to popMenuAction, where only 0 and 1 do anything.
        popMenu.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popMenuAction(position);
                popMenu.dismiss();
            }
        });


        tabLayout = (TabLayout) getView(R.id.tab_layout_upcoming);

        // 选项卡选中事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While skipTabLoad is set, selections caused by adding tabs are ignored instead
                // of loading a list.
                if (!skipTabLoad) {
                    loadListData(tab);
                }
            }
        });

        // Shows the loading view before the first request; loadData replaces it with tabs, the
        // empty view or the error view.
        loadingStart();

        loadData();
    }
    // endregion 初始化方法相关


    // region 主体方法
    // 加载选项卡
    public void loadData() {
        UserApi.getInstance().queryRemainToBeDoneTypes(context, new JsonCallback<BaseModel<UpcomingTypeDatas>>(UpcomingTypeDatas.class) {
            @Override
            public void onError(String message) {
                loadError(message);
            }

            @Override
            public void onSuccess(BaseModel<UpcomingTypeDatas> data) {
                if (data.isOk(false)) {
                    tabLayout.removeAllTabs();

                    typeList = data.ResponseData.Datas;


                    // Blocks onTabSelected while the tab set is rebuilt, unless pendingRefresh
                    // releases it at the first type below.
                    skipTabLoad = true;

                    int initTabIndex = 0;
                    // initTabIndex ends at the last matching index, or 0 if none matches; with
                    // types A, B, C and basicType "B" it becomes 1.
                    for (int i = 0; i < typeList.size(); i++) {
                        UpcomingTypeDatas.UpcomingType _type = typeList.get(i);

                        if (_type.Basic_Type.equals(basicType)) {
                            initTabIndex = i;
                        }

                        // 第一个选项卡
                        if (i == 0) {

                            // 检测是否需要在装载之前重新装载数据
                            if (pendingRefresh) {
                                skipTabLoad = false;
                                pendingRefresh = false;
                            }
                        }
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(_type.getTitle());
                        tabLayout.addTab(tab);
                    }
                    // 为每个选项卡设置左右间距
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        // Reads each tab view as the i-th child of the TabLayout's first child,
                        // then gives it 3dp margins on the left and right.
                        View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);

                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                        int squareMargin = DimenUtils.dp2px(3.0F);
                        marginLayoutParams.setMargins(squareMargin, 0, squareMargin, 0);
                        tabView.requestLayout();
                    }

                    if (typeList.size() > 0) {
                        mActionBarWidget.setRightIcon(R.mipmap.ic_nav_more, new BaseActionBarWidget.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                popMenu.show(getView(R.id.actionbar_right_btn), 1);
                            }
                        });
                        mActionBarWidget.setRightPadding(DimenUtils.dp5);
                        // From here the delayed select below and later taps load lists.
                        skipTabLoad = false;

                        // 选中指定的选项卡
                        try {
                            final TabLayout.Tab selectedTab = tabLayout.getTabAt(initTabIndex);
                            if (selectedTab != null) {
                                // After 150 ms the strip is scrolled to its end and the tab is
                                // selected; selecting a different tab fires onTabSelected and
                                // loads it.
                                tabLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabLayout.setScrollX(tabLayout.getWidth());

                                        selectedTab.select();
                                    }
                                }, 150);

                            }
                            // Tab 0 is already selected by addTab, so select() only counts as a
                            // reselect, which the listener ignores; the first tab is loaded
                            // directly instead.
                            if (initTabIndex == 0)
                                loadListData(selectedTab);
                        } catch (Exception ex) {
                            LogUtils.logException(ex);
                        }
                    } else {
                        // With no types, a transparent icon with no listener replaces the menu
                        // button.
                        mActionBarWidget.setRightIcon(R.drawable.transparent, null);
                    }

                    // With zero types the empty view is shown, and its button reloads the types.
                    JudgeEmpty(typeList.size(), "暂无待办数据", "刷新", new BaseEmptyLayout.OnEmptyClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                } else {
                    loadError(data.getMsg());
                }
            }
        });
    }


    /**
     * Shows the error view; its retry button refetches the types, not a list.
     */
    public void loadError(String error) {
        loadingError(error, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    // 分页列表装载
    public void loadListData(TabLayout.Tab tab) {
        // The tab position indexes typeList, which loadData filled in tab order.
        selectedTabIndex = tab.getPosition();

        selectedType = typeList.get(selectedTabIndex);
        basicType = selectedType.Basic_Type;
        LogUtils.logObject("测试" + selectedType + "——————" + basicType);

        if (fragment != null) {
            fragment.setUpcomingType(selectedType);
        }
    }

    // 推送To-Do
    public void onEventMainThread(PostedEvent event) {
        // Either flag rebuilds the tabs, and through them the list, from a fresh type query.
        if (event.isFlagSet("PUSH_GET_DOWN")       // 收到推送
                || event.isFlagSet("MAIN_RELOGIN_SUCCESS")) {
            loadData();
        }
    }
    // endregion 主体方法


    // region 工具方法相关
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Looks up the fragment on every focus change and resends selectedType, and
        // setUpcomingType reloads the list from page 1 each time.
        fragment = (UpcomingFragment) getSupportFragmentManager().findFragmentById(R.id.upcoming_fragment);

        if (selectedType != null) {
            fragment.setUpcomingType(selectedType);
        }
    }
    // endregion 工具方法相关


    // region 控件事件
    public void popMenuAction(int which) {
        // Both actions need a chosen type and the fragment to exist.
        if (fragment == null || selectedType == null) {
            return;
        }
        switch (which) {
            case 0:    // 一键已读
                showLoading("请求操作中...");
                UserApi.getInstance().batchMarkRemainRead(context, selectedType.Basic_Type, true, new JsonCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> data) {
                        if (data.isOk()) {
                            try {
                                // Replaces the selected tab's text with the type's Basic_Type;
                                // exceptions such as a missing tab are only logged.
                                tabLayout.getTabAt(selectedTabIndex).setText(typeList.get(selectedTabIndex).Basic_Type);
                            } catch (Exception ex) {
                                LogUtils.logException(ex);
                            }
                            EventHelper.post("REFRESH_MAIN_HOME");
                        }
                    }
                });
                break;
            case 1:    // 清空已办
                showLoading("请求操作中...");
                UserApi.getInstance().clearReadRemainToBeDone(context, selectedType.Basic_Type, new JsonCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseModel<Object> data) {
                        if (data.isOk()) {
                            // Setting this before loadData lets the first tab added during the
                            // rebuild trigger a list load.
                            pendingRefresh = true;
                            loadData();

                            EventHelper.post("REFRESH_MAIN_HOME");
                        }
                    }
                });
                break;
        }
    }
    // endregion 控件事件
}
