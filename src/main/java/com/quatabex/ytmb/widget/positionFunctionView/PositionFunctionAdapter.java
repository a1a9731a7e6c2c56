/*
 * Binds each PositionFunctionModel to a row holding a role header, a grid of main function tiles,
 * a grid of extended tiles, a line chart and a load view, and fetches that row's data in stages.
 * convert works out what is missing: first the main list, then, while the extended panel is open,
 * the extended list, then the chart series for the selected tile. roleBusinessSummaryInfo stores
 * each response on the model and calls setData for that row, which rebinds it and runs convert
 * again to take the next step. Tapping a tile or the arrow changes the model's selection or panel
 * flag and rebinds every row through notifyDataSetChanged.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.data.Entry;
import com.google.android.flexbox.FlexboxLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.RegexUtils;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.YTIcoTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类作用描述:岗位功能列表适配器
 */
public class PositionFunctionAdapter extends BaseQuickAdapter<PositionFunctionModel, BaseViewHolder> {

    /**
     * Context of the owning view, used to inflate the tile layouts.
     */
    private Context mContext;

    /**
     * Owning view: it receives panel open/close, chart selection and role-setting calls, and its
     * context is cast to Activity for requests.
     */
    private PositionFunctionView mFunctionView;

    /**
     * Usable grid widths in pixels, computed once in the constructor: A sizes main-list tiles and
     * B sizes extended tiles.
     */
    private int flexLayoutWidthA = 0;
    private int flexLayoutWidthB = 0;

    PositionFunctionAdapter(PositionFunctionView functionView, ArrayList<PositionFunctionModel> datas) {
        super(R.layout.item_postion_function, datas);
        mContext = functionView.getContext();
        mFunctionView = functionView;
        // Both take the screen width less 8dp of margin per side, and A also reserves 75dp. For
        // example, on a 1080px screen at density 3, A = 1080 - 48 - 225 = 807 and B = 1080 - 48 =
        // 1032.
        flexLayoutWidthA = ScreenUtils.getScreenWidth() - DimenUtils.dp8 * 2 - DimenUtils.dp2px(75f);
        flexLayoutWidthB = ScreenUtils.getScreenWidth() - DimenUtils.dp8 * 2;
    }

    /**
     * Inflates one tile with a field name and value, styles it as selected or not, makes its click
     * switch the chart to this field, and adds it to flexView sized so n tiles fit per row.
     * dataModel is true for main-list tiles and false for extended ones. dataIndex is the row
     * position and functionIndex is the tile's index within its list.
     */
    private void createFunctionItem(FlexboxLayout flexView,
                                    final PositionFunctionChart chartView,
                                    final PositionFunctionModel data,
                                    int dataSize,
                                    final boolean dataModel,
                                    final int dataIndex,
                                    final int functionIndex,
                                    final String fieldName, String valStr) {
        View innerView = LayoutInflater.from(mContext).inflate(R.layout.list_position_function_item, flexView, false);
        TextView tvTitle = innerView.findViewById(R.id.tv_function_title);
        TextView tvValue = innerView.findViewById(R.id.tv_function_content);
        //列数，根据布局不同，列数会不同
        int n = 0;
        // Style 1 uses 4 centred columns, except that a main list of 1 to 4 items uses exactly
        // that many columns so it fills the row. Style 2 uses 3 columns, or 2 for the main list,
        // and any other style uses 4. dataSize is at least 1 for main tiles because convert only
        // calls this inside a loop over a non-empty list, so n is never 0.
        if (data.getStyle() == 1) {
            n = 4;
            if (dataSize <= 4 && dataModel) {
                n = dataSize;
            }
            tvTitle.setGravity(Gravity.CENTER);
            tvValue.setGravity(Gravity.CENTER);
        } else if (data.getStyle() == 2) {
            n = 3;
            if (dataModel) {
                n = 2;
            }
        } else {
            n = 4;
        }
        //间距个数
        int dn = n - 1;

        final String title = fieldName;
        tvTitle.setText(title);
        // Numeric strings are reformatted with StringUtils.formatNumber. A value that passes the
        // check but fails Float.parseFloat falls back to the raw text.
        try {
            if (RegexUtils.isNumeric(valStr))
                tvValue.setText(StringUtils.formatNumber(Float.parseFloat(valStr)));
            else
                tvValue.setText(valStr);
        } catch (Exception ex) {
            tvValue.setText(valStr);
        }

        // A tile is highlighted only while the extended panel is open and the tile matches the
        // model's current selection by list (curDataModel) and by index (curDataIndex).
        final boolean active = data.isShowExtFunction && data.curDataModel == dataModel && data.curDataIndex == functionIndex;

        tvTitle.setTextColor(active ? data.colorResA : Color.parseColor("#ADADAD"));
        tvTitle.setTypeface(active ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvValue.setTextColor(active ? data.colorResA : Color.parseColor("#333333"));
        tvValue.setTypeface(active ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the chart into its loading text and records the new selection on every
                // model that shares this role code. It then tells the owning view and opens the
                // panel, and showExtFunction rebinds all rows so convert can load the series for
                // the new selection.
                chartView.setChartTxt("数据加载中...");
                chartView.clearData();
                for (PositionFunctionModel model : getData()) {
                    if (model.roleCode.equals(data.roleCode)) {
                        model.setChartPoints(dataModel, functionIndex, title);
                    }
                }
                mFunctionView.setChartPoints(dataIndex, dataModel, functionIndex);
                showExtFunction(data, true, dataIndex);
            }
        });

