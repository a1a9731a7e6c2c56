/*
 * Shows a bottom popup grid where the user picks functions to add, grouped under section headers.
 * A caller hands in the full function catalogue through setData and opens the popup with show,
 * which stores the user's current tools and the selection limit, dims the activity and rebuilds
 * the grid; dismissing restores full opacity. setData leaves out every function already in the
 * user's plus or common positions. The item click listener toggles each remaining entry and keeps
 * mListSelected in step with the isSelect flags, up to mMaxSelect entries.
 */
package com.quatabex.ytmb.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.helper.GridItemDecoration;
import com.quatabex.ytmb.model.ytmb.FunctionAllGroup;
import com.quatabex.ytmb.model.ytmb.FunctionGroup;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.MenuSectionEntity;
import com.quatabex.ytmb.model.ytmb.UserTools;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PopEditorMenu extends PopupWindow {
    /**
     * Upper bound on the size of mListSelected; while it stays 0, the limit check rejects every
     * tap on an item.
     */
    public int mMaxSelect = 0;

    public FunctionAllGroup mGroupDatas;
    /**
     * Flat list of headers and items fed to the adapter; every setData call rebuilds it from
     * scratch.
     */
    public List<MenuSectionEntity> mDatas;
    /**
     * Scratch list for one group's remaining items, replaced for each group so that a header is
     * added only when the group keeps at least one item.
     */
    public List<MenuSectionEntity> mDatasTemp;

    public UserTools mUserTools;
    public Activity mActivity;
    public BaseEmptyLayout mEmptyLayout;
    public TextView mPopDismiss;
    public TextView mPopChoose;
    public RecyclerListView mListView;
    /**
     * Functions picked in this session; setData replaces it with an empty list, so each show
     * starts with nothing selected.
     */
    public List<FunctionItem> mListSelected;
    public MenuSectionAdapter mMenuSectionAdapter;

    public PopEditorMenu(final Activity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.pop_editor_menu, null);
        mActivity = context;
        mEmptyLayout = (BaseEmptyLayout) contentView.findViewById(R.id.empty_layout);
        mPopDismiss = (TextView) contentView.findViewById(R.id.btn_pop_dismiss);
        mPopChoose = (TextView) contentView.findViewById(R.id.btn_pop_choose);
        mListView = (RecyclerListView) contentView.findViewById(R.id.list_view);
        mListView.addItemDecoration(new GridItemDecoration(-1,DimenUtils.dp2px(2f),false,true));
        // The column count is how many 80dp cells fit the screen width, rounded down: on a
        // 1080-pixel-wide screen where 80dp is 240 pixels this gives 4.5, so 4 columns.
        mListView.setLayoutManager(new GridLayoutManager(context, (int) Math.floor(ScreenUtils.getScreenWidth() / DimenUtils.dp2px(80f))));
        mMenuSectionAdapter = new MenuSectionAdapter(R.layout.item_editor_menu, R.layout.item_section_title_feature, new ArrayList<MenuSectionEntity>());
        mListView.setAdapter(mMenuSectionAdapter);
        setContentView(contentView);
        //设置宽的
        setWidth(ScreenUtils.getScreenWidth());
        //设置高的
        setHeight((int) (0.6 * ScreenUtils.getScreenHeight()));
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background together with outside touchability lets taps outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.PopupWindowAnimationBottom);

        // Undoes the 0.6 alpha that show applies to the activity window, whatever caused the
        // dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowAlpha(context, 1f);
            }
        });

        update();
        mPopDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Fires for taps on rl_menu, the only child view that convert registers.
        mMenuSectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MenuSectionEntity entity = (MenuSectionEntity) adapter.getData().get(position);
                FunctionItem functionItem = entity.t;
                // Flips the item's selection flag; the branches below then decide whether the flip
                // stands.
                if (functionItem.isSelect) {
                    functionItem.isSelect = !functionItem.isSelect;
                } else {
                    functionItem.isSelect = !functionItem.isSelect;
                }
                if (functionItem.isSelect) {
                    // Selecting past the limit is undone: with mMaxSelect 3 and three items
                    // already chosen, a fourth tap resets its flag, shows a toast naming the limit
                    // and returns before any redraw, so the cell stays unmarked.
                    if (mListSelected.size() >= mMaxSelect) {
                        functionItem.isSelect = false;
                        ToastUtils.showShortToast("最多可添加" + mMaxSelect + "个您已添加" + mMaxSelect + "个,请移除不要的功能后，重试。");
                        return;
                    } else {
                        mListSelected.add(entity.t);
                    }
                } else {
                    // Deselecting removes the same instance that was added, so the list keeps no
                    // stale entry.
                    mListSelected.remove(functionItem);
                }

                // Replacing the entry at its position makes the adapter rebind that cell, which
                // shows or hides the action icon according to isSelect.
                adapter.setData(position, entity);
            }
        });

        mPopDismiss.setTextColor(ColorResourceUtils.getBluePrimaryColor());
        mPopChoose.setTextColor(ColorResourceUtils.getBluePrimaryColor());
    }

    /**
     * Rebuilds the grid from the stored catalogue; it does nothing until setData has received a
     * non-null group.
     */
    public void refershData() {
        if (mGroupDatas != null) {
            setData(mGroupDatas);
            mMenuSectionAdapter.replaceData(mDatas);
        }
    }

    /**
     * Builds mDatas as a header followed by its selectable items for each function group. A null
     * argument leaves all state untouched. Without mUserTools it stores the catalogue but leaves
     * both lists empty, which is why show sets mUserTools before refreshing.
     */
    public void setData(final FunctionAllGroup groupDatas) {
        if (groupDatas == null) {
            return;
        }
        mGroupDatas = groupDatas;

        mDatas = new ArrayList<>();
        mListSelected = new ArrayList<>();
        if (mUserTools == null) return;
        for (FunctionAllGroup.FunctionAll domain : mGroupDatas.Datas) {
            String domainStr = "";
            // Known domain codes get a label prefix for the section title; any other code leaves
            // the prefix empty.
            if (domain.FuncDomain.equals("COM"))
                domainStr = "快捷功能-";
            else if (domain.FuncDomain.equals("EMS"))
                domainStr = "管理软件-";
            else if (domain.FuncDomain.equals("NBS"))
                domainStr = "云端印刷-";
            else if (domain.FuncDomain.equals("BYW"))
                domainStr = "比印集市-";
            for (FunctionGroup.FunctionGroupItem group : domain.FunctionGroups) {
                if (group.FunctionItems.size() > 0) {
                    mDatasTemp = new ArrayList<>();
                    for (FunctionItem function : group.FunctionItems) {
                        boolean canAdd = true;

                        // An item whose Code matches an entry in either user position is marked
                        // isSelectEd and kept out of the grid.
                        for (FunctionItem funcItem : mUserTools.Position_Plus) {
                            if (funcItem.Code == function.Code) {
                                function.isSelectEd = true;
                                canAdd = false;
                            }
                        }
                        for (FunctionItem funcItem : mUserTools.Position_Common) {
                            if (funcItem.Code == function.Code) {
                                function.isSelectEd = true;
                                canAdd = false;
                            }
                        }
                        if (canAdd) {
                            // Clears any selection left from an earlier opening, so the flags
                            // match the new empty mListSelected.
                            function.isSelect = false;
                            MenuSectionEntity menuSectionEntity = new MenuSectionEntity(function);
                            mDatasTemp.add(menuSectionEntity);
                        }
                    }
                    if (mDatasTemp.size() > 0) {
                        mDatas.add(new MenuSectionEntity(true, domainStr + group.GroupName));
                        mDatas.addAll(mDatasTemp);
                    }
                }
            }
        }
    }

    /**
     * Needs setData to have supplied the catalogue first. It records the caller's limit and tools,
     * shows the window anchored at the bottom end of the decor view, dims the activity and then
     * rebuilds the grid from the current tools.
     */
    public void show(int sender, int maxSelect, final UserTools userTools) {
        mUserTools = userTools;
        mMaxSelect = maxSelect;
        // The sender value is kept on the choose button as its tag.
        mPopChoose.setTag(sender);
        //显示PopupWindow（弹窗）
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.END | Gravity.BOTTOM, 0, 0);
        ScreenUtils.setWindowAlpha(mActivity, 0.6f);
        refershData();
    }

    public class MenuSectionAdapter extends BaseSectionQuickAdapter<MenuSectionEntity, BaseViewHolder> {

        public MenuSectionAdapter(int layoutResId, int sectionHeadResId, List<MenuSectionEntity> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MenuSectionEntity item) {
            // The cast assumes the header root sits in the grid-managed list; the margins put 10dp
            // above each section title and 5dp below it, and the placeholder view is hidden.
            LinearLayout rootView = (LinearLayout) helper.getView(R.id.ll_section_layout);
            helper.setVisible(R.id.v_placeholder_title, false);
            helper.setText(R.id.tv_section_title, item.header);
            GridLayoutManager.LayoutParams layoutParams
                    = (GridLayoutManager.LayoutParams) rootView.getLayoutParams();
            layoutParams.bottomMargin = DimenUtils.dp5;
            layoutParams.topMargin = DimenUtils.dp10;
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuSectionEntity item) {
            // The insert icon is visible only while the item is selected in this session.
            helper.setImageResource(R.id.btn_menu_action, R.mipmap.ic_menu_editor_insert);
            helper.setVisible(R.id.btn_menu_action, item.t.isSelect);
            helper.setText(R.id.tv_menu_txt, item.t.Name);
            helper.addOnClickListener(R.id.rl_menu);
            // The icon loads from the item's URL and shows a loading image as a placeholder.
            ImageLoaderHelper.getInstance().loadImageSafely(mActivity, item.t.IconUrl, (ImageView) helper.getView(R.id.iv_menu_ico), R.mipmap.ic_com_loading_b);
            if (item.t.isSelectEd) {
                helper.setText(R.id.tv_menu_txt, item.t.Name);
            }
        }
    }
}
