package com.ixnotia.admediation.common;

import android.app.Activity;

/**
 * Told by DGAdLifecycleManager when one of the app's activities resumes.
 */
public interface DGAdLifecycleListenerDef {
    void onResume(Activity activity);
}