        // Subtracts a 6dp gap for each of the dn spaces between tiles plus DimenUtils.dp20, then
        // divides by n, rounding down. For example, B = 1032, n = 4, 6dp = 18px and dp20 = 60px
        // give (1032 - 54 - 60) / 4 = 229.
        int itemWidth = !dataModel ?
                (flexLayoutWidthB - dn * DimenUtils.dp2px(6f) - DimenUtils.dp20) / n :
                (flexLayoutWidthA - dn * DimenUtils.dp2px(6f) - DimenUtils.dp20) / n;

        flexView.addView(innerView, new FlexboxLayout.LayoutParams(itemWidth, FlexboxLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Requests one role's business summary and writes it to the model. With a blank key it fills
     * the main list (isloadDatas true) or the extended list (false); with a non-blank key it
     * stores a chart series under that key. Every outcome that does not return early records
     * isError and errorStr and calls setData(pos, data), so the row rebinds with the new state.
     */
    private void roleBusinessSummaryInfo(final PositionFunctionModel data, final int pos, final boolean isloadDatas, final String key) {
        EMSAPIBusiHelper.getInstance().RoleBusinessSummaryInfo((Activity) mFunctionView.getContext(), data.roleCode, data.timeFrame, isloadDatas, key, new ResultCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                // When BusHelper reports that the request may not resume, the response is dropped
                // and the model is left unchanged.
                if (!BusHelper.IsCanResumeRequest()) {
                    return;
                }
                String err;
                boolean isError = true;
                if (resultObj instanceof JResult) {
                    try {
                        final JResult result = (JResult) resultObj;
                        if (result.isOk()) {
                            // ResponseData is serialized back to JSON and parsed with fastjson
                            // into PositionFunctionItemData.
                            final PositionFunctionItemData d = JSON.parseObject(result.ResponseData.toJSONString(), PositionFunctionItemData.class);
                            if (d.getDatas() != null) {
                                if (isloadDatas) {
                                    if (StringUtils.isBlank(key)) {
                                        // An empty main list becomes the "暂无数据" error, and the
                                        // row is rebound to show it.
                                        if (d.getDatas().getDataList().size() == 0) {
                                            data.isError = true;
                                            data.errorStr = "暂无数据";
                                            PositionFunctionAdapter.this.setData(pos, data);
                                            return;
                                        } else {
                                            data.functionDatas = d.getDatas();
                                        }
                                    } else {
                                        // Chart series are stored the same way whichever list flag
                                        // was passed.
                                        data.setFunctionChartDatas(key, d.getDatas().getDataList());
                                    }

                                } else {
                                    if (StringUtils.isBlank(key)) {
                                        data.functionExtDatas = d.getDatas();
                                    } else {
                                        data.setFunctionChartDatas(key, d.getDatas().getDataList());
                                    }
                                }
                            } else {
                                // Missing Datas is an error for the main list. A missing chart
                                // series is stored as empty. For the extended list it shows a
                                // toast and stores an empty list, so it is not requested again.
                                if (!StringUtils.isBlank(key)) {
                                    data.setFunctionChartDatas(key, new ArrayList<>());
                                } else if (isloadDatas) {
                                    data.isError = true;
                                    data.errorStr = "暂无数据";
                                    PositionFunctionAdapter.this.setData(pos, data);
                                    return;
                                } else {
                                    ToastUtils.showLongToast("暂无扩展数据");
                                    data.functionExtDatas = new PositionFunctionItemData.FunctionItemData();
                                }
                            }
                            // Reached for every OK result that did not return early, including a
                            // missing chart series and a missing extended list.
                            err = "";
                            isError = false;
                        } else {
                            // A non-OK result keeps the server message as the error text. An
                            // exception during parsing uses its message, and a result that is not
                            // a JResult uses the fixed conversion-failure text.
                            err = result.ResponseMessage;
                        }
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                        err = ex.getMessage();
                    }
                } else {
                    err = "数据转换失败";
                }
                // An error recorded here makes convert show the retry view for this row instead of
                // its tiles.
                data.isError = isError;
                data.errorStr = err;
                PositionFunctionAdapter.this.setData(pos, data);
            }

            @Override
            public void onError(Object errObj) {

            }
        });
    }

