/*
 * Counts a number up or down in the text. setNumberString parses both ends as BigDecimal and
 * builds a 0-to-1 ValueAnimator whose fraction interpolates between them. It posts the start, so
 * duration is read when the post runs. A newer call cancels the previous animator, and a cancel
 * flag keeps the old end handler from writing the final text or calling the listener.
 */
package com.xd.powersave.relaxed.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text that counts from one number to another over the duration, with the decimals of the more
 * precise of the two and the postfix after it; the end listener runs when the count is done.
 */
public class NumberAnimTextView extends AppCompatTextView {
    private long duration = 1000;
    private String postfixString = "";
    private OnEndListener onEndListener;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPostfixString() {
        return postfixString;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString == null ? "" : postfixString;
    }

    public void setOnEndLisenter(OnEndListener listener) {
        this.onEndListener = listener;
    }

    /** Counts from numberStart to numberEnd; starts once the caller has set duration and postfix. */
    public void setNumberString(String numberStart, String numberEnd) {
        final BigDecimal start = new BigDecimal(numberStart);
        final BigDecimal end = new BigDecimal(numberEnd);
        // The text keeps the larger scale of the two ends, so a count from "0" to "12.50" shows
        // two decimals in every frame, e.g. 6.25.
        final int scale = Math.max(Math.max(start.scale(), end.scale()), 0);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(a -> {
            // Interpolates in BigDecimal from the animator's fraction, so at 0.5 from 10 to 20 the
            // value is 15 before rounding.
            BigDecimal value = start.add(end.subtract(start).multiply(BigDecimal.valueOf(a.getAnimatedFraction())));
            setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also calls onAnimationEnd, so without this flag a replaced count would
                // snap to its end value and fire the listener.
                if (cancelled) return;
                setText(end.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString);
                if (onEndListener != null) onEndListener.onEndListener();
            }
        });
        final ValueAnimator run = animator;
        post(() -> {
            // If another call replaced the animator before this post ran, this one is dropped
            // unstarted.
            if (run != animator) return;
            run.setDuration(duration);
            run.start();
        });
    }

    public interface OnEndListener {
        void onEndListener();
    }
}
