/*
 * Static rate gates. Each try method returns true and records the current time only when more than
 * its window has passed since its last success: 120000 ms for the short gate and 180000 ms for the
 * long one. The two gates keep separate timestamps.
 */
package com.quatabex.ytmb.helper;

/**
 * 介绍: 防抖限流阀
 */
public class IntervalGate {
    /**
     * Both timestamps start at zero, so the first call to each gate succeeds.
     */
    private static  long lastShortAcquireTime;
    private static long lastLongAcquireTime;

    public static boolean tryAcquireLongInterval() {
        boolean acquired = false;
        long curTime = System.currentTimeMillis();
        if(curTime-lastLongAcquireTime>3*60*1000){
            lastLongAcquireTime = curTime;
            acquired = true;
        }
        return acquired;
    }

    public static boolean tryAcquireShortInterval() {
        boolean acquired = false;
        long currentTime = System.currentTimeMillis();
        if(currentTime-lastShortAcquireTime>2*60*1000){
            lastShortAcquireTime = currentTime;
            acquired = true;
        }
        return acquired;
    }



}
