/*
 * Speaks prompts through a single shared TextToSpeech engine. speak can first rewrite the text
 * with readNumbers, then either hands it to the engine or, while initialisation is still running,
 * stores it in pending. onEngineInit later sets ready and replays the stored texts, or sets failed
 * and drops them. The pending, ready and failed state is only changed while holding pending's
 * lock.
 */
package com.quatabex.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.quatabex.voice.util.NumberExtractor;
import com.quatabex.voice.util.NumberToChinese;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks prompts with the system TextToSpeech engine. Texts asked for before the engine is ready
 * are kept and spoken, in order, once it is, and dropped if the engine fails to start.
 */
public class VoiceManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile VoiceManager instance;

    private final TextToSpeech textToSpeech;
    /**
     * Each entry is {text to speak, queue mode as a decimal string}; it is filled only before
     * ready and is emptied by onEngineInit.
     */
    private final List<String[]> pending = new ArrayList<>();
    private boolean ready = false;
    private boolean failed = false;

    private VoiceManager(Context context) {
        // The application context is used, so the singleton does not keep the caller's Activity
        // alive.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineInit(status);
            }
        });
    }

    public static VoiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later contexts are ignored.
                    instance = new VoiceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param text        the prompt
     * @param readNumber  true reads the whole-number part of the first number in the text in
     *                    Chinese units, e.g. "收款1000元" as "收款1仟元"
     * @param queueMode   TextToSpeech.QUEUE_FLUSH or TextToSpeech.QUEUE_ADD
     */
    public void speak(String text, boolean readNumber, int queueMode) {
        if (text == null || text.isEmpty()) {
            return;
        }
        String speech = readNumber ? readNumbers(text) : text;
        synchronized (pending) {
            if (!ready) {
                if (failed) {
                    return;
                }
                // A flush before the engine is ready drops the texts queued so far, as the engine
                // itself would.
                if (queueMode == TextToSpeech.QUEUE_FLUSH) {
                    pending.clear();
                }
                pending.add(new String[]{speech, String.valueOf(queueMode)});
                return;
            }
        }
        // Spoken outside the lock; the nanoTime string serves as the utterance id.
        textToSpeech.speak(speech, queueMode, null, String.valueOf(System.nanoTime()));
    }

    private void onEngineInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            synchronized (pending) {
                failed = true;
                pending.clear();
            }
            return;
        }
        // The locale is set before ready is raised, so replayed texts use it too.
        textToSpeech.setLanguage(Locale.CHINA);
        List<String[]> queued;
        synchronized (pending) {
            ready = true;
            // Copied so the engine is called without holding the lock.
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (String[] item : queued) {
            textToSpeech.speak(item[0], Integer.parseInt(item[1]), null, String.valueOf(System.nanoTime()));
        }
    }

    private static String readNumbers(String text) {
        String number = NumberExtractor.extractNumber(text);
        if (number.isEmpty()) {
            return text;
        }
        // Only the whole part is converted: for "12.5", whole is "12" and rest is "点5", and the
        // first "12.5" in the text is replaced.
        int dot = number.indexOf('.');
        String whole = dot >= 0 ? number.substring(0, dot) : number;
        try {
            String chinese = NumberToChinese.toChinese(Integer.parseInt(whole));
            String rest = dot >= 0 ? "点" + number.substring(dot + 1) : "";
            return text.replaceFirst(java.util.regex.Pattern.quote(number), chinese + rest);
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
