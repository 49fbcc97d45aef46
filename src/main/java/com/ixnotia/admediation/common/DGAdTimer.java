package com.ixnotia.admediation.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its TimerRunnable on the main thread after the delay, again every delay when it repeats,
 * until invalidate() cancels it.
 */
public class DGAdTimer {

    public interface TimerRunnable {
        void run(DGAdTimer timer);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final TimerRunnable mRunnable;
    private final long mDelayMillis;
    private final boolean mRepeats;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRepeats) {
                sHandler.postDelayed(this, mDelayMillis);
            }
            mRunnable.run(DGAdTimer.this);
        }
    };

    public DGAdTimer(TimerRunnable runnable, long delayMillis, boolean repeats) {
        mRunnable = runnable;
        mDelayMillis = delayMillis;
        mRepeats = repeats;
    }

    public void scheduleNow() {
        sHandler.removeCallbacks(mTick);
        sHandler.postDelayed(mTick, mDelayMillis);
    }

    public void invalidate() {
        sHandler.removeCallbacks(mTick);
    }
}
