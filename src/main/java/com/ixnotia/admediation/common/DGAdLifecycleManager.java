/*
 * Keeps one ActivityLifecycleCallbacks registration on the Application behind DGAdUtils' context
 * and passes each activity resume to a list of listeners; all other lifecycle events are ignored.
 * Registration is retried on every getInstance call until a context is set whose application
 * context is an Application. Until then, listeners that were added receive nothing.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the app's activities through the Application of DGAdUtils.getContext() and tells its
 * listeners when one resumes. It registers on the first getInstance() that finds a context.
 */
public class DGAdLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static DGAdLifecycleManager sInstance;

    /**
     * Listeners are never removed. One added twice is called twice.
     */
    private final List<DGAdLifecycleListenerDef> mListeners = new ArrayList<>();
    /**
     * Becomes true only after a successful registration, so the callbacks are never registered
     * twice.
     */
    private boolean mRegistered;

    public static synchronized DGAdLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdLifecycleManager();
        }
        if (!sInstance.mRegistered) {
            sInstance.register();
        }
        return sInstance;
    }

    private void register() {
        Context context = DGAdUtils.getContext();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // Only an Application can register activity callbacks. Any other application context
        // leaves mRegistered false, so a later getInstance retries.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    public void addListener(DGAdLifecycleListenerDef listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Iterates over a copy, so a listener can add listeners during onResume without a
        // ConcurrentModificationException.
        for (DGAdLifecycleListenerDef listener : new ArrayList<>(mListeners)) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
