package com.quatabex.ytmb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ColorResourceUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * Menu popup anchored to a view. It opens below the view when there is room, otherwise above, and
 * shows the matching arrow.
 */
public class PopMainMenu extends PopupWindow {
    public ListAdapter listAdapter;
    public CustomListView listView;
    public TextView mMenuIMView;
    private View mPopupView;
    private View mArrowUp;
    private View mArrowDown;
    /**
     * 1, 2 or 3 chooses the offsets in show(). Type 1 also draws a small dot badge instead of a
     * count.
     */
    private int popType = 1;
    /**
     * When true, icons get a transparent background instead of the rounded blue one.
     */
    public boolean isUpcoming = false;

    public PopMainMenu(final Context context, int width) {

        mPopupView = LayoutInflater.from(context).inflate(R.layout.pop_main_menu, null);

        listAdapter = new ListAdapter(context
                , new ArrayList<FunctionItem>(), R.layout.item_main_menu);

        listView = (CustomListView) mPopupView.findViewById(R.id.list_view);
        mArrowUp = mPopupView.findViewById(R.id.ic_arrow_up);
        mArrowDown = mPopupView.findViewById(R.id.ic_arrow_down);

        listView.setAdapter(listAdapter);

        setContentView(mPopupView);
        //设置宽的
        setWidth(width);
        //设置高的
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setOutsideTouchable(true);

        update();
        // A background drawable is needed for outside touches to dismiss the popup on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupWindowAnimation);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full alpha that show() lowered to 0.6.
                ScreenUtils.setWindowAlpha(context, 1f);
            }
        });
    }

    /**
     * 设置箭头显示
     *
     * @param up
     */
    private void setArrow(final boolean up) {
        // Exactly one of the two arrows is visible at a time.
        mArrowUp.setVisibility(up ? View.VISIBLE : View.GONE);
        mArrowDown.setVisibility(up ? View.GONE : View.VISIBLE);
    }

    /**
     * The single-item add calls update(); the list overload does not.
     */
    public void addData(FunctionItem data) {
        listAdapter.add(data);
        update();
    }

    public void addData(List<FunctionItem> data) {
        listAdapter.addAll(data);
    }

    public FunctionItem getFunction(int pos) {
        return listAdapter.getData().get(pos);
    }

    public void resetData() {
        List<FunctionItem> list = listAdapter.getData();
        // Empties the adapter's list in place; no change notification is sent here.
        list.clear();
    }

    public void setIMUnreadCount(final Runnable onCounted) {
        // Fetches the unread count for private conversations and stores it as RedPoints on the
        // first item whose Code is 10002, then runs onCounted. On error, the previous count stays.
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (listAdapter != null) {
                    int size = listAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        FunctionItem item = listAdapter.getData().get(i);
                        if (10002 == item.Code) {
                            item.RedPoints = integer;
                            listAdapter.set(i, item);
                            break;
                        }
                    }
                }
                onCounted.run();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * 显示PopupWindow
     */
    public void show(View v, int popType) {
        this.popType = popType;
        // Dims the host window; the dismiss listener restores it.
        ScreenUtils.setWindowAlpha(getContentView().getContext(), 0.6f);
        int[] location = new int[2];
        // The measured size comes from the content's last measure pass and is 0 before the first
        // one.
        int popMeasuredHeight = mPopupView.getMeasuredHeight();
        int popMeasuredWidth = mPopupView.getMeasuredWidth();
        v.getLocationOnScreen(location);
        int popDy = 0;
        int dx = 0;
        if (popType == 1) {
            popDy = DimenUtils.dp2px(40);
            dx = DimenUtils.dp2px(18);
        } else if (popType == 2) {
            popDy = DimenUtils.dp2px(30);
            dx = DimenUtils.dp20;
        } else if (popType == 3) {
            popDy = DimenUtils.dp2px(35);
            dx = DimenUtils.dp20;
        }
        // Opens below when the space under the anchor, after reserving 130dp, exceeds the popup
        // height. For example, screen 1920, reserve 390 (density 3), anchor y 1000 leaves 530, so
        // a 400px popup goes below.
        if (ScreenUtils.getScreenHeight() - DimenUtils.dp2px(130) - location[1] > popMeasuredHeight) {
            // 下
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] - getWidth() / 2 - dx, location[1] + popDy);
            setArrow(false);
        } else {
            // 上
            int popDyUp = 0;
            if (popType == 3) {
                // This value goes through dp2px, so it is 65dp.
                popDyUp = 65;
            }
            // Places the popup's bottom at the anchor's top, raised by popDyUp.
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] - getWidth() / 2 - DimenUtils.dp20, location[1] - popMeasuredHeight - DimenUtils.dp2px(popDyUp));
            setArrow(true);
        }
        update();
    }

    public class ListAdapter extends SuperAdapter<FunctionItem> {
        private ListAdapter(Context context, List<FunctionItem> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, FunctionItem item) {
            viewHolder.setText(R.id.tv_menu, item.getFinalName());
            ImageView ivIco = (ImageView) viewHolder.findViewById(R.id.iv_ico);
            // The icon container shows only if there is a local resource or a non-blank URL.
            UiUtils.setVisible(viewHolder.findViewById(R.id.rl_item_ico), item.IconResId > 0 || !StringUtils.isBlank(item.IconUrl_s));
            if (isUpcoming) {
                ivIco.setBackgroundColor(Color.TRANSPARENT);
                ivIco.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                ivIco.setBackground(ColorResourceUtils.createRoundedDrawable(ColorResourceUtils.getBluePrimaryColor(), DimenUtils.dp5));
            }
            if (item.IconResId > 0) {
                ivIco.setImageResource(item.IconResId);
                // Local resource icons always drop the background set just above.
                ivIco.setBackgroundColor(Color.TRANSPARENT);
            } else {
                ImageLoaderHelper.getInstance().loadImageSafely(getContext(), item.IconUrl_s, ivIco, R.mipmap.ic_com_loading_w);
            }
            TextView tvBadge = (TextView) viewHolder.findViewById(R.id.tv_badge);
            // Type 1 shows a 6dp dot with 1dp margins when RedPoints > 0. The cast throws if the
            // badge's parent is not a RelativeLayout; the catch lets binding continue.
            if (popType == 1) {
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvBadge.getLayoutParams();
                    int zoomRatioDp = DimenUtils.dp2px(1);
                    layoutParams.setMargins(zoomRatioDp, zoomRatioDp, zoomRatioDp, zoomRatioDp);
                    layoutParams.width = 6 * zoomRatioDp;
                    layoutParams.height = 6 * zoomRatioDp;
                    tvBadge.setLayoutParams(layoutParams);
                    tvBadge.setVisibility(item.RedPoints > 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other types pass the count itself to the badge helper.
                BusHelper.setMainFunctionBadge(tvBadge, item.RedPoints);
            }
        }
    }

}
