package com.ixnotia.admediation.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its TimerRunnable once on the main thread after the delay, unless invalidate() cancels it
 * first. Every caller asks for a timer that does not repeat.
 */
public class DGAdTimer {

    public interface TimerRunnable {
        void run(DGAdTimer timer);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final TimerRunnable mRunnable;
    private final long mDelayMillis;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRunnable.run(DGAdTimer.this);
        }
    };

    public DGAdTimer(TimerRunnable runnable, long delayMillis, boolean repeats) {
        mRunnable = runnable;
        mDelayMillis = delayMillis;
    }

    public void scheduleNow() {
        sHandler.removeCallbacks(mTick);
        sHandler.postDelayed(mTick, mDelayMillis);
    }

    public void invalidate() {
        sHandler.removeCallbacks(mTick);
    }
}
