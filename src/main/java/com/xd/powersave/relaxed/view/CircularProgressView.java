/*
 * Ring drawn in two passes. onDraw insets the oval by half the 8 dp stroke, paints the full
 * background circle, then the arc clockwise from the top, swept by the clamped int progress from
 * setProgress.
 */
package com.xd.powersave.relaxed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen's ring: a grey circle and, from the top, a green arc for the battery percent.
 */
public class CircularProgressView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        // Both paints get the same stroke and round caps so the arc sits exactly on the track.
        for (Paint p : new Paint[]{bgPaint, arcPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        bgPaint.setColor(Color.parseColor("#E0E0E0"));
        arcPaint.setColor(Color.parseColor("#2EA05A"));
    }

    public int getProgress() {
        return progress;
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(rect, 0, 360, false, bgPaint);
        // 360f makes the division floating point: 33 gives 118.8°, where integer maths would give
        // 118.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, arcPaint);
    }
}
