package com.quatabex.ytmb.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Short sound effects from res/raw, played by file name (e.g. "action_scan") through one SoundPool.
 * Nothing plays while the sound switch in the settings is off.
 */
public class SoundEffectPlayer {

    private static volatile SoundEffectPlayer instance;

    private final SoundPool soundPool;
    /** name -> SoundPool sample id */
    private final Map<String, Integer> soundIds = new HashMap<>();
    private final Set<Integer> loadedIds = new HashSet<>();
    /** samples asked to play before their load finished */
    private final Set<Integer> pendingIds = new HashSet<>();

    private SoundEffectPlayer() {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (SoundEffectPlayer.this) {
                    if (status != 0) {
                        pendingIds.remove(sampleId);
                        return;
                    }
                    loadedIds.add(sampleId);
                    if (pendingIds.remove(sampleId)) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            }
        });
        // The scan sound is loaded up front so the first scan plays without delay.
        load("action_scan");
    }

    public static SoundEffectPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Loads res/raw/name once; returns the sample id, or 0 when the app has no such sound.
     */
    private synchronized int load(String name) {
        Integer id = soundIds.get(name);
        if (id != null) {
            return id;
        }
        Context context = AppLifecycle.getAppContext();
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0) {
            LogUtils.logString("音效不存在：" + name);
            return 0;
        }
        int sampleId = soundPool.load(context, resId, 1);
        soundIds.put(name, sampleId);
        return sampleId;
    }

    public synchronized void playSound(String name) {
        if (!CacheHelper.getInstance().getSoundState()) {
            return;
        }
        int sampleId = load(name);
        if (sampleId == 0) {
            return;
        }
        if (loadedIds.contains(sampleId)) {
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        } else {
            pendingIds.add(sampleId);
        }
    }
}
