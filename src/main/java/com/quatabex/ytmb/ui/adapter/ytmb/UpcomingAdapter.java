/*
 * Binds to-do items to rows of the item_upcoming layout and runs the actions each row offers.
 * convert fills a row with its icon, top marker, read state, time, an HTML summary or images
 * depending on the summary type, and up to three action buttons. The buttons and a shared pop-up
 * "more" menu lead to UserApi requests (mark read, ignore, set or cancel top, delay, deliver).
 * Their callbacks update the adapter's list and the host fragment's loading and empty states.
 * Re-sorting runs on the diskIO executor and is posted back to the UI thread through the
 * fragment's activity, so the fragment must be attached when the adapter is built.
 */
package com.quatabex.ytmb.ui.adapter.ytmb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.UserDeliver;
import com.quatabex.ytmb.model.ytmb.UserDeliverList;
import com.quatabex.ytmb.model.ytmb.UserRemainToBeDone;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.ImageUrls;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.ui.main.UpcomingActivity;
import com.quatabex.ytmb.ui.main.UpcomingFragment;
import com.quatabex.ytmb.util.AlbumUtils;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.HtmlTextView;
import com.quatabex.ytmb.widget.PopMainMenu;
import com.quatabex.ytmb.widget.ProportionalImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 待办
 */

public class UpcomingAdapter extends BaseQuickAdapter<UserRemainToBeDone, BaseViewHolder> {
    private Context context;
    /**
     * The latest text-input dialog built by performAction; its button listeners read this field,
     * so opening another input dialog replaces the one they act on.
     */
    AlertDialog inputDialog;
    /**
     * The employee-list dialog last shown by loadDeliverList.
     */
    AlertDialog deliverDialog;
    Activity activity;
    UpcomingFragment fragment;
    /**
     * One menu instance is shared by every row; showMoreMenu clears its entries and replaces its
     * item listener on each opening.
     */
    PopMainMenu popMenu;
    /**
     * Rebuilt on every showDelayPicker call and kept only as the latest picker.
     */
    private TimePickerView delayPicker;
    /**
     * Non-null only when the host activity is an UpcomingActivity; ignoreItem and markAsRead
     * reload that screen and post REFRESH_MAIN_HOME only in that case.
     */
    private UpcomingActivity upcomingActivity;

    /**
     * context and activity are read from the fragment once, here, so the fragment must already be
     * attached; PopMainMenu is built with that activity and a width of 130dp converted to pixels.
     */
    public UpcomingAdapter(UpcomingFragment fragment, List<UserRemainToBeDone> data) {
        super(R.layout.item_upcoming, data);
        this.fragment = fragment;
        this.context = this.fragment.getContext();
        this.activity = this.fragment.getActivity();
        popMenu = new PopMainMenu(activity, DimenUtils.dp2px(130.0F));
        popMenu.isUpcoming = true;
        if (this.fragment.getActivity() instanceof UpcomingActivity) {
            this.upcomingActivity = (UpcomingActivity) this.fragment.getActivity();
        }
    }

