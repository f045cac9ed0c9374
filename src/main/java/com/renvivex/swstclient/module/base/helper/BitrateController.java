/*
 * Adjusts a streaming bitrate from frame loss measured on a background thread. Callers report each
 * frame with recordFrame or recordLostFrame from any thread. Once a second, a HandlerThread made
 * by start() reads and clears those counts and works out a loss percentage. High loss for ten
 * windows lowers currentBitrate to two thirds, with a floor of a quarter of maxBitrate. Ten
 * windows of low loss raise it by an eighth, up to maxBitrate. setTargetBitrate must give
 * maxBitrate before start() for the scaling to mean anything, and listener hears each change.
 */
package com.renvivex.swstclient.module.base.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renvivex.log.loglib.XlogManager;

/**
 * Streaming Bitrate Controller
 */

public class BitrateController {

    private static final String THREAD_NAME = "a";

    /**
     * A window with fewer reported frames than this is skipped, and its counts are still cleared,
     * so those frames are lost to the measurement.
     */
    private static final int MIN_SAMPLES = 5;
    private static final int LOW_LOSS_PERCENT = 25;
    private static final int HIGH_LOSS_PERCENT = 50;

    private static final int ADJUST_STEPS = 10;
    private static final int MAX_RETRY = 4;

    private HandlerThread workerThread;
    private Handler handler;

    // the count of frames that sent to peer
    private int sentFrames;

    // the count of frames that missed to sent to peer
    private int lostFrames;

    private boolean paused;

    private int currentBitrate;
    private int streak;
    private int adjustRounds;

    private int maxBitrate;

    private static final int MSG_ADJUST = 18;
    private static final int ADJUST_INTERVAL_MS = 1000;

    private BitrateListener listener;

    public BitrateController(BitrateListener listener) {
        this.listener = listener;
    }


    private void adjustBitrate() {
        // The window's counts are taken and cleared under the lock, so frames recorded meanwhile
        // count in the next window; the rest works on these copies and calls the listener without
        // holding the lock, as the listener waits on the thread that records frames.
        int sentFrames;
        int lostFrames;
        synchronized (this) {
            sentFrames = this.sentFrames;
            lostFrames = this.lostFrames;
            this.sentFrames = 0;
            this.lostFrames = 0;
        }
        // paused is set by pause() and stop() from other threads and read here on the worker
        // thread.
        if (sentFrames < MIN_SAMPLES || paused) {
            return;
        }

        // 样本数上限为 30，按成功发送的帧数折算丢失帧数
        if (sentFrames > 30) {
            // Large windows are scaled to 30 samples. With 40 sent and 12 lost, 28 got through, so
            // lost becomes 30 - 28 = 2 and the loss is 6 percent. With 40 sent and 5 lost, 35 got
            // through, so lost comes out negative and is clamped to 0.
            sentFrames = sentFrames - lostFrames;
            lostFrames = 30 - sentFrames;
            if (lostFrames <= 0) {
                lostFrames = 0;
            }
            sentFrames = 30;
        }

        int percent = lostFrames * 100 / sentFrames;
        //降级比例
        if (percent > HIGH_LOSS_PERCENT) {
            // Halving streak means low-loss windows must build up again after a bad one.
            streak /= 2;
            adjustRounds++;
            if (adjustRounds == ADJUST_STEPS) {
                int oldLevel = currentBitrate;
                int newLevel = oldLevel;

                // With maxBitrate 4000 and a current rate of 4000, successive downgrades give
                // 2666, then 1777, then 1184. That last value is clamped to the floor of 1000.
                newLevel = newLevel * 2 / 3;
                if (newLevel <= maxBitrate / 4) {
                    newLevel = maxBitrate / 4;
                }

                currentBitrate = newLevel;
                adjustRounds = 0;
                streak = 0;
                // At the floor the level stays the same, and the listener is not called.
                if (oldLevel != currentBitrate && listener != null) {
                    XlogManager.info(THREAD_NAME, "downgrade bitrate level");
                    listener.onBitrateChanged(currentBitrate);
                }
            }
        } else if (percent < LOW_LOSS_PERCENT) {
            streak++;
            // Each good window also walks adjustRounds back toward 0, so scattered bad windows
            // rarely reach a downgrade.
            if (adjustRounds > 0) {
                adjustRounds--;
            }
            if (streak == ADJUST_STEPS) {
                adjustRounds = 0;
                streak = 0;
                if (currentBitrate == maxBitrate) {
                    return;
                }
                // Example: 1000 becomes 1125. Near the cap the result is cut to maxBitrate.
                currentBitrate = Math.min(maxBitrate, currentBitrate * 9 / 8);
                if (listener != null) {
                    XlogManager.info(THREAD_NAME, "upgrade bitrate level");
                    listener.onBitrateChanged(currentBitrate);
                }
            }
        }
    }

    public synchronized void recordFrame() {
        sentFrames++;
    }

    public synchronized void recordLostFrame() {
        // A lost frame counts toward the window total as well as toward the lost count.
        sentFrames++;
        lostFrames++;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setTargetBitrate(int maxBitrate) {
        if (currentBitrate == 0) {
            currentBitrate = maxBitrate;
        } else {
            // Keeps the same share of the new maximum. For example, 2000 of 4000 becomes 3000 of
            // 6000. The long cast stops the product from overflowing int.
            currentBitrate = (int) ((long) maxBitrate * currentBitrate / this.maxBitrate);
        }
        this.maxBitrate = maxBitrate;
    }

    public synchronized void start() {
        // stop() always leaves handler null, so each start() builds a fresh worker thread and
        // restarts the one-second cycle from clean counters.
        stop();

        paused = false;
        sentFrames = 0;
        lostFrames = 0;
        streak = 0;
        adjustRounds = 0;

        if (handler == null) {
            workerThread = new HandlerThread(THREAD_NAME);
            workerThread.start();
            handler = new Handler(workerThread.getLooper()) {
                @Override
                public void handleMessage(Message m) {
                    if (m.what == MSG_ADJUST) {
                        adjustBitrate();
                        // Each run schedules the next one, so adjustments repeat every second
                        // until stop() removes the pending message.
                        sendEmptyMessageDelayed(MSG_ADJUST, ADJUST_INTERVAL_MS);
                    }
                }
            };

            handler.sendEmptyMessageDelayed(MSG_ADJUST, ADJUST_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        paused = true;

        if (handler != null) {
            handler.removeMessages(MSG_ADJUST);
            // HandlerThread.quit() drops any messages still queued on the worker looper.
            workerThread.quit();
            handler = null;
            workerThread = null;
        }
    }

    public interface BitrateListener {

        /**
         * Callback when adjust bitrate
         */
        void onBitrateChanged(int realBitrate);
    }
}
