// Stand-in for Tinker's TinkerApplication: no hot patching, just runs the named application-like class.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public abstract class TinkerApplication extends Application {
    private final int mFlags;
    private final String mDelegateClassName;
    private final boolean mVerifyFlag;
    private DefaultApplicationLike mDelegate;

    /**
     * Ignores the loader class name, so no patch is loaded; Tinker runs that loader before
     * creating the delegate.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        mFlags = tinkerFlags;
        mDelegateClassName = delegateClassName;
        mVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            mDelegate = (DefaultApplicationLike) Class.forName(mDelegateClassName, false, getClassLoader())
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, mFlags, mVerifyFlag, SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mDelegate.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegate.onCreate();
    }
}
