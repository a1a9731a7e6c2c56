/*
 * Tracks the app's activities so that other code can find the top one and finish one, several or
 * all of them. A stack of weak references is filled by push from AppLifecycle's create callback
 * and trimmed by finishActivity from its destroy callback. findTopActivity first asks
 * AppLifecycle's recency list, then reads the platform's ActivityThread records by reflection, and
 * only then falls back to this stack. Every removal during iteration goes through the iterator,
 * and cleared references are pruned whenever a method walks the stack.
 */
package com.quatabex.ytmb.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * class：ActivityStack
 * description：管理Activity堆栈
 */

public class ActivityStack {
    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * Creates the single instance lazily. The outer null check skips locking once the instance
     * exists. The inner check, under the class lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 获取栈顶Activity
     *
     * @return Activity
     */
    public static Activity findTopActivity() {
        // Tries three sources in order and returns from the first that yields an activity. If none
        // does, the result is the last activity on this stack, or null.
        Activity topActivity = null;
        try {
            // peekLast returns null on an empty list instead of throwing, so an empty list falls
            // through to the reflective lookup.
            topActivity = AppLifecycle.getActivityList().peekLast();
            if (topActivity != null) {
                return topActivity;
            }
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = atClass.getMethod("currentActivityThread");
            // currentActivityThread is a static method, so invoke takes null as its target.
            Object realActivityThread = currentActivityThreadMethod.invoke(null);
            Field activitiesField = atClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            //noinspection unchecked
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(realActivityThread);
            if (activities == null) {
                return null;
            }
            // Picks the first record whose paused flag is false. When several records are
            // unpaused, the map's iteration order decides which one is returned.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    topActivity = (Activity) activityField.get(activityRecord);
                    //保存activity，激活字段
                    AppLifecycle.trackActivity(topActivity);
                    return topActivity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached when one of the caught reflection exceptions occurs, when mActivities is null,
        // or when every record is paused.
        return getInstance().getCurrentActivity();
    }

    /**
     * Stays null until the first push, which is why every method checks it before use.
     */
    private Stack<WeakReference<Activity>> activities;

    /**
     * description：将activity加入栈
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        // Stack.add appends at the end, just as push would, so lastElement is always the newest
        // entry.
        activities.add(new WeakReference<>(activity));
    }

    /**
     * description：删除已经被销毁的activity
     */
    public void removeFinishedActivities() {
        if (activities != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the stack.
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * description：获取当前activity（堆栈中最后一个压入的）
     */
    public Activity getCurrentActivity() {
        // Pruning first means a collected activity on top does not hide a live one beneath it.
        removeFinishedActivities();
        if (activities != null && !activities.isEmpty()) {
            return activities.lastElement().get();
        }
        return null;
    }

    /**
     * Notifies the analytics SDK while the process is still alive, then finishes every activity
     * before ending the process. Any exception is only printed.
     */
    public void exitApp(Context context) {
        try {
            if (context != null) {
                //通知友盟即将结束进程
                MobclickAgent.onKillProcess(context);
            }
            finishAllActivities();
            System.gc();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description：结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        try {
            // Removes both the matching entry and any cleared entries in one pass. finish is
            // called even when the activity was not on the stack, and a null activity does
            // nothing.
            if (activity != null && activities != null) {
                Iterator<WeakReference<Activity>> iterator = activities.iterator();
                while (iterator.hasNext()) {
                    Activity next = iterator.next().get();
                    if (next == null) {
                        iterator.remove();
                    } else {
                        if (next == activity) {
                            iterator.remove();
                        }
                    }
                }
                activity.finish();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * description：结束指定类名的Activity
     */
    public void finishActivitiesOfClass(Class<?> cls) {
        if (activities != null) {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity next = iterator.next().get();
                if (next == null) {
                    iterator.remove();
                } else {
                    // Compares the exact runtime class, so subclasses of cls are not finished.
                    if (next.getClass().equals(cls)) {
                        iterator.remove();
                        next.finish();
                    }
                }
            }
        }
    }

    /**
     * description：结束所有的Activity
     */
    public void finishAllActivities() {
        // Finishes each live activity without changing the stack during the for-each loop, then
        // clears the stack in one step afterward.
        if (activities != null) {
            for (WeakReference<Activity> weakReference : activities) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.finish();
                    // A zero for both animation resources suppresses the closing transition.
                    activity.overridePendingTransition(0, 0);//不要执行Activity关闭动画
                }
            }
            activities.clear();
        }
    }
}
