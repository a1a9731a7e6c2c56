/*
 * Shows the cached user's roles as a horizontally paged list of cards, with a row of page dots
 * below it. loadData reads the login user, collects up to three roles and builds one
 * PositionFunctionModel for each role and each of the frames Day, Week and Month. It then either
 * shows a tap-to-set-up empty view or calls setData. setData pushes the remembered chart point
 * into the selected card, reapplies the open or closed height, rebuilds the dots and refreshes the
 * adapter. openFunction switches every card's flags and the list height together. Page changes
 * from the layout manager move the highlighted dot.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.EMSProduct;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.pagerLayoutManager.PagerGridLayoutManager;

import java.util.ArrayList;

public class PositionFunctionView extends RelativeLayout implements PagerGridLayoutManager.PageListener {

    public RecyclerListView recyclerListView;
    public PositionFunctionAdapter mFunctionAdapter;
    /**
     * The adapter is given this same list object. loadData clears and refills it in place, so the
     * adapter never needs to be handed a new list.
     */
    public ArrayList<PositionFunctionModel> mDataList = new ArrayList<>();
    private PositionPageLayout mPageLayout;
    /**
     * Heights are in pixels: the list is 120dp while closed and 320dp while open.
     */
    public int defaultHeight;
    public int openHeight;
    public boolean isOpenExtView;
    public int viewWidth;

    /**
     * Remembers the chart selection across reloads: which card it belongs to, which series, and
     * which index within that series.
     */
    public boolean curDataModel;
    public int curFunctionIndex;
    public int curFunctionDataIndex;

    public PositionFunctionView(Context context) {
        this(context, null);
    }

    public PositionFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first because it creates the child views. clearChartPoints then sets the
        // selection to card 0, series A, index 0.
        init();
        clearChartPoints();
    }

    public void clearChartPoints() {
        curDataModel = true;
        curFunctionIndex = 0;
        curFunctionDataIndex = 0;
    }

    public void setChartPoints(int curFunctionIndex, boolean curDataModel, int curFunctionDataIndex) {
        this.curDataModel = curDataModel;
        this.curFunctionIndex = curFunctionIndex;
        this.curFunctionDataIndex = curFunctionDataIndex;
    }

    public void init() {
        viewWidth = getWidth();
        defaultHeight = DimenUtils.dp2px(120);
        openHeight = DimenUtils.dp2px(320);
        setBackgroundColor(Color.WHITE);
        //item
        recyclerListView = new RecyclerListView(getContext());
        recyclerListView.setId(R.id.rv_list);
        // One row and one column per page, laid out horizontally, so each page holds exactly one
        // card. This view receives the page callbacks.
        recyclerListView.initPagerGridLayoutManager(1, 1, PagerGridLayoutManager.HORIZONTAL, this);
        mFunctionAdapter = new PositionFunctionAdapter(this, mDataList);
        recyclerListView.setAdapter(mFunctionAdapter);
        // A change duration of zero stops notifyDataSetChanged from cross-fading the cards.
        recyclerListView.getItemAnimator().setChangeDuration(0L);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight);
        addView(recyclerListView, listParams);
        //page layout
        mPageLayout = new PositionPageLayout(getContext());
        mPageLayout.setPadding(0, DimenUtils.dp10, 0, DimenUtils.dp10);
        mPageLayout.setId(R.id.pg_layout);
        LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the dot row below the list by the list's id, which is why setId is called before
        // this.
        pageParams.addRule(RelativeLayout.BELOW, R.id.rv_list);
        addView(mPageLayout, pageParams);
    }

    public void setData() {
        for (int i = 0; i < mDataList.size(); i++) {
            // Only the card at curFunctionIndex receives the remembered point. Its empty title
            // leaves chartPointTitle holding just the window label.
            if (i == curFunctionIndex)
                mDataList.get(i).setChartPoints(curDataModel, curFunctionDataIndex, "");
        }
        // Reapplied here so the newly built models get the current open flags.
        openFunction(isOpenExtView);
        mPageLayout.setPageCount(mDataList.size());
        mFunctionAdapter.notifyDataSetChanged();
    }

    public void loadData() {
        mDataList.clear();
        LoginUser loginUser = CacheHelper.getInstance().getLoginUser();
        // With no login user, the cards are cleared and the dots removed, because setPageCount(0)
        // removes all views. The method returns without touching the empty view.
        if (loginUser == null) {
            mPageLayout.setPageCount(mDataList.size());
            mFunctionAdapter.notifyDataSetChanged();
            return;
        }
        EMSUser emsUser = loginUser.EMSUser;
        EMSProduct emsProduct = CacheHelper.getInstance().getEmsProduct();
        // This order sets the card order: each role contributes three consecutive cards, one per
        // frame.
        String[] timeFrames = new String[]{"Day", "Week", "Month"};
        ArrayList<PositionFunctionRoleStyleData> roleStyleDatas = new ArrayList<>();
        roleStyleDatas.add(new PositionFunctionRoleStyleData(R.mipmap.ic_clanderbg_bule, Color.parseColor("#0099FF"), Color.parseColor("#B2E0FF")));
        roleStyleDatas.add(new PositionFunctionRoleStyleData(R.mipmap.ic_clanderbg_orange, Color.parseColor("#FF9900"), Color.parseColor("#FFE0B2")));
        roleStyleDatas.add(new PositionFunctionRoleStyleData(R.mipmap.ic_clanderbg_green, Color.parseColor("#33CC33"), Color.parseColor("#C1F0C1")));
        //get roles
        ArrayList<PositionFunctionRoleData> roleDatas = new ArrayList<>();
        // A role slot is used only when its name is not blank and its code is not "10000". The
        // third slot also needs a cached product whose Spec is at least 5.
        if(!StringUtils.isBlank(emsUser.RoleName) && !"10000".equals(emsUser.RoleCode))  {
            roleDatas.add(new PositionFunctionRoleData(emsUser.RoleCode, emsUser.RoleName, emsUser.RolePurview));
        }
        if (!StringUtils.isBlank(emsUser.RoleExt2Name) && !"10000".equals(emsUser.RoleCodeExt2)) {
            roleDatas.add(new PositionFunctionRoleData(emsUser.RoleCodeExt2, emsUser.RoleExt2Name, emsUser.RoleExt2Purview));
        }
        if (!StringUtils.isBlank(emsUser.RoleExt3Name) && !"10000".equals(emsUser.RoleCodeExt3) && emsProduct != null && emsProduct.Spec >= 5) {
            roleDatas.add(new PositionFunctionRoleData(emsUser.RoleCodeExt3, emsUser.RoleExt3Name, emsUser.RoleExt3Purview));
        }
        for (int r = 0; r < roleDatas.size(); r++) {
            PositionFunctionRoleData role = roleDatas.get(r);
            // There are at most three roles, so r always indexes one of the three styles. The
            // first role gets the first style, and so on.
            PositionFunctionRoleStyleData roleStyle = roleStyleDatas.get(r);
            for (String timeFrame : timeFrames) {
                PositionFunctionModel item = new PositionFunctionModel(role.RoleCode, role.RoleName,
                        role.RolePurview, roleStyle.RoleTypeBgRes, timeFrame,
                        roleStyle.colorResA, roleStyle.colorResB);
                mDataList.add(item);
            }
        }
        // With no cards, the panel is closed and the empty view is shown. Otherwise the cards are
        // bound and any empty view is removed.
        if (mDataList.size() == 0) {
            openFunction(false);
            showEmptyView();
        } else {
            setData();
            hideEmptyView();
        }
    }

    /**
     * 开启面版
     */
    public void openFunction(boolean isOpen) {
        // Guards against a call made before init has created the list.
        if (recyclerListView == null) return;
        for (int i = 0; i < mDataList.size(); i++) {
            PositionFunctionModel model = mDataList.get(i);
            model.isShowExtFunction = isOpen;
            model.isShowCharts = isOpen;
        }
        // Reuses the LayoutParams that init attached through addView, changing only their height.
        LayoutParams lp = (LayoutParams) recyclerListView.getLayoutParams();
        if (isOpen) {
            lp.height = openHeight;
        } else {
            lp.height = defaultHeight;
        }
        recyclerListView.setLayoutParams(lp);
        // Stored so that setData can reapply the same state after a reload.
        isOpenExtView = isOpen;
    }


    /**
     * 空视图
     */
    public View mEmptyLayout;

    public void showEmptyView() {
        // The empty view is built only once. Repeated calls while it is showing do nothing.
        // Building it also hides the list and the dots.
        if (mEmptyLayout == null) {
            // Inflated with no parent, so its size comes from the LayoutParams passed to addView
            // below, which make it 140dp tall.
            mEmptyLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_position_function_empty, null);
            mEmptyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    roleSetting();
                }
            });
            LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2px(140));
            addView(mEmptyLayout, listParams);
            mPageLayout.setVisibility(GONE);
            recyclerListView.setVisibility(GONE);
        }
    }

    public void hideEmptyView() {
        if (mEmptyLayout != null) {
            removeView(mEmptyLayout);
            // Cleared so that the next showEmptyView inflates and adds a fresh view.
            mEmptyLayout = null;
        }
        mPageLayout.setVisibility(VISIBLE);
        recyclerListView.setVisibility(VISIBLE);
    }

    /**
     * 去设置职位
     */
    public void roleSetting() {
        String fUrl = "https://portal.example/pages/hrm/userinfo/#code=%s#tabIndex=1#isByApp=1";
        // Fills the %s with the current session user's code before opening the page in a web view.
        fUrl = String.format(fUrl, SandBoxInfoHelper.EMS.CurUserSession().getUser().Code);
        Navigator.openWeb(getContext(), fUrl);
    }

    @Override
    public void onPageChange(int parent, int selectIndex) {
        mPageLayout.setSelectIndicator(selectIndex);
    }
}