    /**
     * 根据待办属性排序 并刷新Adapter
     */
    private void sortAndUpdateUi(ArrayList<UserRemainToBeDone> data) {
        // Runs on the background thread started by sortInBackground. A null list falls back to
        // getData(). Any exception while sorting or posting is logged and dropped, so the list
        // stays as it was.
        try {
            final List<UserRemainToBeDone> sortedList = sortByTopAndTime(data == null ? getData() : data);
            LogUtils.logObject("排序后的结果" + JSON.toJSONString(sortedList));
            // setNewData notifies the RecyclerView and must run on the UI thread; updateEmptyState
            // runs after it so the fragment checks the new list.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNewData(sortedList);
                    fragment.updateEmptyState();
                }
            });
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * An answer finds its item's row by the item's Code, since a re-sort or another removal may
     * have moved the row while the request was out. An item no longer listed is left alone.
     */
    private void removeItem(UserRemainToBeDone item) {
        // indexOf compares with equals, so the row is found wherever it now sits, and -1 (item
        // gone) skips the removal.
        int index = getData().indexOf(item);
        if (index >= 0) {
            remove(index);
        }
    }

    /**
     * Uses the same lookup as removeItem; setData puts the item back at its current index and
     * rebinds the row, so field changes made on the item (read or top flag) become visible.
     */
    private void updateItem(UserRemainToBeDone item) {
        int index = getData().indexOf(item);
        if (index >= 0) {
            setData(index, item);
        }
    }

    /**
     * 忽略
     */
    final void ignoreItem(final boolean showLoading, final int position, final UserRemainToBeDone item) {
        // On success the item's row (found by its Code) is removed. The host screen and the main home
        // page are refreshed only when the adapter lives in an UpcomingActivity.
        UserApi.getInstance().ignoreRemainToBeDone(activity, item.Code, new JsonCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onSuccess(BaseModel<Object> response) {
                // A reply that arrives but is not ok shows the server's message and leaves the row
                // in place.
                if (response.isOk()) {
                    removeItem(item);
                    fragment.updateEmptyState();
                    if (upcomingActivity != null) {
                        upcomingActivity.loadData();
                        EventHelper.post("REFRESH_MAIN_HOME");
                    }
                } else {
                    ToastUtils.showLongToast(response.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                // The raw message doubles as the lookup key and as the fallback text when the
                // manager has no mapping for it.
                ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
            }

            @Override
            public void onStart() {
                // The spinner is optional; the only call shown, from the ignore menu entry, passes
                // true.
                if (showLoading) {
                    fragment.showLoading("操作请求中...");
                }
            }

            @Override
            public void onFinish() {
                if (showLoading) {
                    fragment.hideLoading();
                }
            }
        });
    }

    /**
     * 标记已读
     */
    final void markAsRead(final int position, final UserRemainToBeDone item) {
        // No loading indicator is shown, and a reply that is not ok changes nothing and shows no
        // message; only a transport error produces a toast.
        UserApi.getInstance().markRemainToBeDoneRead(activity, item.Code, new JsonCallback<BaseModel<Object>>(Object.class) {
            @Override
            public void onSuccess(BaseModel<Object> response) {
                if (response.isOk()) {
                    // The flag is set on the shared item object before updateItem, so the rebind
                    // greys the title and hides the unread dot.
                    item.Basic_HasReaded = true;
                    updateItem(item);
                    fragment.updateEmptyState();
                    if (upcomingActivity != null) {
                        upcomingActivity.loadData();
                        EventHelper.post("REFRESH_MAIN_HOME");
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
            }
        });
    }

    /// <summary>
    /// 更多菜单点击
    /// </summary>
    private void onMoreMenuClick(BaseViewHolder holder, UserRemainToBeDone item, View v) {
        //显示更多功能
        showMoreMenu(v, holder, item);
    }

    /// <summary>
    /// ActionA单击图标时
    /// </summary>
    private void onActionAIconClick(BaseViewHolder holder, UserRemainToBeDone item, View v) {
        //执行ActionA 的动作
        performAction(holder, item.ActionA_InputTitle, item.ActionA_Name, item.ActionA_EntryURL, item);
    }


    /// <summary>
    /// ActionA单击标题时
    /// </summary>
    private void onActionATitleClick(BaseViewHolder holder, UserRemainToBeDone item, View v) {
        //执行ActionA 的动作
        performAction(holder, item.ActionA_InputTitle, item.ActionA_Name, item.ActionA_EntryURL, item);
    }


    /// <summary>
    /// ActionA单击标题时间
    /// </summary>
    private void onActionATimeClick(BaseViewHolder holder, UserRemainToBeDone item, View v) {
        //执行ActionA 的动作
        performAction(holder, item.ActionA_InputTitle, item.ActionA_Name, item.ActionA_EntryURL, item);
    }


    /// <summary>
    /// ActionA单击内容时
    /// </summary>
    private void onActionAContentClick(BaseViewHolder holder, UserRemainToBeDone item, View v) {
        //执行ActionA 的动作
        performAction(holder, item.ActionA_InputTitle, item.ActionA_Name, item.ActionA_EntryURL, item);
    }

    /// <summary>
    /// 如果只设置了ActionA，则单击内容都可以触发ActionA动作,但是设置了ActionB 或者 ActionC无效
    /// </summary>
    private void bindSingleAction(BaseViewHolder holder, UserRemainToBeDone item, View v) {
        // The icon, title, time and content only get action A click listeners when neither B nor C
        // is named.
        if (StringUtils.isBlank(item.ActionB_Name) && StringUtils.isBlank(item.ActionC_Name)) {
            // convert clears the icon, title and time listeners on every bind, so those views are
            // clickable only for single-action items. The content listener set here replaces the
            // summary-dialog listener that convert set earlier in the same bind. When action A is
            // the only one, tapping the summary runs action A instead of opening the full-text
            // dialog.
            holder.setOnClickListener(R.id.iv_upcoming_type, view -> onActionAIconClick(holder, item, view));
            holder.setOnClickListener(R.id.tv_msg_title, view -> onActionATitleClick(holder, item, view));
            holder.setOnClickListener(R.id.tv_msg_time, view -> onActionATimeClick(holder, item, view));
            holder.setOnClickListener(R.id.tv_msg_content, view -> onActionAContentClick(holder, item, view));
        }
    }

    /**
     * 转交
     */
    public void confirmDeliver(final int position, final UserRemainToBeDone item, final UserDeliver user) {
        // Nothing is sent until the user confirms; the request carries the item's Code and the
        // chosen user's EMSUID.
        DialogUtils.showConfirmDialog(activity, "确定要转交给【" + user.UserName + "】吗？", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                UserApi.getInstance().deliverRemainToBeDone(activity, item.Code, user.EMSUID, new JsonCallback<BaseModel<Object>>(Object.class) {
                    @Override
                    public void onSuccess(BaseModel<Object> response) {
                        if (response.isOk()) {
                            ToastUtils.showShortStyledToast("转交成功");
                            // On success the row is removed by item lookup, like the other
                            // removals.
                            removeItem(item);
                        } else {
                            ToastUtils.showShortToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
                    }

                    @Override
                    public void onStart() {
                        fragment.showLoading("转交中...");
                    }

                    @Override
                    public void onFinish() {
                        fragment.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 加载员工列表
     */
    public void loadDeliverList(final int position, final UserRemainToBeDone item) {
        UserApi api = UserApi.getInstance();
        // Fetches the users the item can be handed to; the list dialog opens only after an ok
        // reply.
        api.queryEmsUsersForDeliver(activity, item.Code, new JsonCallback<BaseModel<UserDeliverList>>(UserDeliverList.class) {
            @Override
            public void onSuccess(final BaseModel<UserDeliverList> response) {
                if (response.isOk()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                    builder.setTitle("员工列表");
                    builder.setNegativeButton("取消", null);
                    // The tapped index `which` picks the user from Datas, so the names array must
                    // be in the same order as Datas.
                    builder.setItems(response.ResponseData.getUserNameArray(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDeliver(position, item, response.ResponseData.Datas.get(which));
                        }
                    });
                    // builder.show() both creates and displays the dialog; the returned instance
                    // is kept in deliverDialog.
                    deliverDialog = builder.show();
                } else {
                    ToastUtils.showShortToast(response.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
            }

            @Override
            public void onStart() {
                fragment.showLoading("获取员工列表中...");
            }

            @Override
            public void onFinish() {
                fragment.hideLoading();
            }
        });
    }


    /**
     * 显示更多菜单
     */
    public void showMoreMenu(View v, final BaseViewHolder holder, final UserRemainToBeDone item) {
        // Clears the entries left by the previous row, since every row uses the same menu.
        popMenu.resetData();
        if (item.MenuIsShowDeliver) {
            // The numeric codes 30001–30004 tie each entry to a case in the switch below. Entries
            // are added in the order deliver, top, delay, ignore, each only when the item's
            // matching MenuIsShow flag is set.
            popMenu.addData(new FunctionItem("转交", "", ImageUrls.getOperatorIconUrl("deliver"), true, 30004));
        }
        if (item.MenuIsShowSetTop) {
            // Label and icon follow the current top state: an item that is on top gets "取消置顶" and
            // the canceltop icon.
            popMenu.addData(new FunctionItem(item.Show_IsTop ? "取消置顶" : "置顶", "", ImageUrls.getOperatorIconUrl(item.Show_IsTop ? "canceltop" : "settop"), true, 30002));
        }
        if (item.MenuIsShowDelay) {
            popMenu.addData(new FunctionItem("延后提示", "", ImageUrls.getOperatorIconUrl("delay"), true, 30003));
        }
        if (item.MenuIsShowIgnore) {
            popMenu.addData(new FunctionItem("忽略", "", ImageUrls.getOperatorIconUrl("ignore"), true, 30001));
        }

        // The listener is replaced on each opening so it captures this row's holder and item, not
        // those of the row that opened the menu before.
        popMenu.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //点击菜单
                FunctionItem clickItem = popMenu.listAdapter.getItem(position);
                // Read at click time, this is RecyclerView's NO_POSITION (-1) if the row is no
                // longer bound. The removals further on find the row through the item, not through
                // this value.
                final int adapterPosition = holder.getAdapterPosition();
                switch (clickItem.Code) {
                    case 30001:
                        //忽略
                        DialogUtils.showConfirmDialog(activity, "确定忽略此条待办项吗？忽略后，您将不能看到此待办事项。", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                ignoreItem(true, adapterPosition, item);
                            }
                        });
                        break;
                    case 30002:
                        //设置/取消置顶
                        UserApi.getInstance().setRemainTopOrCancel(activity, item.Code, !item.Show_IsTop, new JsonCallback<BaseModel<Object>>(Object.class) {
                            @Override
                            public void onSuccess(BaseModel<Object> response) {
                                if (response.isOk()) {
                                    item.Show_IsTop = !item.Show_IsTop;
                                    updateItem(item);
                                    // A null argument makes sortInBackground copy the current list
                                    // and re-sort it, which moves the row into or out of the top
                                    // group.
                                    sortInBackground(null);
                                } else {
                                    ToastUtils.showLongToast(response.getMsg());
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
                            }

                            @Override
                            public void onStart() {
                                fragment.showLoading("操作请求中...");
                            }

                            @Override
                            public void onFinish() {
                                fragment.hideLoading();
                            }
                        });
                        break;
                    case 30003:

                        showDelayPicker(adapterPosition, item);
                        break;
                    case 30004://转交
                        loadDeliverList(adapterPosition, item);
                        break;
                }
                // The menu closes after every choice, including those that go on to open a dialog
                // or picker.
                popMenu.dismiss();
            }
        });
        popMenu.show(v, 2);
    }

    public void showDelayPicker(final int position, final UserRemainToBeDone item) {
        // The picker opens on DateUtils.addDays(1), and its range runs from the moment of building
        // to DateUtils.addDays(100).
        Calendar cStart = Calendar.getInstance();
        Date selectedDate = DateUtils.addDays(1);
        cStart.setTime(selectedDate);
        Calendar cEnd = Calendar.getInstance();
        Date endDate = new Date();
        cEnd.setTime(endDate);
        Calendar maxDate = Calendar.getInstance();
        Date maxTime = DateUtils.addDays(100);

        maxDate.setTime(maxTime);
        TimePickerView.Builder builder = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The range's lower bound was fixed when the picker was built, so a time picked
                // after a wait can already be past; this compares against the clock at selection.
                if (DateUtils.isAfter(date, new Date())) {
                    //提交到服务器
                    UserApi.getInstance().delayRemainToBeDone(activity, item.Code, DateUtils.formatIso(date), new JsonCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onSuccess(BaseModel<Object> response) {
                            if (response.isOk()) {
                                ToastUtils.showShortStyledToast("设置成功");
                                removeItem(item);
                                fragment.updateEmptyState();
                            } else {
                                ToastUtils.showLongToast(response.getMsg());
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtils.showLongToast(ErrorMessageManager.getInstance().getMessage(msg, msg));
                        }

                        @Override
                        public void onStart() {
                            fragment.showLoading("操作请求中...");
                        }

                        @Override
                        public void onFinish() {
                            fragment.hideLoading();
                        }
                    });
                } else {
                    ToastUtils.showShortToast("延后时间不能小于当前时间");
                }
            }
        });
        builder.setRangDate(cEnd, maxDate);
        builder.setDate(cStart);
        builder.setOutSideCancelable(true);
        builder.setTitleColor(ColorResourceUtils.getBluePrimaryColor());
        // The six flags select year, month, day, hour and minute wheels and hide seconds.
        builder.setType(new boolean[]{true, true, true, true, true, false});
        builder.setTitleText("延后提示");
        // This second setTitleColor overrides the blue one set above, so the title is drawn black.
        builder.setTitleColor(Color.BLACK);
        builder.setTitleSize(16);
        builder.setContentSize(16);
        builder.setSubCalSize(14);
        builder.setSubmitColor(ColorResourceUtils.getBluePrimaryColor());
        builder.setCancelColor(ColorResourceUtils.getBluePrimaryColor());

        // The picker is built from this builder and shown at once; delayPicker keeps only the
        // newest one.
        delayPicker = builder.build();
        delayPicker.show();
    }

    /**
     * 排序
     */
    public List<UserRemainToBeDone> sortByTopAndTime(List<UserRemainToBeDone> list) {
        // Items are split into top and normal lists in input order, each list is sorted newest
        // first by creation time, and the top list comes first. Example: top A at 10:00 and B at
        // 12:00 with normal C at 11:00 gives B, A, C. The input list itself is not reordered.
        List<UserRemainToBeDone> tops = new ArrayList<UserRemainToBeDone>();//置顶的
        List<UserRemainToBeDone> normals = new ArrayList<UserRemainToBeDone>();//普通的
        for (int i = 0; i < list.size(); i++) {
            UserRemainToBeDone item = list.get(i);
            if (item.Show_IsTop) {
                tops.add(item);
            } else {
                normals.add(item);
            }
        }
        Collections.sort(tops, new Comparator<UserRemainToBeDone>() {
            @Override
            public int compare(UserRemainToBeDone lhs, UserRemainToBeDone rhs) {
                // Returns 1 when lhs is earlier, which puts later times first. Equal times return
                // 0, and Collections.sort is stable, so ties keep their input order. Each
                // comparison parses both timestamps up to twice.
                return DateUtils.parseIsoMillis(lhs.Basic_CreateTimeUTC) < DateUtils.parseIsoMillis(rhs.Basic_CreateTimeUTC) ? 1 : (DateUtils.parseIsoMillis(lhs.Basic_CreateTimeUTC) > DateUtils.parseIsoMillis(rhs.Basic_CreateTimeUTC) ? -1 : 0);
            }
        });
        Collections.sort(normals, new Comparator<UserRemainToBeDone>() {
            @Override
            public int compare(UserRemainToBeDone lhs, UserRemainToBeDone rhs) {
                return DateUtils.parseIsoMillis(lhs.Basic_CreateTimeUTC) < DateUtils.parseIsoMillis(rhs.Basic_CreateTimeUTC) ? 1 : (DateUtils.parseIsoMillis(lhs.Basic_CreateTimeUTC) > DateUtils.parseIsoMillis(rhs.Basic_CreateTimeUTC) ? -1 : 0);
            }
        });
        // The tops list becomes the result, so callers get a new list, not the one they passed.
        tops.addAll(normals);
        return tops;
    }

    /**
     * 执行待办动作：直接标记已读、打开链接，或先弹框输入文本
     */
    public void performAction(BaseViewHolder holder, final String inputTitle,
                              final String Action_Name, final String entryUrl,
                              final UserRemainToBeDone item) {
        // The position is read when the action is tapped and passed to markAsRead.
        final int adapterPosition = holder.getAdapterPosition();
        if (entryUrl.equals("ytmb://markread")) {
            markAsRead(adapterPosition, item);
        } else {
            // With no input title, the URL opens and the item is marked read right away, without
            // waiting for the page.
            if (StringUtils.isBlank(inputTitle)) {
                Navigator.openWeb(activity, entryUrl);
                markAsRead(adapterPosition, item);
            } else {
                // The text field accepts at most 100 characters, starts with two lines and is
                // padded inside a FrameLayout.
                final EditText input = new EditText(activity);
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(100);
                input.setFilters(filters);
                input.setGravity(Gravity.TOP | Gravity.LEFT);
                input.setMinLines(2);
                FrameLayout container = new FrameLayout(activity);
                container.addView(input);
                container.setPadding(DimenUtils.dp15, DimenUtils.dp10, DimenUtils.dp15, DimenUtils.dp10);
                //输入文本
                AlertDialog.Builder inputBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                // The buttons get null listeners here and are wired in onShow, because getButton
                // returns them only after the dialog is shown.
                inputBuilder.setPositiveButton(Action_Name, null);
                inputBuilder.setNegativeButton("取消", null);
                inputBuilder.setTitle(inputTitle);
                inputBuilder.setView(container);
                inputDialog = inputBuilder.create();
                inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                inputDialog.dismiss();
                                // The typed text is URL-encoded and appended after a literal
                                // "?InputString=". Typing "ok 1" appends "?InputString=ok%201" to
                                // entryUrl.
                                Navigator.openWeb(activity, entryUrl + "?InputString=" + Uri.encode(input.getText().toString()));
                                markAsRead(adapterPosition, item);
                            }
                        });

                        inputDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KeyboardUtils.hideKeyboardForView(input);
                                inputDialog.dismiss();
                            }
                        });

                        // The keyboard is raised as soon as the dialog appears, so typing can
                        // start without tapping the field.
                        KeyboardUtils.showKeyboard(input);
                    }
                });
                // Hides the keyboard however the dialog closes, including back press or a tap
                // outside, which skip the cancel button's own hide call.
                inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        KeyboardUtils.hideKeyboardForView(input);
                    }
                });
                inputDialog.show();
            }
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, final UserRemainToBeDone item) {
        // The icon is loaded only for a non-blank IconUrl.
        if (!StringUtils.isBlank(item.IconUrl))
            ImageLoaderHelper.getInstance().loadImage(activity, item.IconUrl, (ImageView) holder.getView(R.id.iv_upcoming_type));
        //设置置顶
        holder.setVisible(R.id.tv_is_top, item.Show_IsTop);

        //标题
        holder.setText(R.id.tv_msg_title, item.Basic_Title);
        //是否已读
        holder.setTextColor(R.id.tv_msg_title, UiUtils.getColor(context, item.Basic_HasReaded ? R.color.gray_primary : R.color.primaryTxtColor));
        // The unread dot shows only while Basic_HasReaded is false, matching the darker title
        // colour above.
        holder.setVisible(R.id.tv_read_point, !item.Basic_HasReaded);
        //待办时间
        holder.setText(R.id.tv_msg_time, DateUtils.reformatIsoDate(item.Basic_CreateTimeUTC, "yyyy-MM-dd HH:mm"));
        //更多菜单
        holder.setOnClickListener(R.id.iv_more_menu, v -> onMoreMenuClick(holder, item, v));
        // Rows are recycled, so listeners from a previous item are cleared here. bindSingleAction
        // adds them back only for single-action items. tv_msg_content is not cleared here; it
        // receives the summary-dialog listener below on every bind.
        holder.getView(R.id.iv_upcoming_type).setOnClickListener(null);
        holder.getView(R.id.tv_msg_title).setOnClickListener(null);
        holder.getView(R.id.tv_msg_time).setOnClickListener(null);

        final ImageView iv0 = holder.getView(R.id.msg_img_0),
                iv1 = holder.getView(R.id.msg_img_1),
                iv2 = holder.getView(R.id.msg_img_2);
        ProportionalImageView iv3 = holder.getView(R.id.msg_img_3);
        LinearLayout imgLayout = holder.getView(R.id.mgs_img_layout);
        HtmlTextView tvSummary = holder.getView(R.id.tv_msg_content);
        // The summary is rendered as HTML. Taps on its links go to the URL listener; taps
        // elsewhere on the view go to the click listener below.
        tvSummary.setHtml(item.Basic_Summary);
        tvSummary.setOnUrlClickListener(new HtmlTextView.OnUrlClickListener() {
            @Override
            public void onClick(String url) {
                // Links starting with http: or https: open in the web page helper; any other
                // scheme goes to AlbumUtils.openLocalUrl.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Navigator.openWeb(activity, url);
                } else {
                    AlbumUtils.openLocalUrl(activity, url);
                }
            }
        });
        tvSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full title and HTML summary; the confirm callback is empty, so the
                // button only closes the dialog.
                DialogUtils.showSpannedDialog(activity, item.Basic_Title, Html.fromHtml(item.Basic_Summary), "我知道了", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                });
            }
        });
        //是否显示图片
        if ("product".equals(item.Basic_SummaryType) || "material".equals(item.Basic_SummaryType) || "advertorial".equals(item.Basic_SummaryType)) {
            // Product, material and advertorial items show images instead of summary text. Every
            // other type, null included, shows the text.
            tvSummary.setVisibility(View.GONE);
        } else {
            tvSummary.setVisibility(View.VISIBLE);
        }

        // Product and advertorial items show one image from Basic_SummaryResources.
        if ("product".equals(item.Basic_SummaryType) || "advertorial".equals(item.Basic_SummaryType)) {
            ImageLoaderHelper.getInstance().loadImage(activity, item.Basic_SummaryResources, iv0);
            iv0.setVisibility(View.VISIBLE);
        } else {
            iv0.setVisibility(View.GONE);
        }

        // Material items load the same Basic_SummaryResources value into three image views and
        // show the image row.
        if ("material".equals(item.Basic_SummaryType)) {
            ImageLoaderHelper.getInstance().loadImage(activity, item.Basic_SummaryResources, iv1);
            ImageLoaderHelper.getInstance().loadImage(activity, item.Basic_SummaryResources, iv2);
            ImageLoaderHelper.getInstance().loadImage(activity, item.Basic_SummaryResources, iv3);
            imgLayout.setVisibility(View.VISIBLE);
        } else {
            imgLayout.setVisibility(View.GONE);
        }

        //显示可执行动作
        TextView tvActionA = holder.getView(R.id.btn_action_a),
                tvActionB = holder.getView(R.id.btn_action_b),
                tvActionC = holder.getView(R.id.btn_action_c);
        // Each action button shows only when its name is non-blank and gets a fresh listener on
        // every bind, so a recycled row never keeps another item's action.
        if (!StringUtils.isBlank(item.ActionA_Name)) {
            tvActionA.setText(item.ActionA_Name);
            tvActionA.setVisibility(View.VISIBLE);
            tvActionA.setOnClickListener(v -> performAction(holder, item.ActionA_InputTitle, item.ActionA_Name, item.ActionA_EntryURL, item));
            // Called only when action A is named, so the single-action taps on icon, title, time
            // and content need A to be present as well as B and C to be absent.
            bindSingleAction(holder, item, tvActionA);
        } else {
            tvActionA.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.ActionB_Name)) {
            tvActionB.setText(item.ActionB_Name);
            tvActionB.setVisibility(View.VISIBLE);
            tvActionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction(holder, item.ActionB_InputTitle, item.ActionB_Name, item.ActionB_EntryURL, item);
                }
            });
        } else {
            tvActionB.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(item.ActionC_Name)) {
            tvActionC.setText(item.ActionC_Name);
            tvActionC.setVisibility(View.VISIBLE);
            tvActionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction(holder, item.ActionC_InputTitle, item.ActionC_Name, item.ActionC_EntryURL, item);
                }
            });
        } else {
            tvActionC.setVisibility(View.GONE);
        }
        // The whole action bar hides when none of the three actions has a name.
        if (StringUtils.isBlank(item.ActionA_Name) && StringUtils.isBlank(item.ActionB_Name) && StringUtils.isBlank(item.ActionC_Name)) {
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_action).setVisibility(View.VISIBLE);
        }
    }


    /**
     * 在后台线程中排序并刷新列表
     */
    public void sortInBackground(final ArrayList<UserRemainToBeDone> data) {
        // A null argument copies the current list on the calling thread, so the background task
        // sorts a snapshot, not the live list. A list that is passed in is used as is.
        final ArrayList<UserRemainToBeDone> source = data == null ? new ArrayList<UserRemainToBeDone>(getData()) : data;
        // Sorting runs on the diskIO executor; sortAndUpdateUi then posts the result back to the
        // UI thread.
        SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sortAndUpdateUi(source);
            }
        });
    }
}
