/*
 * Text-to-speech front end: a lazily created singleton that reads the receipt state from
 * CacheHelper on creation and passes text to VoiceManager with the app context only while the
 * sound setting is on.
 */
package com.quatabex.ytmb.helper;

import com.quatabex.voice.VoiceManager;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.util.AppLifecycle;

public class VoiceHelper {

    private static volatile VoiceHelper instance;

    private VoiceHelper(){
        loadReceiptState();
    }
    
    /**
     * The instance is made on the first call, and later calls return that same one.
     */
    public static VoiceHelper getInstance() {
        if (instance == null) {
            instance = new VoiceHelper();
        }
        return instance;
    }
    

    public void speak(String text, int state){
        // Silent while the sound switch in the settings is off.
        if (!CacheHelper.getInstance().getSoundState()) return;
        VoiceManager.getInstance(AppLifecycle.getAppContext()).speak(text, false, state);
    }
    
    public void loadReceiptState(){
    	CacheHelper.getInstance().getReceiptState();
    }


}
