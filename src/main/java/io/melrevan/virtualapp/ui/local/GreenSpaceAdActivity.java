/*
 * Shows an ad screen and closes itself with result code 200 in four cases: no ad bean is
 * available, three seconds pass while adShown is false, the activity resumes again while its
 * window has focus, or focus comes back while finishOnFocus is set. The lifecycle and focus
 * callbacks keep resumed and hasWindowFocus current, so onResume can tell a return to the screen
 * from the first resume. Every exit goes through the overridden finish, which drops the close
 * animation.
 */
package io.melrevan.virtualapp.ui.local;

import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.LaunchRequestFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.melrevan.virtualapp.bean.AdInspireBean;
import io.melrevan.virtualapp.translate.AdManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

import java.util.concurrent.TimeUnit;

public class GreenSpaceAdActivity extends BaseLogicActivity {
    
    /**
     * When true, the next focus gain that passes the 300 ms filter closes the screen; it starts
     * false.
     */
    private boolean finishOnFocus = false;
    /**
     * Set at the end of each onResume and cleared in onPause, so it is true inside onResume only
     * on a second or later resume.
     */
    private boolean resumed = false;
    private boolean hasWindowFocus = false;
    private boolean adShown = false;
    private boolean pendingFinish;
    /**
     * Time of the last focus change that passed the filter; zero lets the first change through.
     */
    private long lastFocusChangeTime = 0L;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_green_space_ad;
    }
    
    @Override
    protected void initView() {
        setSwipeBackEnabled(false);
        FrameLayout adContainer = findViewById(R.id.adcontainer);
        AdInspireBean adInspireBean = AdManager.getAdInspireBean();
        // With no bean the screen closes before the timer is scheduled, so no delayed finish is
        // left pending.
        if (adInspireBean == null) {
            setResult(200);
            finish();
            return;
        }
        adInspireBean.getSupplier_type();
        adInspireBean.getAdId();
        // Close after 3 seconds unless an ad has been shown
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LaunchRequestFactory.bindLifecycle(this))
                .subscribe(l -> finishAfterDelay(l));
    }
    
    private void finishAfterDelay(Long l) throws Exception {
        // The alive check stops a timer tick that arrives while the activity is finishing or
        // destroyed from setting a result and finishing it again.
        if (ActivityUtils.isActivityAlive(this) && !adShown) {
            setResult(200);
            finish();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the zero animations replace the default exit transition.
        overridePendingTransition(0, 0);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Example: first resume sets resumed true; the user leaves, onPause clears it, and the
        // next onResume sees false and stays. Only a resume without a pause before it, while focus
        // is held, closes the screen.
        if (resumed && hasWindowFocus) {
            setResult(200);
            finish();
        }
        resumed = true;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocus = hasFocus;
        // Ignore focus changes that follow each other within 300 ms
        if (System.currentTimeMillis() - lastFocusChangeTime < 300L) {
            return;
        }
        // hasWindowFocus was already stored above, so even a filtered change updates the state
        // that onResume reads; only the finishing check and this stamp are skipped.
        lastFocusChangeTime = System.currentTimeMillis();
        if (hasFocus && finishOnFocus) {
            setResult(200);
            finish();
        }
    }
}
