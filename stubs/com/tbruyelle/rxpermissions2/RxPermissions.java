/*
 * Stand-in for RxPermissions (not served): asks Android for runtime permissions and emits whether
 * all of them were granted, through a fragment without a view.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(fragment, RequestFragment.class.getName()).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return fragment.answers;
    }

    /** Receives the answer and removes itself. */
    public static class RequestFragment extends androidx.fragment.app.Fragment {
        final PublishSubject<Boolean> answers = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answers.onNext(granted);
            answers.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
