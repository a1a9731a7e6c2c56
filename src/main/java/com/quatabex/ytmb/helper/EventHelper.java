package com.quatabex.ytmb.helper;

import de.greenrobot.event.EventBus;

/**
 * App-wide events on the default EventBus. Every event is a PostedEvent; subscribers declare a
 * public onEventMainThread(PostedEvent), which the bus runs on the main thread.
 */
public class EventHelper {

    /**
     * Registering twice is ignored, so a service or screen may call this on every start.
     */
    public static void register(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Posts flag; the arguments, when given, travel as one Object[] extra under the flag.
     */
    public static void post(String flag, Object... args) {
        if (args == null || args.length == 0) {
            postEvent(new PostedEvent(flag));
        } else {
            postEvent(new PostedEvent(flag, args));
        }
    }

    public static void post(String flag) {
        postEvent(new PostedEvent(flag));
    }

    public static void postEvent(String flag) {
        postEvent(new PostedEvent(flag));
    }

    public static void postEvent(PostedEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void send(String flag) {
        postEvent(new PostedEvent(flag));
    }

    public static void sendEvent(String flag) {
        postEvent(new PostedEvent(flag));
    }

    /**
     * Posts flag with one extra, read back as getExtra(flag).
     */
    public static void sendEvent(String flag, Object extra) {
        postEvent(new PostedEvent(flag, extra));
    }
}
