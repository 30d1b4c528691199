/*
 * Draws a progress ring. Both paints come from paint with the same round-capped 10 dp stroke.
 * onDraw insets the oval by half the stroke, draws the full background circle, then sweeps the
 * progress arc clockwise from 12 o'clock. setProgress either sets the value at once or runs an 800
 * ms ValueAnimator whose updates write progress and redraw.
 */
package com.xd.powersave.relaxed.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring: the background circle and, over it from the top, an arc for progress out of 100.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val stroke = 10 * resources.displayMetrics.density
    private val bgPaint = paint(Color.parseColor("#E6EDFE"))
    private val progressPaint = paint(Color.parseColor("#593FFD"))
    private val rect = RectF()
    var progress = 0f
        private set

    private fun paint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        this.color = color
    }

    fun setBackgroundCircleColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setProgress(progress: Int, anim: Boolean) = setProgress(progress.toFloat(), anim)

    /** Values outside 0..100 are clamped; with anim the arc runs from the last value. */
    fun setProgress(progress: Float, anim: Boolean) {
        val target = progress.coerceIn(0f, 100f)
        if (!anim) {
            this.progress = target
            invalidate()
            return
        }
        ValueAnimator.ofFloat(this.progress, target).apply {
            duration = 800
            addUpdateListener {
                this@CircleProgressView.progress = it.animatedValue as Float
                invalidate()
            }
        }.start()
        this.progress = target
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        // The half-stroke inset keeps the stroke, centred on the oval, inside the view.
        rect.set(half, half, width - half, height - half)
        canvas.drawArc(rect, 0f, 360f, false, bgPaint)
        // -90° is the top; a progress of 25 sweeps 90°, a quarter turn.
        canvas.drawArc(rect, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
