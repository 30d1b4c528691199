/*
 * Draws a wave-topped fill inside a circle. onDraw clips to the largest centred circle and paints
 * the background. It then builds a closed path from the bottom edge along a sine curve at the fill
 * height. While the fill is partial it advances phase and schedules the next frame, which keeps
 * the wave moving.
 */
package com.xd.powersave.relaxed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round tank filled with moving water up to value / maxValue of its height.
 */
public class WaveProgress extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path clip = new Path();
    private float value;
    private float maxValue = 100f;
    private float phase;

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#E3F2FD"));
        wavePaint.setColor(Color.parseColor("#2EA05A"));
    }

    public float getValue() {
        return value;
    }

    /** Takes whole or fractional values; the fill is clamped to the tank. */
    public void setValue(Number value) {
        this.value = value.floatValue();
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        clip.reset();
        clip.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawCircle(w / 2f, h / 2f, r, bgPaint);
        // A zero or negative maxValue shows an empty tank; otherwise a value of 30 out of 100
        // gives level 0.3 and a wave top at 70% of the height.
        float level = maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0;
        float top = h * (1 - level);
        // The amplitude is a thirtieth of the height; one sine period spans the full width,
        // sampled every 4 px.
        float amp = h / 30f;
        wave.reset();
        wave.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            wave.lineTo(x, top + amp * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        // An empty or full tank stops the loop; a later setValue invalidates and, if the level is
        // partial, restarts it at about 30 ms per frame.
        if (level > 0 && level < 1) {
            phase += 0.15f;
            postInvalidateDelayed(30);
        }
    }
}
