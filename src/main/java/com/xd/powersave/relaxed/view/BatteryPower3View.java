/*
 * Draws a horizontal battery gauge. setProgress clamps and invalidates. onDraw gives 92% of the
 * width to a body holding the rounded outline and the fill, and the last 8% to the cap.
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
 * A battery drawn on its side: outline, cap, and a fill of the percent, red up to 20, then green.
 */
public class BatteryPower3View extends View {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public BatteryPower3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        outline.setColor(Color.parseColor("#333333"));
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
        float s = outline.getStrokeWidth();
        float body = getWidth() * 0.92f;
        // Inset by half the stroke so the outline, drawn centred on the rectangle, stays fully
        // inside the view.
        rect.set(s / 2, s / 2, body - s / 2, getHeight() - s / 2);
        canvas.drawRoundRect(rect, s * 2, s * 2, outline);
        fill.setColor(Color.parseColor("#333333"));
        // The cap covers the middle 40% of the height, from 30% to 70%.
        canvas.drawRect(body, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, fill);
        fill.setColor(Color.parseColor(progress <= 20 ? "#E53935" : "#2EA05A"));
        // The fill leaves a gap of two stroke widths inside the outline; at 50% on a 200 px body
        // with a 3 px stroke it spans 6 to 6 + 188 * 0.5 = 100 px.
        canvas.drawRect(s * 2, s * 2, s * 2 + (body - s * 4) * progress / 100f, getHeight() - s * 2, fill);
    }
}
