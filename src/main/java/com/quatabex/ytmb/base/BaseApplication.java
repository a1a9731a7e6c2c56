/*
 * Application subclass that sets up app-wide libraries when the process starts. attachBaseContext
 * installs MultiDex first. onCreate stores the static context and starts AppLifecycle in every
 * process, but only the main process gets logging, the crash guard, HTTP, the image loader, the
 * WebView cache and LoadSir, with elapsed milliseconds logged between steps. Several steps are
 * handed to SingletonAppExecutors, so onCreate returns before they finish. initPrivacySDK starts
 * the analytics and upgrade SDKs; onCreate does not call it, and it reads the static context, so
 * it has to run after onCreate.
 */
package com.quatabex.ytmb.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.kingja.loadsir.core.LoadSir;
import com.mob.MobSDK;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.callback.EmptyErrorCallback;
import com.quatabex.ytmb.base.callback.LoadingCallback;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.AlbumImageLoader;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StorageUtils;
import com.quatabex.ytmb.util.crash.CrashHandler;
import com.quatabex.ytmb.util.crash.CrashListener;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Locale;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class BaseApplication extends Application {
    /**
     * Set in onCreate and read by the static SDK initializers, which therefore need onCreate to
     * have run first.
     */
    public static Context context;
    private void initImageLoader(){
        ImageLoaderConfiguration.Builder builder =
            new ImageLoaderConfiguration.Builder(AppLifecycle.getAppContext());
        // Caps decoded images kept in memory and in the disk cache at 480x800, and limits the
        // memory cache to 10% of the available memory.
        builder.memoryCacheExtraOptions(480, 800);
        builder.diskCacheExtraOptions(480, 800, null);
        builder.taskExecutorForCachedImages(
            DefaultConfigurationFactory.createExecutor(3, 10, QueueProcessingType.FIFO));
        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCacheSizePercentage(10);

        // If the image cache directory cannot be obtained, the exception is printed and the
        // builder gets no explicit disk cache; the rest of the setup still runs.
        try {
            builder.diskCache(new UnlimitedDiskCache(StorageUtils.getImageCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        ImageLoader.getInstance().init(builder.build());

        // Album is set up after ImageLoader on the same thread, with AlbumImageLoader as its
        // loader and the device's default locale.
        Album.initialize(AlbumConfig.newBuilder(this)
            .setAlbumLoader(new AlbumImageLoader())
            .setLocale(Locale.getDefault())
            .build());
    }
    public static void initPrivacySDK(){
        initUmengSDK();
        initTencentSDK();
    }
    public static void initTencentSDK(){
        // Only sets the Beta upgrade fields, on the network IO executor, so they take effect only
        // once that task has run.
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                try{
                    Beta.upgradeDialogLayoutId = R.layout.layout_upgrade_dialog;
                    Beta.tipsDialogLayoutId = R.layout.layout_tips_dialog;
                    Beta.largeIconId = R.mipmap.mipush_notification;
                    Beta.smallIconId = R.mipmap.mipush_small_notification;
                    Beta.autoDownloadOnWifi = true;
                    Beta.enableNotification = true;
                    Beta.enableHotfix = false;
                    Beta.autoInit = true;
                    Beta.autoCheckUpgrade = true;
                    // 3 * 1000, that is 3000, the delay value given to Beta before it starts.
                    Beta.initDelay = 3 * 1000;
                    Beta.showInterruptedStrategy = true;
                    // Downloaded upgrade packages go to the public Downloads directory.
                    Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                        @Override
                        public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                            try{
                                final FragmentActivity activity = (FragmentActivity)context;
                                // When upgradeType is 2 the close control is hidden; otherwise it
                                // finishes the hosting activity with no exit animation, since
                                // overridePendingTransition(0, 0) suppresses it.
                                if (upgradeInfo.upgradeType == 2) {
                                    view.findViewById(R.id.ll_close).setVisibility(View.GONE);
                                } else {
                                    view.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.finish();
                                            activity.overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                            }catch (Exception e){
                                // A failed cast of the context or a missing ll_close view is only
                                // logged, so the dialog still appears.
                                LogUtils.logException(e);
                            }
                        }

                        @Override
                        public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                        }

                        @Override
                        public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                        }

                        @Override
                        public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                        }

                        @Override
                        public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                        }

                        @Override
                        public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                        }
                    };
                }catch (Exception e){
                    LogUtils.logException(e);
                }
            }
        });

    }
    public static void initUmengSDK() {
        // Runs MobSDK and UMConfigure initialization on a background executor, using the static
        // context.
        SingletonAppExecutors.getInstance().networkIO().execute(()-> {
            MobSDK.submitPolicyGrantResult(true, null);
            MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");

            UMConfigure.getOaid(context, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    // The OAID arrives asynchronously and is stored in CacheHelper; nothing here
                    // waits for it.
                    CacheHelper.getInstance().setOAID(oaid);
                }
            });
        });
    }

    public static void initBaiDuSdk() {
    }


    public void initRongIM() {
    }

    public void initAlbum() {
        // Moves image loader and Album setup onto the disk IO executor, so onCreate does not wait
        // for it.
        SingletonAppExecutors.getInstance().diskIO().execute(()->{
            initImageLoader();
        });
    }
    public void initCockroach() {
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Captures the handler that was the default before CrashHandler is installed, so a
                // black screen can still be passed on to it below.
                final Thread.UncaughtExceptionHandler sExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                // 安装全局异常防护罩
                CrashHandler.install(new CrashListener() {
                    @Override
                    protected void onUncaughtException(Thread thread, Throwable throwable) {
                        // Uncaught exceptions are logged under the AndroidRuntime tag with the
                        // thread name, and the handler given to CrashHandler.install does nothing
                        // more with them.
                        Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
                    }

                    @Override
                    protected void onSafeModeEntered() {

                    }

                    @Override
                    protected void onExceptionCaught(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onBlackScreen(Throwable throwable) {
                        Thread thread = Looper.getMainLooper().getThread();
                        Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
                        // Forwards a black-screen crash to the previous default handler with the
                        // main thread and a new RuntimeException, so it goes through the same
                        // handling as an ordinary crash.
                        sExceptionHandler.uncaughtException(thread, new RuntimeException("black screen"));
                    }

                });

            }
        });

    }

    public void initLoadSir() {
        // Registers the empty/error and loading callbacks; LoadingCallback is the default, so a
        // newly registered LoadSir service starts out in its loading state.
        LoadSir.beginBuilder()
            .addCallback(new EmptyErrorCallback())
            .addCallback(new LoadingCallback())
            .setDefaultCallback(LoadingCallback.class)
            .commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(base);
    }

    private void initExtras() {
    }

    public final void initLog(){
        LogUtils.initLogger();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        long startCurrentTimeMillis = System.currentTimeMillis();
        context = this;
        AppLifecycle.init(this);

        // Processes other than the main one skip all of the setup below and only log the total
        // time.
        if( DeviceInfoUtils.isMainProcess()) {
            initLog();
            // Each marker logs the milliseconds since onCreate began. For example, if
            // initCockroach takes 4 ms, the B value is about 4 more than A; the tasks it posts run
            // later and are not counted.
            LogUtils.logObject("初始化完毕耗时A" + (System.currentTimeMillis() - startCurrentTimeMillis));
            initCockroach();
            LogUtils.logObject("初始化完毕耗时B" + (System.currentTimeMillis() - startCurrentTimeMillis));
            HttpHelper.init(this);
            LogUtils.logObject("初始化完毕耗时D" + (System.currentTimeMillis() - startCurrentTimeMillis));
            initAlbum();
            LogUtils.logObject("初始化完毕耗时E" + (System.currentTimeMillis() - startCurrentTimeMillis));
            initWebview();
            LogUtils.logObject("初始化完毕耗时F" + (System.currentTimeMillis() - startCurrentTimeMillis));
            LogUtils.logObject("初始化完毕耗时H" + (System.currentTimeMillis() - startCurrentTimeMillis));
            initLoadSir();
            LogUtils.logObject("初始化完毕耗时J" + (System.currentTimeMillis() - startCurrentTimeMillis));
            LogUtils.logObject("初始化完毕耗时L" + (System.currentTimeMillis() - startCurrentTimeMillis));
            initExtras();
        }
        LogUtils.logObject("初始化完毕耗时" + (System.currentTimeMillis() - startCurrentTimeMillis));
    }

    public void initWebview() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // WebView resources are cached in a subfolder of the app's private cache directory.
        File cachePath = new File(getCacheDir(), "yt_cache_path_name");
        builder
            .setCachePath(cachePath)
            .setCacheSize(1024 * 1024 * 300)
            .setConnectTimeoutSecond(20)
            .setReadTimeoutSecond(20)
            .setCacheType(CacheType.FORCE);
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // ttf is removed from both this instance's extension list and the global one, so font
        // files are not cached.
        cacheExtensionConfig.removeExtension("ttf");
        CacheExtensionConfig.removeGlobalExtension("ttf");
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        builder.setResourceInterceptor(new ResourceInterceptor() {
            @Override
            public boolean interceptor(String url) {
                LogUtils.logObject("资源路径" + url);
                // Every resource URL is logged and true is returned, so no URL is filtered out by
                // this interceptor.
                return true;
            }
        });
        // Debug output follows AppLifecycle.isDebugEnabled().
        builder.setDebug(AppLifecycle.isDebugEnabled());
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }
}
