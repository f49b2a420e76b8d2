/*
 * Draws a round recording indicator: a filled disc coloured by whether the value is above zero, a
 * ring in the line colour, and an arc starting at the top that sweeps value/max of a full turn.
 * The constructor reads colours, width and values from XML attributes, init builds stroke paints
 * from them, onSizeChanged fixes the centre, radius and arc bounds, and onDraw uses all of these,
 * so it needs a size first.
 */
package com.zalmelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalmelix.R;

public class RecordTimerview extends View {
    int mMaxValue = 100;
    int mValue = 65;
    private int mCenterY;
    private int mCenterX;
    private RectF mCircleRect;
    private Paint mLineColorPaint;
    private Paint mLineElapsedColorPaint;
    float mLineWidth = 40;
    int mLineColor = Color.WHITE;
    int mLineElapsedColor = 0xffc1272c;
    private int mRadius;
    int mTextsize;

    public RecordTimerview(Context context, AttributeSet attrs) {
        super(context, attrs);

		// Load attributes
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.RecordTimer, 0, 0);

		try {
			mLineWidth = a.getDimension(R.styleable.RecordTimer_lineWidth, mLineWidth);
			mLineColor = a.getColor(R.styleable.RecordTimer_lineColor, mLineColor);
			mLineElapsedColor = a.getColor(R.styleable.RecordTimer_lineElapsedColor,
					mLineElapsedColor);

            // Attribute defaults are 0, so when the attribute is absent these override the 65 and
            // 100 field initialisers.
            mValue = a.getInteger(R.styleable.RecordTimer_TimerValue, 0);
            mMaxValue = a.getInteger(R.styleable.RecordTimer_TimerMaxValue, 0);
		} finally {
			a.recycle();
		}

		// Set up the paints
		init();
	}

    private void init() {
        mLineColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLineColorPaint.setColor(mLineColor);
        mLineColorPaint.setStyle(Paint.Style.STROKE);
        mLineColorPaint.setStrokeWidth(mLineWidth);

        mLineElapsedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLineElapsedColorPaint.setColor(mLineElapsedColor);
        mLineElapsedColorPaint.setStyle(Paint.Style.STROKE);
        mLineElapsedColorPaint.setStrokeWidth(mLineWidth);
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Stroke width lives in the paints, so they are rebuilt; mCircleRect keeps the old inset until
     * the next size change.
     */
    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
        init();
        invalidate();
        requestLayout();
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineColor(int lineColor) {
        // No init() needed: onDraw puts mLineColor back on the paint every frame.
        mLineColor = lineColor;
        invalidate();
        requestLayout();
    }

    public int getLineElapsedColor() {
        return mLineElapsedColor;
    }

    public void setLineElapsedColor(int lineElapsedColor) {
        mLineElapsedColor = lineElapsedColor;
        init();
        invalidate();
        requestLayout();
    }

    public int getTextsize() {
        return mTextsize;
    }

    public void setTextsize(int textsize) {
        // onSizeChanged resets this to two thirds of the radius, so a set value lasts only until
        // the next resize.
        mTextsize = textsize;
        invalidate();
        requestLayout();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
        requestLayout();
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w=200, h=300 gives radius 100 and centre (100,150); with line width 40 the arc
        // rect spans x 40..160 and y 90..210.
        mRadius = (int) Math.round(Math.min(w, h) / 2d);
        mCenterX = w / 2;
        mCenterY = h / 2;
        mTextsize = mRadius * 2 / 3;
        mCircleRect = new RectF(mCenterX - (mRadius - mLineWidth),
                mCenterY - (mRadius - mLineWidth), mCenterX + (mRadius
                        - mLineWidth), mCenterY + (mRadius - mLineWidth));

	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLineColorPaint.setColor(getResources().getColor(getValue() > 0 ? com.zalmelix.team501.R.color.recording_on : com.zalmelix.team501.R.color.recording_off));
        // The ring paint is borrowed for the fill, so colour and style are restored below before
        // stroking.
        mLineColorPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mCenterX, mCenterY, mRadius - mLineWidth, mLineColorPaint);
        mLineColorPaint.setColor(mLineColor);
        mLineColorPaint.setStyle(Paint.Style.STROKE);

        canvas.drawCircle(mCenterX, mCenterY, mRadius - mLineWidth,
                mLineColorPaint);

        // Example: value 30, max 120 gives 90 degrees; starting at -90 draws from twelve to three
        // o'clock.
        float sweepAngle = 360.0f * mValue / mMaxValue;
        canvas.drawArc(mCircleRect, -90, sweepAngle, false,
                mLineElapsedColorPaint);

    }

}
