package com.zalmelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalmelix.data.model.Teamcolour;

/**
 * A team's scarf: the team's colours drawn as stripes, one band per colour from top to bottom. As
 * an ImageView it can also show an ordinary drawable instead (the drawer does so).
 */
public class TeamIconView extends ImageView {

    /**
     * Shown when the team has no colours.
     */
    private static final int NEUTRAL_GREY = 0xff9e9e9e;

    public TeamIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(Teamcolour teamcolour) {
        int[] colors = teamcolour == null ? null : teamcolour.getSilhouetteColors();
        if (colors == null || colors.length == 0) {
            colors = new int[]{NEUTRAL_GREY};
        }
        setImageDrawable(new StripesDrawable(colors));
    }

    /**
     * Fills its bounds with equal horizontal bands. It has no size of its own, so the view
     * stretches it over its whole area whatever the scale type.
     */
    private static class StripesDrawable extends Drawable {

        private final int[] colors;
        private final Paint paint = new Paint();
        private int alpha = 255;

        StripesDrawable(int[] colors) {
            this.colors = colors;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            for (int i = 0; i < colors.length; i++) {
                int top = bounds.top + bounds.height() * i / colors.length;
                int bottom = bounds.top + bounds.height() * (i + 1) / colors.length;
                paint.setColor(colors[i]);
                paint.setAlpha(alpha);
                canvas.drawRect(bounds.left, top, bounds.right, bottom, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return alpha == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
        }
    }
}
