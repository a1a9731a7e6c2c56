/*
 * Renders each function group as a collapsible section. The header row shows the group name, an
 * optional coloured tip, the item count and an arrow. Beneath it sits a FlexboxLayout with one
 * tappable cell per FunctionItem. Tapping the header flips the group's IsOpen flag, rebinds that
 * row through setData and saves the new state in CacheHelper under the group code; convert then
 * reads IsOpen to decide whether to rebuild and show the grid or hide it. Tapping a cell hands its
 * item to BusHelper.openFunction.
 */
package com.quatabex.ytmb.ui.adapter.ytmb;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.binaryfork.spanny.Spanny;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.FunctionGroup;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.WindowRatioLinearLayout;

/**
 * <pre>
 *     des  : section+content adapter
 * </pre>
 *
 */
public class FunctionSectionAdapter extends BaseQuickAdapter<FunctionGroup.FunctionGroupItem, BaseViewHolder> {
    /**
     * Used to inflate each function cell and to load its icon.
     */
    private Context context;

    public FunctionSectionAdapter(Context context, String title) {
        super(R.layout.list_item_function);
        this.context = context;
    }

    /**
     * Flips the open state, then setData puts the same object back at that data index, which makes
     * the adapter rebind the row so convert redraws the arrow and the grid; the state is saved
     * last so it is kept beyond this list.
     */
    private void toggleGroup(int position, FunctionGroup.FunctionGroupItem functionGroup) {
        functionGroup.IsOpen = !functionGroup.IsOpen;
        setData(position, functionGroup);
        CacheHelper.getInstance().setFunctionGroupState(functionGroup.groupCode, functionGroup.IsOpen);
    }

    /**
     * Turns a holder's layout position into an index in the data list by removing header rows; for
     * example with one header, layout position 3 gives index 2, and a position inside the header
     * range yields 0.
     */
    private int getDataPosition(BaseViewHolder holder) {
        int position = 0;
        if (holder.getLayoutPosition() >= getHeaderLayoutCount()) {
            position = holder.getLayoutPosition() - getHeaderLayoutCount();
        }
        return position;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FunctionGroup.FunctionGroupItem functionGroup) {
        Spanny spanny = new Spanny(functionGroup.GroupName);
        if (!StringUtils.isBlank(functionGroup.TipsInfo)) {
            // If TipsInfoColor cannot be parsed, Color.parseColor throws before append runs, so
            // the title keeps only the group name and the error is only logged.
            try {
                spanny.append(functionGroup.TipsInfo, new ForegroundColorSpan(StringUtils.isBlank(functionGroup.TipsInfoColor) ? ColorResourceUtils.getColor(R.color.red_primary) : Color.parseColor(functionGroup.TipsInfoColor)));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        holder.setText(R.id.tv_section_title, spanny);
        // Wraps the count in brackets, so a count of 3 is shown as [3].
        holder.setText(R.id.tv_section_item_count, "[" + functionGroup.groupItemCount + "]");
        holder.setBackgroundColor(R.id.v_section_line, ColorResourceUtils.getBluePrimaryColor());
        holder.getView(R.id.ll_section_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGroup(getDataPosition(holder), functionGroup);
            }
        });
        holder.getView(R.id.iv_function_arrow).setRotation(functionGroup.IsOpen ? 90 : 270);
        FlexboxLayout fb_layout = holder.getView(R.id.fb_layout);
        if (functionGroup.IsOpen) {
            // Old cells are cleared before rebuilding because a recycled holder may still hold the
            // grid of another group.
            fb_layout.removeAllViews();
            for (final FunctionItem functionItem : functionGroup.FunctionItems) {
                // Inflated without a parent, so the cell gets its layout params from the flexbox
                // when it is added.
                WindowRatioLinearLayout contentLayout = (WindowRatioLinearLayout) LayoutInflater.from(context).
                        inflate(R.layout.item_section_content_feature, null);
                ((TextView) contentLayout.findViewById(R.id.tv_function_name)).setText(functionItem.Name);
                TextView tv_function_beta = (TextView) contentLayout.findViewById(R.id.tv_function_beta);
                if (!StringUtils.isBlank(functionItem.TipsInfo)) {
                    tv_function_beta.setText(functionItem.TipsInfo);
                    try {
                        // An empty TipsInfoColor gives white text; a colour string that cannot be
                        // parsed is logged and the text keeps its previous colour.
                        tv_function_beta.setTextColor(StringUtils.isBlank(functionItem.TipsInfoColor) ? Color.WHITE : Color.parseColor(functionItem.TipsInfoColor));
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
                tv_function_beta.setVisibility(StringUtils.isBlank(functionItem.TipsInfo) ? View.GONE : View.VISIBLE);
                contentLayout.findViewById(R.id.tv_red_point).setVisibility(functionItem.RedPoints > 0 ? View.VISIBLE : View.GONE);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view's own context is cast to BaseActivity, so the list must be
                        // hosted in a BaseActivity.
                        BusHelper.openFunction((BaseActivity) v.getContext(), functionItem);
                    }
                });
                ImageLoaderHelper.getInstance().loadImageSafely(context, functionItem.IconUrl, (ImageView) contentLayout.findViewById(R.id.tv_function_ico), R.mipmap.ic_com_loading_w);
                fb_layout.addView(contentLayout);
            }
            fb_layout.setVisibility(View.VISIBLE);
        } else {
            // When the group is closed the old cells are only hidden, not removed; they are
            // rebuilt the next time the group opens.
            fb_layout.setVisibility(View.GONE);
        }
    }
}
