package com.jaldevan.balthazar.android.ui.core.webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtilsKt;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A simple html image getter that download images and display them directly into a TextView.
 *
 */
public class PicassoHtmlImageGetter implements Html.ImageGetter {

    private TextView textView;

    /**
     * Create a new url image getter for the given html text view.
     * Uses the screen size to scale the downloaded images.
     *
     * @param textView An html text view.
     */
    public PicassoHtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned empty at once; Html shows it with no size until the bitmap arrives and
        // setDrawable gives it bounds.
        BitmapDrawablePlaceHolder target = new BitmapDrawablePlaceHolder();
        int targetWidth;
        int paddingDP;
        if (TabletUtils.isTablet(textView.getContext())) {
            targetWidth = UIUtilsKt.dpToPx(textView.getContext(), 400.0f); // Fixed width on tablet
            paddingDP = 50; // Horizontal padding on each side
        } else {
            // For example, a 1080 px wide screen gives 540 px, with no padding taken off.
            targetWidth = (int) (0.5f * UIUtilsKt.getScreenWidth(textView.getContext())); // Half screen width on smartphone
            paddingDP = 0; // No extra space
        }
        int paddingPX = UIUtilsKt.dpToPx(textView.getContext(), paddingDP);
        // A width of zero or less would make resize fail, so the load is skipped and the
        // placeholder stays empty.
        if (targetWidth > 0) {
            // A height of 0 keeps the aspect ratio. On tablet, 400 dp minus 50 dp on each side
            // gives 300 dp of image width.
            Picasso.get().load(source).centerInside().resize(targetWidth - (paddingPX * 2), 0).into(target);
        }
        return target;
    }

    /**
     * This object is also the Picasso target, so it must stay reachable while loading; here it is
     * held by the returned text spans.
     */
    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // The bounds come from the bitmap's own size, so the image is shown at the size
            // Picasso resized it to.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            if (textView != null) {
                // Setting the same text again makes the TextView lay out its spans again, so the
                // placeholder's new bounds are used.
                textView.setText(textView.getText());
            }
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(textView.getContext().getResources(), bitmap));
        }

        /**
         * On failure or before loading nothing is drawn, and the placeholder keeps zero size.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

}
