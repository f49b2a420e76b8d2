package com.zalmelix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Draws a silhouette in a team's colours. A silhouette is made of three layers; each layer is
 * tinted with one of the team's colours and the layers are stacked into one bitmap.
 */
public abstract class SilhouetteBitmapBase {

    protected final ImageView imageView;

    public SilhouetteBitmapBase(ImageView imageView) {
        this.imageView = imageView;
    }

    protected abstract SilhouetteBitmapBase newInstance(ImageView imageView);

    /**
     * Six silhouettes of three layer drawables each.
     */
    protected abstract int[][] getDrawables();

    /**
     * Draws silhouette number (0 to 5) in w x h pixels, layer k tinted with colors[k], and shows
     * it in imageView.
     */
    public void loadBitmap(ImageView imageView, int w, int h, int number, int[] colors) {
        // A recycled row may still wait for an image from the server; it must not replace this
        // one.
        Picasso.with(imageView.getContext()).cancelRequest(imageView);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] layers = getDrawables()[number];
        for (int k = 0; k < layers.length && k < colors.length; k++) {
            Drawable layer = ContextCompat.getDrawable(imageView.getContext(), layers[k]).mutate();
            layer.setColorFilter(colors[k], PorterDuff.Mode.SRC_IN);
            layer.setBounds(0, 0, w, h);
            layer.draw(canvas);
        }
        imageView.setImageBitmap(bitmap);
    }
}
