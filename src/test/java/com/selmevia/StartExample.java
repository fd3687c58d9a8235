package com.selmevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start, not part of the test run: Robolectric starts GameMainActivity as the
 * launcher does, and Unity's part is played by calling OnUnityEngineLoaded, as the engine does
 * once its first scene is up. Run with -Dtest=StartExample -Drobolectric.logging=stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        GameMainActivity activity = Robolectric.setupActivity(GameMainActivity.class);
        activity.OnUnityEngineLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("splash removed: " + (activity._splashBg == null));
    }
}