    /**
     * Sets the model's panel flag, tells the owning view to open or close its function area, and
     * rebinds every row. Rebinding runs the staged loading in convert for any row whose panel is
     * now open.
     */
    private void showExtFunction(PositionFunctionModel model, boolean isShow, int dataPos) {
        boolean isShowExtFunction = model.isShowExtFunction;
        model.isShowExtFunction = isShow;
        mFunctionView.openFunction(isShow);
        //更新功能数据
        notifyDataSetChanged();
    }

    /**
     * Shows the spinner when isLoading is true, otherwise hides the whole load view.
     */
    private void showLoading(PositionFunctionLoadView v, boolean isLoading) {
        if (isLoading) {
            v.showLoading();
        } else {
            v.hide();
        }
    }

    /**
     * Rebuilds the whole row from the model on every bind, then issues whichever request the model
     * still needs, and each request's setData brings the row back here. An exception is caught and
     * printed so that one bad row does not abort binding.
     */
    @Override
    protected void convert(BaseViewHolder helper, PositionFunctionModel data) {
        try {
            // Captured at bind time and used by the click and retry callbacks as the row position
            // passed to setData.
            final int layoutPos = helper.getLayoutPosition();
            helper.setText(R.id.tv_role_name, data.roleName);

            helper.setText(R.id.tv_function_date, data.getDataTime());
            helper.setBackgroundRes(R.id.tv_function_date, data.roleColorRes);

            helper.setOnClickListener(R.id.tv_role_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFunctionView.roleSetting();
                }
            });
            helper.setGone(R.id.tv_role_setting, true);

