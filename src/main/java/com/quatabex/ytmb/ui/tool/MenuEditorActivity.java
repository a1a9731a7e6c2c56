/*
 * Lets the user arrange two grids of function shortcuts, a "plus" area and a "common" area, and
 * then saves the layout to the server. Both grids show lists held in the cached UserTools.
 * updateAddMenuBtnState pads each list with placeholder items up to its capacity, recounts the
 * placeholders and pushes the list into its adapter. Tapping a real item offers to turn it back
 * into a placeholder, while tapping a placeholder opens the PopEditorMenu, whose choose button
 * fills free slots with the picked functions. A drag ends in filterMenuData, and the "完成" button
 * sends the real items of both areas and, on success, updates the cache, broadcasts events and
 * closes.
 */
package com.quatabex.ytmb.ui.tool;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.DragItemCallback;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.GridItemDecoration;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.FunctionAllGroup;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.MenuEditor;
import com.quatabex.ytmb.model.ytmb.UserTools;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.PopEditorMenu;
import com.quatabex.ytmb.widget.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能布局设置
 * ClassName: MenuEditorActivity.java
 */
public class MenuEditorActivity extends BaseTitleActivity {
	private MenuAdapter plusAdapter;
	private MenuAdapter commonAdapter;
	private PopEditorMenu popEditorMenu;
	private RecyclerListView plusList;
	private RecyclerListView commonList;
	private View plusLine;
	private View commonLine;
	/**
	 * Fixed slot count for the plus grid; updateAddMenuBtnState pads the list up to this size, so
	 * 2 real items gain 2 placeholders.
	 */
	private int plusCapacity = 4;
	private int commonCapacity = 5;
	/**
	 * Placeholders currently in the plus list, recounted on every updateAddMenuBtnState; capacity
	 * minus this value is the number of real items, which is used to refuse removing the last one.
	 */
	private int plusPlaceholderCount = 0;
	private int commonPlaceholderCount = 0;
	/**
	 * Area ids handed to updateAddMenuBtnState, filterMenuData and the popup to pick a grid; the
	 * popup's choose button reports them back through its tag, and updateMenuData sends the same
	 * values 1 and 2 as DisplayArea.
	 */
	private int plusPosition = 1;
	private int commonPosition = 2;
	/**
	 * Tool layout from the cache that both grids edit in place and that the save step reads.
	 */
	private UserTools userTools;

	@Override
	public int getPageLayout() {
		return R.layout.activity_menu_editor;
	}

	@Override
	public String getPageTitle() {
		return "功能布局";
	}

	@Override
	public void init() {
		// initView must run first, because initData wires listeners onto the adapters, lists and
		// popup it creates; loadAllMenuData(false) then fetches the full function catalog for the
		// popup.
		initView();
		initData();
		loadAllMenuData(false);
	}

	public void initData() {
		mActionBarWidget.setRightButton("完成", new BaseActionBarWidget.ClickListener() {
			@Override
			public void onClick(View view) {
				updateMenuData();
			}
		});
		// If the cache holds no layout, the grids are left unfilled.
		userTools = CacheHelper.getInstance().getUserTools();
		if (userTools != null) {
			updateAddMenuBtnState(plusPosition);
			updateAddMenuBtnState(commonPosition);
		}
		// The drag callback wraps the adapter, so moves reorder the adapter's own data;
		// enableDragItem makes a long press on the rl_menu view start a drag.
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragItemCallback(plusAdapter));
		itemTouchHelper.attachToRecyclerView(plusList);
		plusAdapter.enableDragItem(itemTouchHelper, R.id.rl_menu, true);
		plusAdapter.setOnItemDragListener(new OnItemDragListener() {
			@Override
			public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

			}

			@Override
			public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

			}

