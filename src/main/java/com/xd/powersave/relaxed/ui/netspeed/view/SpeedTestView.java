/*
 * Draws the speed test dial. setCreditValue stores a speed in KB/s, raising negatives to 0, and
 * requests a redraw. onDraw centres a square ring in the view, draws the full 270° track, then the
 * filled part scaled against FULL_SCALE. It writes the value, converted to MB/s by
 * FFSizeUtils.formatDouble, in the middle.
 */
package com.xd.powersave.relaxed.ui.netspeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xd.powersave.relaxed.speed.FFSizeUtils;

/**
 * The speed dial: a 270° scale whose arc fills with the speed set on it (KB/s, full at 10 MB/s),
 * with that speed in MB/s at its centre.
 */
public class SpeedTestView extends View {
    /**
     * 10 MB/s expressed in KB/s; values at or above it fill the whole arc.
     */
    private static final float FULL_SCALE = 10 * 1024f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int creditValue;

    public SpeedTestView(Context context) {
        this(context, null);
    }

    public SpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40FFFFFF);
        // Copies the stroke style and width from the track before recolouring, so both arcs share
        // one width.
        arcPaint.set(trackPaint);
        arcPaint.setColor(Color.parseColor("#2EE6A0"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCreditValue(int value) {
        creditValue = Math.max(0, value);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // The ring is inset by a full stroke width on each side so the thick stroke, centred on
        // the oval, stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 135, 270, false, trackPaint);
        // The sweep is 270 times the share of full scale: 5120 KB/s gives 0.5, a 135° sweep, and
        // 20480 KB/s is capped at 270°.
        canvas.drawArc(oval, 135, 270 * Math.min(1f, creditValue / FULL_SCALE), false, arcPaint);
        canvas.drawText(FFSizeUtils.formatDouble(creditValue / 1024.0) + " MB/s",
                getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
