/*
 * Tests GameMainActivity's start-up, splash fade, event dispatch and device helpers under
 * Robolectric. It also provides the static helpers that AccountTest and PhotoTest import. log()
 * collects the messages logged under one tag in order, and sentToUnity() narrows the Unity tag to
 * the payloads sent to _AppRoot.OnNativeMessage. click() presses a dialog button and drains the
 * main looper, so the click's listener has run before the next assertion. Each test builds its own
 * activity, and report 100 is logged during that start-up.
 */
package com.selmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    /** What the stand-ins wrote to the log under this tag. */
    static List<String> log(String tag) {
        // Only the message text is kept, in logging order, so callers can compare plain strings
        // and pick entries by the order of the calls.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages Unity got on _AppRoot.OnNativeMessage. */
    static List<String> sentToUnity() {
        List<String> messages = new ArrayList<>();
        for (String line : log("Unity")) {
            // A line without the prefix is kept whole, because replaceFirst changes nothing when
            // the anchored pattern does not match.
            messages.add(line.replaceFirst("^_AppRoot\\.OnNativeMessage: ", ""));
        }
        return messages;
    }

    /** Clicks a button of the latest dialog and lets the main looper run its click. */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Dialog buttons deliver their listener call through a Handler message, so without idling
        // the paused main looper the listener would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLaysTheSplashOverUnityAndSendsReport100() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);

        // The splash is expected to sit directly inside the UnityPlayer view, laid over the game.
        assertTrue(activity._splashBg.getParent() instanceof UnityPlayer);
        // Report 100 is the first line under this tag, logged during setupActivity; the part after
        // the Ditchid field is not checked.
        assertTrue(log("XComLostReporter").get(0).startsWith("report 100 Gameid=128 Ditchid=186 "));
    }

    @Test
    public void engineLoadedFadesTheSplashOutAndRemovesItOnce() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        UnityPlayer unityView = (UnityPlayer) activity._splashBg.getParent();

        activity.OnUnityEngineLoaded();
        assertEquals(300, activity._splashBg.getAnimation().getDuration());
        // The fade lasts 300 ms, so idling 400 ms runs past its end; by then the view has been
        // removed and _splashBg cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(activity._splashBg);
        assertEquals(0, unityView.getChildCount());

        // A second call after removal must be harmless: nothing is added back to the UnityPlayer
        // view and no exception is thrown.
        activity.OnUnityEngineLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, unityView.getChildCount());
    }

    @Test
    public void gameEventsReachTheEventLogAndReports() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);

        activity.CommonSendData6(1, "", "", "", "", "");
        activity.CommonSendData6(2, "s1", "", "", "", "");
        activity.CommonSendData6(3, "s1", "r1", "", "", "");
        activity.CommonSendData6(4, "c", "a", "b", "e", "7");
        activity.CommonSendData6(9, "main", "done", "m5", "", "");
        activity.CommonSendData6(11, "30", "TWD", "gem", "100", "");
        activity.CommonSendData6(14, "", "", "", "", "");
        activity.CommonSendData6(15, "30", "TWD", "100", "", "");
        activity.CommonSendData6(16, "s1", "a", "b", "e", "f");
        activity.CommonSendData6(17, "", "", "", "", "");
        activity.CommonSendData6(18, "", "", "", "", "");
        activity.CommonSendData6(99, "", "", "", "", "");

        // Lines come in call order, and their field values tie them to events: for example,
        // Amount=7 is event 4's fifth field and MID=m5 is event 9's third field.
        assertEquals(List.of(
                "EventRoleCreate ServerID=s1 Type=0",
                "EventGameStart ServerID=s1",
                "EventGetLevel Amount=7 Type=0",
                "EventMission MID=m5 Status=done Type=main",
                "EventGetStoreCoin value=30 Amount=100 Currency=TWD Type=gem",
                "EventDailyCheck Amount=1",
                "EventFirstPay value=30 Amount=100 Currency=TWD",
                "EventRoleCreate ServerID=s1 Type=2"), log("NicePlayEvent"));
        List<String> reports = log("StaticMessageTo");
        assertEquals(3, reports.size());
        assertTrue(reports.get(0).startsWith("ads activate"));
        // Report statis 2 carries event 4's fields in the order third, fourth, first, second,
        // fifth (b e c a 7). The next line applies the same order to event 16 (b e s1 a f).
        assertTrue(reports.get(1).startsWith("statis 2 b e c a 7 "));
        assertTrue(reports.get(2).startsWith("statis 1 b e s1 a f "));
        List<String> lostSteps = new ArrayList<>();
        for (String line : log("XComLostReporter")) {
            // Only the step number, the second word of each report line, is compared; 100 is the
            // start-up report and the rest follow the events in call order.
            lostSteps.add(line.split(" ")[1]);
        }
        assertEquals(List.of("100", "107", "108", "105", "102"), lostSteps);
    }

    @Test(expected = NumberFormatException.class)
    public void storeCoinEventNeedsANumericFirstField() {
        // Event 11's first field is parsed as a number, so a non-numeric one throws
        // NumberFormatException out of CommonSendData6.
        Robolectric.setupActivity(GameMainActivity.class).CommonSendData6(11, "abc", "TWD", "gem", "100", "");
    }

    @Test
    public void screenBrightnessIsTheSystemValueOver255OrHalf() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        // With no system brightness stored, the method returns 0.5.
        assertEquals(0.5f, activity.GetScreenBrightness(), 0f);

        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // 51 / 255 = 0.2, so the stored 0 to 255 setting is scaled into 0 to 1.
        assertEquals(0.2f, activity.GetScreenBrightness(), 0.0001f);
    }

    @Test
    public void urlOpensInTheBrowser() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        activity.OpenUrlOnDefaultBrowser("https://example.com/news");

        // Robolectric records the ACTION_VIEW intent without opening a browser.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    @Test
    public void sdkTagAndTimeStamp() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        assertEquals("9splay", activity.GetSdkTag());
        // The timestamp is a decimal string of whole seconds since the epoch; the one-second
        // tolerance covers a clock tick between the two reads.
        long seconds = Long.parseLong(activity.getTimeStamp());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) <= 1);
    }
}
