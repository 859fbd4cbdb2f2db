// Stand-in for RxPermissions 0.10: answers from the permission state, asking for it first when not granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) { mActivity = activity; }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            if (!granted(permissions)) ActivityCompat.requestPermissions(mActivity, permissions, 0);
            return granted(permissions);
        });
    }

    private boolean granted(String... permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }
}
