/*
 * Loads a local image file into a picker thumbnail through Glide, cropped to fill the view and
 * decoded at the given width and height.
 */
package com.braverio.wjyunchu.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.braverio.wjyunchu.imagepicker.loader.ImageLoader;
import com.bumptech.glide.Glide;

import java.io.File;

/** The picker's image loader over Glide 3. */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).centerCrop().override(width, height).into(imageView);
    }

    /**
     * Does nothing, since this loader holds no cache of its own.
     */
    @Override
    public void clearMemoryCache() {
    }
}
