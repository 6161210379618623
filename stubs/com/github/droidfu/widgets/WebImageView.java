/*
 * Stand-in for the droid-fu library's WebImageView (not served by any registry), written from its
 * callers in this project: an ImageView that shows the image at a URL, loaded through ImageLoader
 * (and so through its cache). Until a load succeeds the view keeps what it showed before.
 */
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.droidfu.imageloader.ImageLoader;

/**
 * droid-fu's WebImageView is a ViewSwitcher that shows a progress spinner while loading; this one
 * is a plain ImageView with no spinner.
 */
public class WebImageView extends ImageView {

    private String imageUrl;

    public WebImageView(final Context context) {
        super(context);
    }

    public WebImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be null, in which case loadImage does nothing.
     */
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void loadImage() {
        final String url = imageUrl;
        if (url == null) {
            return;
        }
        ImageLoader.start(getContext(), url, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message message) {
                // After a reset or a new URL the result belongs to an image this view no longer
                // shows.
                if (message.obj != null && url.equals(imageUrl)) {
                    setImageBitmap((Bitmap) message.obj);
                }
            }
        });
    }

    /**
     * Clears the image and the URL, so a load still running for the old URL is ignored.
     */
    public void reset() {
        imageUrl = null;
        setImageDrawable(null);
    }
}
