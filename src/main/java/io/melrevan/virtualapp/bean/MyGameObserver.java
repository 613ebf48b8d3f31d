/*
 * Adapts java.util.Observer so subclasses get a typed List<HomeGameBean> on the UI thread.
 * update(Observable, Object) casts the payload and re-posts it to the abstract update(List).
 */
package io.melrevan.virtualapp.bean;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 游戏列表观察者类，在主线程回调更新
 *
 */
public abstract class MyGameObserver implements Observer {

    public abstract void update(List<HomeGameBean> homeGameBean);

    /**
     *
     * @param o 被观察的Observable
     * @param arg Observable的notifyObservers()方法传递过来的HomeGameBean列表
     */
    @Override
    public void update(Observable o, Object arg) {
        try {
            // The cast is unchecked, so element types are not verified. A null arg passes through
            // as null, and a non-List arg reaches the catch, which also delivers null.
            List<HomeGameBean> list = (List<HomeGameBean>) arg;
            ThreadUtils.runOnUiThread(()-> update(list));
        } catch (Exception e) {
            e.printStackTrace();
            ThreadUtils.runOnUiThread(()-> update(null));
        }
    }
}
