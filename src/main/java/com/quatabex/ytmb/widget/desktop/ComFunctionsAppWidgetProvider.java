/*
 * Runs the home-screen widget: each update reloads the function list from the cache into a static
 * list, switches between the grid and an empty state, and binds the grid to
 * ComFunctionsAppWidgetAdapter, which reads the same list. Taps on grid cells come back to this
 * provider as ACTION_FUNCTION_CLICK broadcasts carrying the cell's index. onReceive reloads the
 * list, stores the chosen item in the cache and opens the main screen.
 */
package com.quatabex.ytmb.widget.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.HomeCommonFunctionDatas;
import com.quatabex.ytmb.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ComFunctionsAppWidgetProvider extends AppWidgetProvider{
    /**
     * Shared with ComFunctionsAppWidgetAdapter, which reads it through getDatas; loadData replaces
     * the whole list instead of editing it.
     */
    private static List<FunctionItem> Datas;

    public static final String ACTION_FUNCTION_CLICK = "com.quatabex.ytmb.widget.function.click";

    /**
     * Never returns null: it creates an empty list on first use.
     */
    public static List<FunctionItem> getDatas(){
        if (Datas == null) {
            Datas = new ArrayList<>();
        }
        return Datas;
    }

    private static RemoteViews getRemoteViews(Context context){
        return new RemoteViews(context.getPackageName(), R.layout.app_widget_function_layout);
    }

    /**
     * Starts from an empty list, so a missing cache entry or a thrown exception leaves the widget
     * empty instead of holding stale items.
     */
    private void loadData(){
        try{
            Datas = new ArrayList<>();
            HomeCommonFunctionDatas functionDatas = CacheHelper.getInstance().getHomeCommonFunctionDatas();
            if(functionDatas != null && functionDatas.Datas != null){
                Datas = functionDatas.Datas;
            }
        }catch (Exception e){
            LogUtils.logException(e);
        }
        LogUtils.logObject("特殊数据B" + Datas);
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if(context == null){
            return;
        }
        try {
            loadData();
            for (int appWidgetId : appWidgetIds) {
                RemoteViews rv = getRemoteViews(context);
                // Any item shows the grid and hides the empty text and the open-app button; zero
                // items does the reverse.
                boolean success = getDatas().size() >= 1;
                rv.setViewVisibility(R.id.tv_empty_txt, success ? View.GONE : View.VISIBLE);
                rv.setViewVisibility(R.id.btn_open_app, success ? View.GONE : View.VISIBLE);
                rv.setViewVisibility(R.id.gv_function, success ? View.VISIBLE : View.GONE);
                Intent openAppIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                PendingIntent mAppPendingIntent = PendingIntent.getActivity(context, 0, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(R.id.btn_open_app, mAppPendingIntent);
                //绑定Remoteviewservice
                Intent intent = new Intent(context, ComFunctionsAppWidgetAdapter.class);
                // Backs the grid with the adapter service, which builds each cell from Datas.
                rv.setRemoteAdapter(R.id.gv_function,intent);
                //窗口小部件的分项项目点击事件
                Intent toastIntent = new Intent();
                toastIntent.setComponent(new ComponentName(context,ComFunctionsAppWidgetProvider.class));
                toastIntent.setAction(ACTION_FUNCTION_CLICK);
                toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Putting the intent's own URI in its data makes each widget's intent differ by
                // more than extras, which intent matching ignores, so the broadcasts stay
                // separate; using appWidgetId as the request code serves the same end.
                toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
                // FLAG_MUTABLE lets each cell's fill-in intent add its data_index to this
                // template.
                PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,  toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                rv.setPendingIntentTemplate(R.id.gv_function,toastPendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, rv);
                // Tells the grid to fetch its cells again so they match the freshly loaded list.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,R.id.gv_function);
            }
        } catch (Exception e){
            LogUtils.logException(e);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Reloads on every broadcast, so a click resolves its index against the cached list even
        // when the static list is empty in a fresh process.
        loadData();
        if (!TextUtils.isEmpty(action) && action.equals(ACTION_FUNCTION_CLICK)) {
            try {
                // A missing index falls back to 0; an index past the end of the list throws and is
                // only logged.
                int index = intent.getIntExtra("data_index",0);
                FunctionItem functionItem = getDatas().get(index);
                CacheHelper.getInstance().setDeskTopComFunctionData(functionItem);
                Navigator.openMain(context);
            }catch (Exception e){
                LogUtils.logException(e);
            }
        }
        // Passes the standard widget broadcasts on to onUpdate and the other callbacks.
        super.onReceive(context, intent);
    }

}
