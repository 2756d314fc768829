// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Grows the drawn data from 0 to 1 along x and/or y (phaseX, phaseY), redrawing the chart as it goes. */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private final ValueAnimator.AnimatorUpdateListener listener;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    private ValueAnimator animator(int durationMillis, Easing.EasingFunction easing, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            if (x) {
                mPhaseX = (float) animation.getAnimatedValue();
            } else {
                mPhaseY = (float) animation.getAnimatedValue();
            }
        });
        return animator;
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator a = animator(durationMillis, easing, true);
        a.addUpdateListener(listener);
        mPhaseX = 0f;
        a.start();
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator a = animator(durationMillis, easing, false);
        a.addUpdateListener(listener);
        mPhaseY = 0f;
        a.start();
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easingX,
                          Easing.EasingFunction easingY) {
        ValueAnimator ax = animator(durationMillisX, easingX, true);
        ValueAnimator ay = animator(durationMillisY, easingY, false);
        (durationMillisX > durationMillisY ? ax : ay).addUpdateListener(listener);
        mPhaseX = 0f;
        mPhaseY = 0f;
        ax.start();
        ay.start();
    }
}
