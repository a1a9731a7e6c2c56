/*
 * Holds the display state for one card, which pairs a role with a time frame: the role's identity,
 * two colour values, the selected chart point and the chart lists stored under each point.
 * setFunctionChartDatas stores chart data under point keys such as "A1". getFunctionChartDatas
 * reads it back using the key that getChartPoints returns. Chart and extension data are handed out
 * only while isShowExtFunction is set, and the owning view sets that flag on every card at once.
 * When no point has been chosen, getChartPoints falls back to "A1" and records that choice in the
 * model.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.positionFunctionView.PositionFunctionItemData.FunctionItemData;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PositionFunctionModel {
    public String roleCode;
    public String roleName;
    public String rolePurview;
    public int roleColorRes;
    public int colorResA;
    public int colorResB;
    public String timeFrame;
    public FunctionItemData functionDatas = null;
    public FunctionItemData functionExtDatas = null;
    /**
     * Maps a chart point key to its list, keeping insertion order. It stays null until the first
     * list is stored.
     */
    private LinkedHashMap<String, List<FunctionItemData.ItemData>> chartsDataDictionary;
    public String chartPoint;
    public String chartPointTitle;
    /**
     * True selects series "A" and false selects series "B" when chartPoint is built.
     */
    public boolean curDataModel;
    /**
     * Zero-based. chartPoint shows it one-based.
     */
    public int curDataIndex;
    public boolean isError = false;
    public String errorStr;

    public boolean isShowExtFunction;
    public boolean isShowCharts;

    public PositionFunctionModel(String roleCode, String roleName, String rolePurview, int roleColorRes,
                                 String timeFrame, int colorResA, int colorResB) {
        this.roleCode = roleCode;
        this.roleName = roleName;
        this.rolePurview = rolePurview;
        this.roleColorRes = roleColorRes;
        this.timeFrame = timeFrame;
        this.colorResA = colorResA;
        this.colorResB = colorResB;
    }

    /**
     * Puts a window label chosen by timeFrame in front of the title. A frame other than "Day",
     * "Week" or "Month" adds an empty prefix, so the title is kept as given.
     */
    private void setCharTitle(String title) {
        String checkName = "";
        if ("Day".equals(timeFrame)) {
            checkName = "5天内";
        } else if ("Week".equals(timeFrame)) {
            checkName = "5周内";
        } else if ("Month".equals(timeFrame)) {
            checkName = "5月内";
        }
        chartPointTitle = checkName + title;
    }

    public void setFunctionChartDatas(String point, List<FunctionItemData.ItemData> list) {
        // The map is created on first use. Storing a list under a point that already exists
        // replaces the earlier list.
        if (chartsDataDictionary == null) chartsDataDictionary = new LinkedHashMap<>();
        chartsDataDictionary.put(point, list);
    }

    public void setFunctionChartDatas() {
    }

    public void setChartPoints(boolean curDataModel, int curDataIndex, String title) {
        this.curDataModel = curDataModel;
        this.curDataIndex = curDataIndex;
        this.setCharTitle(title);
        // For example, curDataModel false with curDataIndex 2 gives "B3", and true with 0 gives
        // "A1".
        chartPoint = String.format("%s%s", (curDataModel ? "A" : "B"), (curDataIndex + 1));
    }

    public String getChartPoints() {
        // A null or blank point resets the selection to the first entry of series A. The title
        // comes from the first field of functionDatas when that list has entries; otherwise
        // chartPointTitle is left as it was.
        if (StringUtils.isBlank(chartPoint)) {
            curDataModel = true;
            curDataIndex = 0;
            if (functionDatas != null && functionDatas.DataList.size() > 0) {
                this.setCharTitle(functionDatas.DataList.get(0).FieldName);
            }
            chartPoint = "A1";
        }
        return chartPoint;
    }

    /**
     * 是否打开扩展面板
     */
    public boolean getOpenExtPanel() {
        return isShowExtFunction;
    }

    public FunctionItemData getFunctionExtDatas() {
        if (isShowExtFunction) return functionExtDatas;
        return null;
    }

    /**
     * 当前数据
     */
    public List<FunctionItemData.ItemData> getFunctionChartDatas() {
        if (isShowExtFunction) {
            // The lookup goes through getChartPoints, so an unset point resolves to "A1" and also
            // resets curDataModel and curDataIndex.
            return chartsDataDictionary != null ? chartsDataDictionary.get(getChartPoints()) : null;
        }
        return null;
    }

    /**
     * 数据时间
     */
    public String getDataTime() {
        // For "Day", returns the two-digit day of the month of the current date, for example "07".
        // A frame that is not recognised gives an empty string.
        if ("Day".equals(timeFrame)) {
            return DateUtils.formatWithPattern(new Date(), "dd");
        } else if ("Week".equals(timeFrame)) {
            return "本周";
        } else if ("Month".equals(timeFrame)) {
            return "本月";
        }
        return "";
    }

    public int getStyle() {
        // Only the four codes in the second group give style 2. Every other code, including null,
        // gives 1, so the first check returns the same value as the fallback.
        if ("14600".equals(roleCode) ||
                "14650".equals(roleCode) ||
                "18600".equals(roleCode) ||
                "12000".equals(roleCode) ||
                "12010".equals(roleCode) ||
                "12020".equals(roleCode) ||
                "12030".equals(roleCode) ||
                "12040".equals(roleCode)) {
            return 1;
        }
        if ("11000".equals(roleCode) ||
                "11010".equals(roleCode) ||
                "11020".equals(roleCode) ||
                "11030".equals(roleCode)) {
            return 2;
        }
        return 1;
    }
}
