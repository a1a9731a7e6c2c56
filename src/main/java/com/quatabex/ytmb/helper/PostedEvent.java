package com.quatabex.ytmb.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * One app event on the bus: a flag naming what happened, and extras stored by key. The extra given
 * with the event is stored under the flag itself, so getExtra(flag) returns it.
 */
public class PostedEvent {

    private final String flag;
    private final Map<String, Object> extras = new HashMap<>();

    public PostedEvent(String flag) {
        this.flag = flag;
    }

    public PostedEvent(String flag, Object extra) {
        this.flag = flag;
        if (extra != null) {
            extras.put(flag, extra);
        }
    }

    public boolean isFlagSet(String flag) {
        return this.flag != null && this.flag.equals(flag);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public String toString() {
        return "PostedEvent{flag='" + flag + "', extras=" + extras + "}";
    }
}
