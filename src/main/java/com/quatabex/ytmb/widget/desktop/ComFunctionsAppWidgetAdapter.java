/*
 * Supplies the grid cells of the home-screen widget: the service hands out a factory that builds
 * one RemoteViews per entry of ComFunctionsAppWidgetProvider's static list, showing its name and
 * an icon fetched by URL. For each cell the factory posts the image load to the main thread and
 * then polls until a load listener signals the end, with the bitmap passed back through a shared
 * field. Each cell gets a fill-in intent carrying its index, which completes the provider's click
 * template so that a tap reaches the provider with "data_index".
 */
package com.quatabex.ytmb.widget.desktop;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.util.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ComFunctionsAppWidgetAdapter extends RemoteViewsService{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this,intent);
    }

    private class GridRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * Carries the loaded icon from the listener on the main thread to the waiting getViewAt
         * call; it is cleared after each cell so a failed load never reuses the previous icon.
         */
        private Bitmap mBitmap;
        private Context mContext;
        private int mAppWidgetId;
        /**
         * True for a position once its icon load has ended in any way; the map is synchronized
         * because the main thread writes it while getViewAt polls it from another thread.
         */
        private Map<Integer, Boolean> flags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

        /**
         * Posts image loads to the main looper, where the loader and its listener run.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        private GridRemoteViewsFactory(Context context, Intent intent) {
            this.mContext = context;
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // Reads the provider's static list live, so the count follows whatever loadData last
            // stored.
            return ComFunctionsAppWidgetProvider.getDatas().size();
        }

        @Override
        public RemoteViews getViewAt(final int position) {
            if (mContext == null) {
                return null;
            }
            try {
                final RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.app_widget_function_item);
                // With an empty list the cell comes back without a name, an icon or a click
                // intent.
                if(ComFunctionsAppWidgetProvider.getDatas().size() > 0){
                    final FunctionItem functionItem = ComFunctionsAppWidgetProvider.getDatas().get(position);
                    rv.setTextViewText(R.id.iv_function_name, functionItem.Name);
                    // Reset before posting, so the loop below waits for this load and not for a
                    // flag left over from an earlier call.
                    flags.put(position, false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadImage(functionItem.IconUrl,
                                    new SimpleImageLoadingListener(){

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            // A failure still ends the wait, leaving mBitmap null
                                            // so the cell keeps the image from its layout.
                                            flags.put(position, true);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                            mBitmap = loadedImage;
                                            flags.put(position, true);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            flags.put(position, true);
                                        }
                                    });
                        }
                    });
                    // Block until the image load on the main thread has finished
                    while (!flags.get(position)) {
                        // Checks every 100 ms; the wait ends only when the failed, complete or
                        // cancelled callback sets the flag, since onLoadingStarted leaves it
                        // false.
                        SystemClock.sleep(100);
                    }
                    flags.put(position, false);
                    if (mBitmap != null) {
                        rv.setImageViewBitmap(R.id.iv_function_ico, mBitmap);
                    }
                    mBitmap = null;
                    // The index rides in the fill-in intent and is merged into the provider's
                    // template, whose onReceive reads "data_index" to pick the item.
                    Intent fillInIntent = new Intent().putExtra("data_index", position);
                    rv.setOnClickFillInIntent(R.id.widget_list_item_layout, fillInIntent);
                }
                return rv;
            } catch (Exception e) {
                // An index beyond the current list, for example after the list shrank, lands here,
                // and the cell comes back null.
                LogUtils.logException(e);
            }
            return null;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, and hasStableIds below reports them as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