			@Override
			public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
				// After a drop, the adapter's reordered data becomes the plus list once items not
				// marked draggable are dropped.
				filterMenuData(plusPosition, plusAdapter.getData());
			}
		});
		plusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				// position indexes the adapter data, which updateAddMenuBtnState fills from
				// Position_Plus in the same order, so the same index is used on Position_Plus
				// below.
				final FunctionItem item = (FunctionItem) baseQuickAdapter.getData().get(position);
				if (!item.isPlaceholder) {
					DialogUtils.showConfirmDialog(context, "确定要移除【" + item.Name + "】吗？",
					                              new MaterialDialog.SingleButtonCallback() {
						                              @Override
						                              public void onClick(MaterialDialog dialog, DialogAction which) {

							                              // With capacity 4 and 3 placeholders only one real
							                              // item is left, so the removal is refused.
							                              if (plusCapacity - plusPlaceholderCount == 1) {
								                              ToastUtils.showShortToast("此项不能删除，最少需要一个功能项");
							                              } else {
								                              // The slot is overwritten with a placeholder instead
								                              // of being removed, so the grid keeps its size; the
								                              // call below recounts placeholders and redraws.
								                              userTools.Position_Plus.set(position, new FunctionItem("点击添加", "", true));

								                              updateAddMenuBtnState(plusPosition);
							                              }
						                              }
					                              });
				} else {
					// Opens the picker for the plus area together with the current number of free
					// slots.
					popEditorMenu.show(plusPosition, plusPlaceholderCount, userTools);
				}
			}
		});

		// The common grid gets the same drag, drop and tap wiring as the plus grid, checked
		// against its capacity of 5.
		ItemTouchHelper commonTouchHelper = new ItemTouchHelper(new DragItemCallback(commonAdapter));
		commonTouchHelper.attachToRecyclerView(commonList);
		commonAdapter.enableDragItem(commonTouchHelper, R.id.rl_menu, true);
		commonAdapter.setOnItemDragListener(new OnItemDragListener() {
			@Override
			public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

			}

			@Override
			public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

			}

			@Override
			public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
				filterMenuData(commonPosition, commonAdapter.getData());
			}
		});
		commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				final FunctionItem item = (FunctionItem) baseQuickAdapter.getData().get(position);
				if (!item.isPlaceholder) {
					DialogUtils.showConfirmDialog(context, "确定要移除【" + item.Name + "】吗？",
					                              new MaterialDialog.SingleButtonCallback() {
						                              @Override
						                              public void onClick(MaterialDialog dialog, DialogAction which) {

							                              if (commonCapacity - commonPlaceholderCount == 1) {
								                              ToastUtils.showShortToast("此项不能删除，最少需要一个功能项");
							                              } else {
								                              userTools.Position_Common.set(position, new FunctionItem("点击添加", "", true));
								                              updateAddMenuBtnState(commonPosition);
							                              }
						                              }
					                              });
				} else {
					popEditorMenu.show(commonPosition, commonPlaceholderCount, userTools);
				}
			}
		});

		popEditorMenu.mPopChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's tag names the target area as text; it is parsed so it can be
				// compared with plusPosition and commonPosition.
				int tag = Integer.parseInt(v.getTag().toString());
				List<FunctionItem> additions = new ArrayList<>();
				// The picks are copied so that consuming them below leaves the popup's own
				// selection list untouched.
				additions.addAll(popEditorMenu.mListSelected);
				// 将选中的功能依次填入占位项
				if (tag == plusPosition) {
					// Each inner pass looks at slot i, takes the first pick if the slot is a
					// placeholder, then moves i on; [A, ph, ph, ph] with picks [X, Y] becomes [A,
					// X, Y, ph].
					for (int i = 0; i < userTools.Position_Plus.size(); i++) {
						while (additions.size() > 0) {
							if (userTools.Position_Plus.get(i).isPlaceholder) {
								userTools.Position_Plus.set(i, additions.get(0));
								additions.remove(0);
							}
							i++;
						}
					}
				} else if (tag == commonPosition) {
					for (int i = 0; i < userTools.Position_Common.size(); i++) {
						while (additions.size() > 0) {
							if (userTools.Position_Common.get(i).isPlaceholder) {
								userTools.Position_Common.set(i, additions.get(0));
								additions.remove(0);
							}
							i++;
						}
					}
				}
				// Recounts placeholders and redraws only the area that received the picks.
				updateAddMenuBtnState(tag);
				popEditorMenu.dismiss();
			}
		});
	}

	public void initView() {
		plusLine = getView(R.id.v_menu_plus_line);
		commonLine = getView(R.id.v_menu_com_line);
		plusList = (RecyclerListView) getView(R.id.rv_menu_plus_list);
		plusList.addItemDecoration(new GridItemDecoration(Color.WHITE, DimenUtils.dp2px(2.0F), false, true));
		// The column count is the screen width divided by an 80dp cell, rounded down, so each
		// column is at least 80dp wide; a 1080px screen with 80dp = 240px gives 4 columns.
		plusList.setLayoutManager(
				new GridLayoutManager(context, (int) Math.floor(ScreenUtils.getScreenWidth() / DimenUtils.dp2px(80.0F))));
		commonList = (RecyclerListView) getView(R.id.rv_menu_common_list);
		commonList.addItemDecoration(new GridItemDecoration(Color.WHITE, DimenUtils.dp2px(2.0F), false, true));
		commonList.setLayoutManager(
				new GridLayoutManager(context, (int) Math.floor(ScreenUtils.getScreenWidth() / DimenUtils.dp2px(80.0F))));
		// Both adapters start empty; updateAddMenuBtnState fills them once the cached layout is
		// known.
		plusAdapter = new MenuAdapter(R.layout.item_editor_menu, new ArrayList<FunctionItem>());
		plusList.setAdapter(plusAdapter);
		commonAdapter = new MenuAdapter(R.layout.item_editor_menu, new ArrayList<FunctionItem>());
		commonList.setAdapter(commonAdapter);
		popEditorMenu = new PopEditorMenu(context);
		plusLine.setBackgroundColor(ColorResourceUtils.getBluePrimaryColor());
		commonLine.setBackgroundColor(ColorResourceUtils.getBluePrimaryColor());
	}

	/**
	 * isInit is false on the first load and true on a retry, where the popup must also redraw its
	 * list.
	 */
	public void loadAllMenuData(final boolean isInit) {
		UserApi.getInstance().querySysFunctionsAll(context, new JsonCallback<BaseModel<FunctionAllGroup>>(
				FunctionAllGroup.class) {

			@Override
			public void onStart() {
				// The popup's empty layout shows a spinner until the catalog arrives or fails.
				popEditorMenu.mEmptyLayout.showLoading();
			}

			@Override
			public void onError(String e) {
				setMenuPopEmptyError(e);
			}

			@Override
			public void onSuccess(BaseModel<FunctionAllGroup> getMenuAllModel) {
				if (getMenuAllModel.isOk()) {
					popEditorMenu.setData(getMenuAllModel.ResponseData);
					popEditorMenu.mEmptyLayout.hideLayout();
					if (isInit) {
						popEditorMenu.refershData();
					}
				} else {
					// A non-OK reply is shown in the popup the same way as a network error.
					setMenuPopEmptyError(getMenuAllModel.getMsg());
				}
			}
		});
	}

	public void setMenuPopEmptyError(String msg) {
		// The message is mapped through ErrorMessageManager with the raw text as its fallback, and
		// tapping the error view retries with isInit set to true.
		popEditorMenu.mEmptyLayout.showErrorMessage(ErrorMessageManager.getInstance().getMessage(msg, msg),
		                                            new BaseEmptyLayout.OnEmptyClickListener() {
			                                            @Override
			                                            public void onClick(View v) {
				                                            loadAllMenuData(true);
			                                            }
		                                            });
	}

	public void filterMenuData(int position, List<FunctionItem> datas) {
		// The i-- after a removal re-checks the index that the next element slid into; with [a, x,
		// y, b], where x and y are undraggable, both are removed.
		for (int i = 0; i < datas.size(); i++) {
			if (!datas.get(i).isCanDrag) {
				datas.remove(i);
				i--;
			}
		}

		// The filtered adapter list replaces the area's list, and the padding call then restores
		// its placeholders.
		if (position == plusPosition) {
			userTools.Position_Plus = datas;
		} else if (position == commonPosition) {
			userTools.Position_Common = datas;
		}
		updateAddMenuBtnState(position);
	}

	public void updateAddMenuBtnState(int position) {
		if (position == plusPosition) {
			// Padding counts placeholders already in the list, so a full list gets none; with 3
			// items and capacity 5, two placeholders are appended before the recount.
			int nowCount = userTools.Position_Plus.size();
			plusPlaceholderCount = 0;
			for (int i = 0; i < plusCapacity - nowCount; i++) {
				userTools.Position_Plus.add(new FunctionItem("点击添加", "", true));
			}

			for (FunctionItem item : userTools.Position_Plus) {
				if (item.isPlaceholder) {
					plusPlaceholderCount++;
				}
			}
			plusAdapter.replaceData(userTools.Position_Plus);
		} else if (position == commonPosition) {
			int nowCount = userTools.Position_Common.size();
			commonPlaceholderCount = 0;
			for (int i = 0; i < commonCapacity - nowCount; i++) {
				userTools.Position_Common.add(new FunctionItem("点击添加", "", true));
			}

			for (FunctionItem item : userTools.Position_Common) {
				if (item.isPlaceholder) {
					commonPlaceholderCount++;
				}
			}
			commonAdapter.replaceData(userTools.Position_Common);
		}
	}

	public void updateMenuData() {
		try {
			MenuEditor editorPlus = new MenuEditor();
			// Area numbers 1 and 2 match plusPosition and commonPosition.
			editorPlus.DisplayArea = 1;
			MenuEditor editorCommon = new MenuEditor();
			editorCommon.DisplayArea = 2;
			// newTools collects only real items in their displayed order, so placeholders are
			// neither sent nor cached.
			final UserTools newTools = new UserTools();

			for (int i = 0; i < userTools.Position_Plus.size(); i++) {
				FunctionItem item = userTools.Position_Plus.get(i);
				if (!item.isPlaceholder) {
					editorPlus.addFunctionCode(item.Code);
					newTools.Position_Plus.add(item);
				}
			}
			for (int i = 0; i < userTools.Position_Common.size(); i++) {
				FunctionItem item = userTools.Position_Common.get(i);
				if (!item.isPlaceholder) {
					editorCommon.addFunctionCode(item.Code);
					newTools.Position_Common.add(item);
				}
			}
			List<MenuEditor> editorList = new ArrayList<>();
			editorList.add(editorPlus);
			editorList.add(editorCommon);
			// fastjson serialises a two-element array, plus area first and common area second.
			String json = JSON.toJSONString(editorList);

			UserApi.getInstance().insertToolsSetting(context, json, new JsonCallback<BaseModel<Object>>(Object.class) {

				@Override
				public void onError(String msg) {
					ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
				}

				@Override
				public void onSuccess(BaseModel<Object> baseModel) {
					if (baseModel.isOk()) {
						// On success the cached common functions are cleared and the new layout is
						// cached before the events go out and the screen closes.
						CacheHelper.getInstance().setCommonFunctions(null);
						CacheHelper.getInstance().setUserTools(newTools);
						EventHelper.sendEvent("main_menu_update", newTools);
						EventHelper.sendEvent("MAIN_REFRESH_APP");
						BaseActionBarWidget.exitActivity(context);
					} else {
						ToastUtils.showLongToast(baseModel.getMsg());
					}
				}

				@Override
				public void onStart() {
					showLoading("保存中...");
				}

				@Override
				public void onFinish() {
					hideLoading();
				}
			});
		} catch (Exception e) {
			// Any exception while building the request is only printed, and the screen stays open.
			e.printStackTrace();
		}
	}

	/**
	 * Binds one grid cell per FunctionItem: its name, its icon loaded with a loading image, and
	 * the action button; placeholders hide the button and show a dashed border, faded text and the
	 * add icon.
	 */
	public class MenuAdapter extends BaseItemDraggableAdapter<FunctionItem, BaseViewHolder> {

		public MenuAdapter(int layoutResId, List<FunctionItem> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, FunctionItem item) {
			// The visibility, background and text colour are reset on every bind because view
			// holders are recycled; without this, a placeholder's dashed style would stay on a
			// real item that reuses its view.
			helper.setVisible(R.id.btn_menu_action, true);
			helper.setBackgroundColor(R.id.rl_menu, getColors(R.color.bgColor));
			TextView menuTxt = helper.getView(R.id.tv_menu_txt);
			menuTxt.setText(item.Name);
			menuTxt.setTextColor(getColors(R.color.primaryTxtColor));
			ImageView menuIco = helper.getView(R.id.iv_menu_ico);
			ImageLoaderHelper.getInstance()
			                 .loadImageSafely(context, item.IconUrl, menuIco, R.mipmap.ic_com_loading_b);
			if (item.isPlaceholder) {
				helper.setVisible(R.id.btn_menu_action, false);
				helper.setBackgroundRes(R.id.rl_menu, R.drawable.border_dash_gray);
				menuTxt.setTextColor(getColors(R.color.lineColor));
				menuIco.setImageResource(R.mipmap.ic_com_add);
			}
		}
	}

}
