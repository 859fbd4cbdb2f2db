// Stand-in for Tinker's DefaultApplicationLike (no hot patching).
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class DefaultApplicationLike {
    private final Application mApplication;

    /**
     * Keeps only the application; Tinker also keeps these flags, times and intent for its getters.
     */
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        mApplication = application;
    }

    public Application getApplication() { return mApplication; }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }
}
