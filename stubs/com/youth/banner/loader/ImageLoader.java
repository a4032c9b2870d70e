// Stand-in for Banner 1.x's ImageLoader (com.youth.banner.loader), which no registry serves: the
// caller's way of putting one of the banner's images (whatever object was handed to setImages)
// into the ImageView of its page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
