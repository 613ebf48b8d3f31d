package com.xmbz.base.utils;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xmbz.base.bean.ActivityResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Starts an activity for its result and hands the result, whatever it is, to the returned
 * Observable, through a fragment without a view that is added for the purpose and then removed.
 */
public class ActivityResultHelper {
    private static final int REQUEST_CODE = 1;

    public static Observable<ActivityResult> startForResult(FragmentManager fragmentManager, Intent intent) {
        ResultFragment fragment = new ResultFragment();
        fragmentManager.beginTransaction().add(fragment, ResultFragment.class.getName()).commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
        return fragment.results;
    }

    /** Receives the result and removes itself. */
    public static class ResultFragment extends Fragment {
        final PublishSubject<ActivityResult> results = PublishSubject.create();

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == REQUEST_CODE) {
                results.onNext(new ActivityResult(resultCode, data));
                results.onComplete();
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
