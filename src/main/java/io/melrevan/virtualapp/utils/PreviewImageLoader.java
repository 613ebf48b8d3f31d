package io.melrevan.virtualapp.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.List;

/**
 * Loads the pictures of the image preview through Glide, at full size. Given a list of original
 * pictures, it shows the original at each position in place of the address the viewer passes; the
 * picture already in the view stays until the new one has loaded.
 */
public class PreviewImageLoader implements XPopupImageLoader {
    private final List originals;

    public PreviewImageLoader() {
        this(null);
    }

    public PreviewImageLoader(List originals) {
        this.originals = originals;
    }

    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
        Object source = uri;
        if (originals != null && position >= 0 && position < originals.size() && originals.get(position) != null) {
            source = originals.get(position);
        }
        Glide.with(imageView)
                .load(source)
                .placeholder(imageView.getDrawable())
                .override(Target.SIZE_ORIGINAL)
                .into(imageView);
    }

    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        try {
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
