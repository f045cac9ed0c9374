/*
 * Drives a BitrateController through one-second windows of ten frames, each a mix of recorded and
 * lost frames, and logs every bitrate it reports into a list. Each window advances the Robolectric
 * clock by a second and then runs pending work on the looper of the thread named "a", so the
 * controller adjusts only at those ticks.
 */
package com.renvivex.swstclient.module.base.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitrateControllerTest {
    /**
     * Filled by the controller's callback in the order it reports bitrates; the test reads it by
     * index.
     */
    private final List<Integer> changes = new ArrayList<>();
    private final BitrateController controller = new BitrateController(changes::add);

    // one adjust window: 10 frames of which lost are lost, then the 1 s adjust tick
    private void window(int lost) {
        for (int i = 0; i < 10; i++) {
            if (i < lost) {
                controller.recordLostFrame();
            } else {
                controller.recordFrame();
            }
        }
        // Advancing the clock only makes the delayed tick due; it runs when its looper is idled
        // below.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("a".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void heavyLossLowersTheBitrateAndASteadyRunRaisesIt() {
        controller.setTargetBitrate(4000);
        controller.start();
        for (int i = 0; i < 9; i++) {
            window(6);
        }
        // Nine windows of 60 % loss in a row report nothing yet.
        assertEquals(0, changes.size());
        window(6);
        // 2666 is 4000 × 2 / 3 with the fraction dropped, reported after the tenth window of 60 %
        // loss.
        assertEquals(2666, (int) changes.get(0));

        // 30 % loss changes nothing; ten clean windows in a row raise by an eighth
        window(3);
        for (int i = 0; i < 10; i++) {
            window(0);
        }
        controller.stop();
        assertEquals(2, changes.size());
        // 2999 is 2666 plus 2666 / 8 = 333 with the fraction dropped.
        assertEquals(2999, (int) changes.get(1));
    }
}
