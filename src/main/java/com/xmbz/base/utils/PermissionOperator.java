package com.xmbz.base.utils;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Rx operator for the answer of a runtime permission request (RxPermissions' request): it hands
 * each answer on, and a request that could not be made (it failed, e.g. because the screen was
 * going) as "not granted", so that the chain always ends with an answer.
 */
public class PermissionOperator implements ObservableOperator<Boolean, Boolean> {

    @Override
    public Observer<? super Boolean> apply(Observer<? super Boolean> downstream) {
        return new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                downstream.onSubscribe(d);
            }

            @Override
            public void onNext(Boolean granted) {
                downstream.onNext(granted);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onNext(false);
                downstream.onComplete();
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        };
    }
}
