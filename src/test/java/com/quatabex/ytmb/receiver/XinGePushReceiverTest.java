/*
 * Drives XinGePushReceiver by sending the broadcast the push service delivers and checks what
 * follows. A payment notice is spoken through the voice prompts, a shown notification stores its
 * push model in CacheHelper, and a clicked one starts MainActivity with the push, which goes on to
 * WebActivity with the push's URL. A second test toggles the sound switch in the settings screen
 * and checks that no prompt is spoken while it is off and one is spoken once it is on again. Each
 * test runs against the server StandInSession starts before it and stops after it.
 */
package com.quatabex.ytmb.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.setting.SettingActivity;
import com.quatabex.ytmb.ui.setting.SettingTest;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XinGePushReceiverTest {
    private StandInServer server;

    /**
     * Reflective handle on VoiceManager's static instance, static so that the static voiceCreated
     * can read it; setUp clears it before each test because static fields outlive Robolectric's
     * per-test application.
     */
    private static java.lang.reflect.Field voice;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        // the voice engine is a process-wide singleton: a fresh process has none
        voice = com.quatabex.voice.VoiceManager.class.getDeclaredField("instance");
        voice.setAccessible(true);
        voice.set(null, null);
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** A push as XinGe hands it to the app: a broadcast to the manifest's receiver. */
    private static void push(int type, String customContent) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_MESSAGE_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_NOTIFACTION_ID, 7);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "印特移动");
        // Text messages carry the JSON as their content too; notifications get a fixed display
        // content and keep the JSON only in the custom content.
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, type == XGPushBaseReceiver.MESSAGE_TEXT ? customContent : "新消息");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, (long) XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before push
        // returns.
        ShadowLooper.idleMainLooper();
    }

    private static String payment(String text) {
        // DataValue is the text a Notice_Pay push is expected to speak, as the waits on the last
        // spoken text show.
        return "{\"YTMB\":{\"Model\":\"EMS\",\"Action\":\"Notice_Pay\",\"DataValue\":\"" + text + "\"}}";
    }

    private static boolean voiceCreated() {
        try {
            return voice.get(null) != null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The speech engine of the voice prompts, ready to speak. */
    private static ShadowTextToSpeech engine() {
        TestUtil.waitFor(XinGePushReceiverTest::voiceCreated);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // A null current language is taken as the engine not yet initialised; only then is the
        // init listener called with SUCCESS, so a second call to engine() does not initialise it
        // again.
        if (tts.getCurrentLanguage() == null) tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void paymentIsSpokenAndAClickedNotificationOpensMainWithThePush() throws Exception {
        StandInSession.login("ytdemo", "1001", "123456");
        push(XGPushBaseReceiver.MESSAGE_TEXT, payment("收款128元"));
        ShadowTextToSpeech tts = engine();
        TestUtil.waitFor(() -> "收款128元".equals(tts.getLastSpokenText()));

        String order = "{\"YTMB\":{\"Model\":\"EMS\",\"Action\":\"Notice_Order\",\"DataValue\":\"https://m.example/order/9\"}}";
        push(XGPushBaseReceiver.MESSAGE_NOTIFICATION_SHOWED, order);
        assertEquals("Notice_Order", CacheHelper.getInstance().getPushModel().Action);

        push(XGPushBaseReceiver.MESSAGE_NOTIFICATION_CLICKED, order);
        Intent main = StandInSession.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("NOTIFY_ACTION_PUSH", main.getStringExtra("notify_action"));
        assertEquals("https://m.example/order/9", ((PushPenetrateMsg) main.getSerializableExtra("PUSH_MODEL")).DataValue);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity may start other activities before the web screen, so started intents are
        // skipped until WebActivity's comes up.
        Intent web = StandInSession.nextStarted();
        while (!WebActivity.class.getName().equals(web.getComponent().getClassName())) web = StandInSession.nextStarted();
        assertEquals("https://m.example/order/9", web.getStringExtra("URL"));
    }

    @Test
    public void voicePromptsAreSilentWhileTheSoundSwitchIsOff() throws Exception {
        SettingActivity settings = SettingTest.openSettings("1001", "123456");
        ShadowLooper.idleMainLooper();
        // The first click on the sound row switches the prompts off and the second click below
        // switches them back on, as the checks after each push expect.
        settings.onClick(settings.findViewById(R.id.ll_app_sound));
        push(XGPushBaseReceiver.MESSAGE_TEXT, payment("收款50元"));
        TestUtil.waitFor(() -> true);
        // With the switch off the voice engine may never be created; if it was, it must not have
        // spoken.
        assertNull(voiceCreated() ? engine().getLastSpokenText() : null);

        ShadowLooper.idleMainLooper();
        settings.onClick(settings.findViewById(R.id.ll_app_sound));
        push(XGPushBaseReceiver.MESSAGE_TEXT, payment("收款60元"));
        ShadowTextToSpeech tts = engine();
        TestUtil.waitFor(() -> "收款60元".equals(tts.getLastSpokenText()));
    }
}