            helper.setOnClickListener(R.id.tv_role_arrow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow toggles the panel flag of this row's model.
                    showExtFunction(data, !data.isShowExtFunction, layoutPos);
                }
            });

            YTIcoTextView tvArrow = helper.getView(R.id.tv_role_arrow);
            // The arrow's rotation follows getOpenExtPanel: 90 degrees when true, 270 when false.
            tvArrow.setRotation(data.getOpenExtPanel() ? 90 : 270);

            FlexboxLayout flowLayoutA = helper.getView(R.id.flow_layout_a);
            // Row views are recycled, so both grids are emptied before tiles are added again;
            // otherwise tiles from an earlier bind would remain.
            flowLayoutA.removeAllViews();
            FlexboxLayout flowLayoutB = helper.getView(R.id.flow_layout_b);
            flowLayoutB.removeAllViews();

            final PositionFunctionChart chartView = helper.getView(R.id.pf_chart_view);
            // The chart is reset to its loading text and emptied on each bind, and a stored series
            // is drawn again further down.
            chartView.setChartTxt("数据加载中...");
            chartView.clearData();


            helper.setGone(R.id.pf_chart_view, data.getOpenExtPanel());

            PositionFunctionLoadView loadView = helper.getView(R.id.pfl_first);
            // The extended grid and the chart show only while the panel is open and the row has no
            // error.
            UiUtils.setVisible(flowLayoutB, !data.isError && data.isShowExtFunction);
            UiUtils.setVisible(chartView, !data.isError && data.isShowExtFunction);

            // On error the load view shows the message with a retry hint. Tapping it requests the
            // main list again, and the load view switches itself to its spinner.
            if (data.isError) {
                loadView.showError(String.format("%s\n点击重新加载", data.errorStr), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新加载数据
                        roleBusinessSummaryInfo(data, layoutPos, true, "");
                    }
                });
            } else {
                //功能列表项数量
                final int fdCount = data.functionDatas != null && data.functionDatas.getDataList().size() > 0 ? data.functionDatas.getDataList().size() : 0;
                final int fedCount = data.getFunctionExtDatas() != null && data.getFunctionExtDatas().getDataList().size() > 0 ? data.getFunctionExtDatas().getDataList().size() : 0;

                // Everything in this branch needs a non-empty main list. Otherwise the main list
                // is requested; an empty response becomes the error state, so the request is not
                // issued again on the next bind.
                if (fdCount > 0) {
                    //填充功能列表信息
                    int n = 0;
                    if (data.functionDatas != null) {
                        for (PositionFunctionItemData.FunctionItemData.ItemData v : data.functionDatas.getDataList()) {
                            // Main tiles are numbered 0, 1, 2… in list order, and that index is
                            // what a tile's selection check compares with curDataIndex.
                            createFunctionItem(flowLayoutA, chartView, data, fdCount, true, layoutPos, n, v.FieldName, v.Value);
                            n += 1;
                        }
                    }
                    if (data.getFunctionExtDatas() != null) {
                        n = 0;
                        for (PositionFunctionItemData.FunctionItemData.ItemData v : data.getFunctionExtDatas().getDataList()) {
                            String fieldName = v.FieldName;
                            String valStr = v.Value;

                            try {
                                // Extended items with a blank field name are skipped and take no
                                // index, so n counts only the tiles shown. An exception while
                                // building one tile is logged and the remaining tiles still
                                // render.
                                if (!StringUtils.isBlank(fieldName)) {
                                    createFunctionItem(flowLayoutB, chartView, data, fedCount, false, layoutPos, n, fieldName, valStr);
                                    n += 1;
                                }
                            } catch (Exception ex) {
                                LogUtils.logException(ex);
                            }

                        }
                    } else {
                        // The extended list is fetched only while the panel is open and the list
                        // has not been loaded yet.
                        if (data.isShowExtFunction && data.getFunctionExtDatas() == null) {
                            //加载扩展功能服务
                            roleBusinessSummaryInfo(data, layoutPos, false, "");
                        }
                    }

                    // chartKey is passed as the request key when no series is stored.
                    String chartKey = data.getChartPoints();
                    List<PositionFunctionItemData.FunctionItemData.ItemData> edDatas = data.getFunctionChartDatas();
                    int entrySize = 0;
                    if (edDatas != null) {
                        if (edDatas.size() > 0) {
                            // labels holds every item's DateRegion by index, and entries uses the
                            // same index as x, so the axis formatter can find a point's label from
                            // its x value. Items with a blank DateRegion get no point but keep
                            // their slot; for example, regions A, blank, C give points at x = 0
                            // and x = 2. A Value that fails Float.parseFloat ends the loop, and
                            // the points built so far are kept.
                            String labels[] = new String[edDatas.size()];
                            ArrayList<Entry> entries = new ArrayList<>();
                            try {
                                for (int i = 0, size = edDatas.size(); i < size; i++) {
                                    PositionFunctionItemData.FunctionItemData.ItemData v = edDatas.get(i);
                                    labels[i] = v.DateRegion;
                                    if (!StringUtils.isBlank(v.DateRegion)) {
                                        entries.add(new Entry(i, Float.parseFloat(v.Value)));
                                    }
                                }
                            } catch (Exception ex) {
                                LogUtils.logException(ex);
                            }
                            entrySize = entries.size();
                            // Labels are set before the data because the chart's axis formatter
                            // indexes them by x.
                            if (entrySize > 0) {
                                chartView.setValueFormatter(labels);
                                chartView.setData(entries, data.chartPointTitle);
                            }
                        }
                        // A series that yields no points, including an empty one, shows the
                        // no-chart-data text instead.
                        if (entrySize == 0) {
                            chartView.setChartTxt("暂无图表数据");
                            chartView.clearData();
                        }
                    } else {
                        // The series is fetched only when the panel is open, the extended list is
                        // loaded and no series is stored; curDataModel is passed as the list flag.
                        if (data.isShowExtFunction && data.getFunctionExtDatas() != null && data.getFunctionChartDatas() == null) {
                            //加载扩展功能服务
                            roleBusinessSummaryInfo(data, layoutPos, data.curDataModel, chartKey);
                        }
                    }
                } else {
                    //加载主要功能服务
                    roleBusinessSummaryInfo(data, layoutPos, true, "");
                }

                // The spinner stays up while the main list is still null, and the load view is
                // hidden once the list exists.
                showLoading(loadView, data.functionDatas == null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
