// Stand-in for RxPermissions 0.10: answers at once when the permissions are granted, else asks for them and
// answers when the user has, hearing the answer through a headless fragment of the activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) { mActivity = activity; }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (granted(permissions)) return Observable.just(true);
            Answer answer = new Answer();
            mActivity.getSupportFragmentManager().beginTransaction().add(answer, "RxPermissions").commitNow();
            answer.requestPermissions(permissions, 0);
            return answer.result;
        });
    }

    private boolean granted(String... permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** Asks for the permissions and emits whether the user granted them all. */
    public static class Answer extends Fragment {
        final AsyncSubject<Boolean> result = AsyncSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(all);
            result.onComplete();
        }
    }
}
