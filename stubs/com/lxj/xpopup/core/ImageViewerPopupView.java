// Stands in for XPopup's ImageViewerPopupView (not served): a full-screen viewer of pictures that
// are swiped through, loaded by the caller's XPopupImageLoader. The picture tapped on the caller's
// screen (the source view) is shown at once while the full one loads; a tap closes the viewer. A
// save button, when shown, puts the current picture in the system gallery.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.List;

public class ImageViewerPopupView extends FrameLayout {
    private final List<Object> urls;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader imageLoader;
    private final ViewPager pager;
    private final TextView indicator;
    private final TextView saveButton;
    private ImageView srcView;
    private int srcPosition;
    private int placeholderRadius;
    private Dialog dialog;

    public ImageViewerPopupView(@NonNull Context context, ImageView srcView, int position, List<Object> urls,
                                OnSrcViewUpdateListener srcViewUpdateListener, XPopupImageLoader imageLoader) {
        super(context);
        this.srcView = srcView;
        this.srcPosition = position;
        this.urls = urls;
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = label("", Gravity.BOTTOM | Gravity.START);
        saveButton = label("保存", Gravity.BOTTOM | Gravity.END);
        saveButton.setOnClickListener(v -> save());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                if (ImageViewerPopupView.this.srcViewUpdateListener != null) {
                    ImageViewerPopupView.this.srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
                }
            }
        });
    }

    private TextView label(String text, int gravity) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(16);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Whether the save button shows (it does unless turned off). */
    public ImageViewerPopupView isShowSaveButton(boolean show) {
        saveButton.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /** Corner radius, in px, of the grey placeholder shown while a picture loads. */
    public ImageViewerPopupView setPlaceholderRadius(int radius) {
        placeholderRadius = radius;
        return this;
    }

    /** The view that shows the current picture on the caller's screen. */
    public void updateSrcView(ImageView imageView) {
        srcView = imageView;
        srcPosition = pager.getCurrentItem();
    }

    /**
     * Opens the viewer at once in a full-screen Dialog, with no transition; XPopup instead
     * animates the picture from srcView to full screen, animates it back on dismiss, and lets a
     * drag down close the viewer.
     */
    public ImageViewerPopupView show() {
        pager.setAdapter(new PicturesAdapter());
        pager.setCurrentItem(srcPosition, false);
        showIndicator(srcPosition);
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(this);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + urls.size());
        indicator.setVisibility(urls.size() > 1 ? VISIBLE : GONE);
    }

    private Drawable placeholder() {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setColor(Color.parseColor("#FFF1F1F1"));
        placeholder.setCornerRadius(placeholderRadius);
        return placeholder;
    }

    /** Puts the current picture, as the loader gets it as a file, in the system gallery. */
    private void save() {
        // Saving starts straight away without asking for storage permission, unlike XPopup, which
        // requests that permission before it writes the picture to the gallery.
        Context context = getContext();
        Object url = urls.get(pager.getCurrentItem());
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String saved = null;
            try {
                File file = imageLoader.getImageFile(context, url);
                if (file != null) {
                    saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                }
            } catch (Exception ignored) {
            }
            boolean done = saved != null;
            main.post(() -> Toast.makeText(context, done ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show());
        }).start();
    }

    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a plain ImageView, so a picture cannot be pinched or zoomed here,
            // unlike XPopup, which shows each picture in a zoomable photo view.
            ImageView picture = new ImageView(container.getContext());
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (position == srcPosition && srcView != null && srcView.getDrawable() != null) {
                picture.setImageDrawable(srcView.getDrawable().getConstantState() == null
                        ? srcView.getDrawable() : srcView.getDrawable().getConstantState().newDrawable());
            } else {
                picture.setImageDrawable(placeholder());
            }
            picture.setOnClickListener(v -> dismiss());
            container.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.loadImage(position, urls.get(position), picture);
            return picture;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
