/*
 * View side of the MVP pairing: it receives its presenter and exposes its activity and context.
 */
package virtualapp.mvp;

import android.app.Activity;
import android.content.Context;

public interface MvpView<T> {
    void attachPresenter(T presenter);

    Activity getActivity();

    Context getContext();
}
