/*
 * An ImageView that fetches a drawable for a URL, either on the calling thread or through an
 * AsyncTask, and can clip its drawing to a rounded rectangle. Both load paths go through
 * loadDrawable, which turns any failure into a logged null, so the view then shows no image.
 * Rounding is applied in onDraw from roundCorners and radius, and each setter calls invalidate so
 * the next draw uses the new value.
 */
package com.syvotix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows the image found at a URL, optionally with round corners. Images are
 * loaded and cached through ResourcesHelper.
 */
public class LoaderImageView extends ImageView {

    /**
     * Rounding applies only while this is true and radius is above zero.
     */
    private boolean roundCorners;

    private int radius;

    /**
     * Reused across draws and reset each time before the rounded rectangle is added.
     */
    private final Path clipPath = new Path();

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Shows the image at the URL. With inBackground the image is loaded on a worker thread and
     * shown when it arrives; otherwise it is loaded on the calling thread.
     */
    public void setImageDrawable(String url, boolean inBackground) {
        if (inBackground) {
            new ImageLoadTask().execute(url);
        } else {
            setImageDrawable(loadDrawable(url));
        }
    }

    /**
     * Returns null when the image cannot be loaded; the failure is logged.
     */
    private static Drawable loadDrawable(String url) {
        Drawable result = null;
        try {
            result = ResourcesHelper.getDrawableFromUrl(url);
        } catch (Exception e) {
            ExceptionHelper.logException("Unable to load image " + url, e);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping, so the view draws like a plain ImageView.
        if (roundCorners && radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius,
                    Path.Direction.CW);
            // The clip is set before super.onDraw so the image drawn afterwards is cut at the
            // corners.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    private final class ImageLoadTask extends AsyncTask<String, Object, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadDrawable(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // AsyncTask runs this on the UI thread after the load; a null drawable clears whatever
            // was shown.
            setImageDrawable(drawable);
        }
    }
}
