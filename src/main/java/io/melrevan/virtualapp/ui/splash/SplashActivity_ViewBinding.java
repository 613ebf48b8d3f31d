/*
 * Binds the six splash views into SplashActivity's fields by id and clears them again. The
 * one-argument constructor looks the views up in the window's decor view. Each lookup uses
 * findRequiredViewAsType, which fails, quoting the field name, when a view is missing or of
 * another type. unbind works only once: it drops the activity reference first and then sets every
 * bound field to null, so a second call finds no reference and throws IllegalStateException.
 */
package io.melrevan.virtualapp.ui.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity activity;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.activity = target;

    target.splashV = Utils.findRequiredViewAsType(source, R.id.splash_v, "field 'splashV'", TextView.class);
    target.splashBt = Utils.findRequiredViewAsType(source, R.id.splash_bt, "field 'splashBt'", FrameLayout.class);
    target.splashImage = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'splashImage'", ImageView.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.adcontainer, "field 'adcontainer'", FrameLayout.class);
    target.splashSkip = Utils.findRequiredViewAsType(source, R.id.splash_skip, "field 'splashSkip'", TextView.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'flAdContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;

    target.splashV = null;
    target.splashBt = null;
    target.splashImage = null;
    target.adcontainer = null;
    target.splashSkip = null;
    target.flAdContainer = null;
  }
}
