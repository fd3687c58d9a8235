package com.selmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startLaysTheSplashOverUnityAndSendsReport100() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);

        assertTrue(activity._splashBg.getParent() instanceof UnityPlayer);
        assertTrue(log("XComLostReporter").contains("report 100 Gameid=128 Ditchid=186 uid="));
    }
}
