/*
 * Static helpers that build or run view animations: scale pops, alpha fades, circular reveals, and
 * count-up animations of numbers shown in a TextView. The count-up paths share one sequence. First
 * a ValueAnimator rewrites the text each frame for 650 ms. Then a color animator and a text-size
 * animator run together, with colors taken from AppThemeManager. Prefix, suffix and middle text
 * are drawn smaller through relative-size spans. Pop animations are returned unstarted for the
 * caller to start, while the fade, reveal and count-up helpers start their animations themselves.
 */
package com.jaldevan.balthazar.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.jaldevan.balthazar.android.ui.core.views.OrdinalSpan;

import timber.log.Timber;

public final class AnimateUtils {

    /**
     * Durations are in milliseconds and apply when callers pass none.
     */
    public static final int DEFAULT_FADE_IN_DURATION = 100;
    public static final int DEFAULT_FADE_OUT_DURATION = 100;
    /**
     * Prefix and suffix render at 65% of the TextView's text size, e.g. 19.5 sp on 30 sp text.
     */
    private static final float SUFFIX_RELATIVE_SIZE = 0.65f;
    /**
     * Sizes are in sp because TextView.setTextSize(float) takes scaled pixels; a count-up shows at
     * DEFAULT while counting, then moves from MAX down to MIN.
     */
    private static final float ANIMATION_TEXT_SIZE_DEFAULT = 32.0f;
    private static final float ANIMATION_TEXT_SIZE_MIN = 30.0f;
    private static final float ANIMATION_TEXT_SIZE_MAX = 33.0f;
    private static final int DURATION_POP_ANIMATION = 300;
    private static final float SCALE_POP_ANIMATION = 1.5f;
    /**
     * Tension 4 overshoots further than the interpolator's default of 2, so each pop swings past
     * its target scale before settling; one instance serves every pop animator.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4.f);
    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final Interpolator FAST_OUT_LINEAR_IN_INTERPOLATOR = new FastOutLinearInInterpolator();
    public static final Interpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private AnimateUtils() {
    }

    public static AnimatorSet createPopAnimation(View view,
                                                 @Nullable Animator.AnimatorListener animatorListener) {
        return createPopAnimation(view, SCALE_POP_ANIMATION, animatorListener);
    }

    /**
     * Both axes scale from 1 to scalePopAnimation in 300 ms, then return to 1 in another 300 ms,
     * about 600 ms in all; with 1.5 the view swells past 1.5, then settles back to normal size.
     */
    public static AnimatorSet createPopAnimation(View view,
                                                 float scalePopAnimation,
                                                 @Nullable Animator.AnimatorListener animatorListener) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animZoomInX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scalePopAnimation);
        animZoomInX.setDuration(DURATION_POP_ANIMATION);
        animZoomInX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator animZoomInY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scalePopAnimation);
        animZoomInY.setDuration(DURATION_POP_ANIMATION);
        animZoomInY.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator animZoomOutX = ObjectAnimator.ofFloat(view, "scaleX", scalePopAnimation, 1f);
        animZoomOutX.setDuration(DURATION_POP_ANIMATION);
        animZoomOutX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator animZoomOutY = ObjectAnimator.ofFloat(view, "scaleY", scalePopAnimation, 1f);
        animZoomOutY.setDuration(DURATION_POP_ANIMATION);
        animZoomOutY.setInterpolator(OVERSHOOT_INTERPOLATOR);

        // The listener sits on the set, so its end callback fires once after the zoom-out phase
        // rather than after each animator.
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }

        animatorSet.playTogether(animZoomInX, animZoomInY);
        // The zoom-out pair is chained after animZoomInX only; since both zoom-in animators share
        // duration and interpolator, this still waits for the whole grow phase.
        animatorSet.play(animZoomOutX).with(animZoomOutY).after(animZoomInX);

        return animatorSet;
    }

    /**
     * Grows like createPopAnimation with the fixed 1.5 scale, then shrinks through the keyframes
     * 1.5, 1 and 0 within 300 ms. The view ends at scale 0 but keeps its visibility, so showing it
     * again needs scaleX and scaleY set back.
     */
    public static AnimatorSet createPopAnimationDisappear(View view,
                                                          @Nullable Animator.AnimatorListener animatorListener) {
        AnimatorSet setToYourChoice = new AnimatorSet();

        ObjectAnimator animZoomInX = ObjectAnimator.ofFloat(view, "scaleX", 1f, SCALE_POP_ANIMATION);
        animZoomInX.setDuration(DURATION_POP_ANIMATION);
        animZoomInX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator animZoomInY = ObjectAnimator.ofFloat(view, "scaleY", 1f, SCALE_POP_ANIMATION);
        animZoomInY.setDuration(DURATION_POP_ANIMATION);
        animZoomInY.setInterpolator(OVERSHOOT_INTERPOLATOR);

        animZoomInY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        ObjectAnimator animZoomOutX = ObjectAnimator.ofFloat(view, "scaleX", SCALE_POP_ANIMATION, 1f, 0f);
        animZoomOutX.setDuration(DURATION_POP_ANIMATION);

        ObjectAnimator animZoomOutY = ObjectAnimator.ofFloat(view, "scaleY", SCALE_POP_ANIMATION, 1f, 0f);
        animZoomOutY.setDuration(DURATION_POP_ANIMATION);

        if (animatorListener != null) {
            setToYourChoice.addListener(animatorListener);
        }

        setToYourChoice.playTogether(animZoomInX, animZoomInY);
        setToYourChoice.play(animZoomOutX).with(animZoomOutY).after(animZoomInX);

        return setToYourChoice;
    }

    public static void hideFadeOut(View view, int visibility) {
        hideFadeOut(view, visibility, DEFAULT_FADE_OUT_DURATION);
    }

    /**
     * Visibility is applied in the end callback, after alpha reaches 0, and alpha is left at 0 for
     * showFadeIn to restore.
     */
    public static void hideFadeOut(View view, int visibility, int duration) {
        view.animate().alpha(0.0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public static void showFadeIn(View view) {
        // Views that are already VISIBLE are left alone, so a fully shown view does not flash to
        // transparent and back.
        if(view.getVisibility()!= View.VISIBLE) {
            showFadeIn(view, DEFAULT_FADE_IN_DURATION);
        }
    }

    public static void showFadeIn(View view, int duration) {
        if(view.getVisibility()!= View.VISIBLE) {
            // Alpha is forced to 0 before the view becomes visible, so it does not appear at full
            // opacity for a frame.
            ViewCompat.setAlpha(view, 0.f);
            view.setVisibility(View.VISIBLE);
            // A view's animate() returns the same ViewPropertyAnimator each time. Passing null
            // removes a listener left by hideFadeOut, whose end callback would otherwise reapply
            // the hidden visibility after this fade-in.
            view.animate().alpha(1.0f).setDuration(duration).setListener(null);
        }
    }

    public static void setTextValueAnimatedInt(TextView textView, int formerValue, int value,
                                               String prefix, String suffix) {
        // Under the cahier flavor every size is 3 sp smaller: 29 while counting, then 30 down to
        // 27.
        if (FlavorUtils.isAppCahier()) {
            setTextValueAnimatedInt(textView, formerValue, value, prefix, suffix,
                    ANIMATION_TEXT_SIZE_DEFAULT - 3.0f, ANIMATION_TEXT_SIZE_MIN - 3.0f,
                    ANIMATION_TEXT_SIZE_MAX - 3.0f);
        } else {
            setTextValueAnimatedInt(textView, formerValue, value, prefix, suffix,
                    ANIMATION_TEXT_SIZE_DEFAULT, ANIMATION_TEXT_SIZE_MIN, ANIMATION_TEXT_SIZE_MAX);
        }
    }

    public static void setTextValueAnimatedInt(TextView textView, int formerValue, int value,
                                               String prefix, String suffix, float textSize,
                                                float textSizeStart, float textSizeEnd) {
        // When the number is unchanged, the final look is applied at once: end color,
        // textSizeStart size, and the absolute value between prefix and suffix.
        if (formerValue == value) {
            textView.setTextColor(AppThemeManager.INSTANCE.getStatsAnimationEndColor());
            textView.setTextSize(textSizeStart);
            resizeSuffixAndPrefix(textView, prefix + Math.abs(value) + suffix, prefix, suffix);

        } else {
            // The count ends at Math.abs(value), so a value of -12 finishes as 12.
            ValueAnimator animatorTextValue = getTextValueAnimator(textView, formerValue,
                    Math.abs(value), prefix, suffix);
            // getTextSizeAnimator runs from its third argument to its second. With the default
            // sizes the text goes from 33 sp down to 30 sp, ending at textSizeStart as in the
            // unchanged branch.
            ValueAnimator animatorTextSize = getTextSizeAnimator(textView,
                    textSizeStart, textSizeEnd);
            animatorTextSize.setDuration(400);
            ValueAnimator animatorTextColor = getTextColorAnimator(textView);
            animatorTextColor.setDuration(200);

            // This color and size show while the number counts; the color animator later starts
            // from the same lighter main color.
            textView.setTextColor(AppThemeManager.INSTANCE.getLighterMainColor());
            textView.setTextSize(textSize);

            AnimatorSet animatorSet = new AnimatorSet();
            // before() on one builder makes the color (200 ms) and size (400 ms) animators start
            // together once the 650 ms count ends, so the sequence lasts about 1050 ms.
            animatorSet.play(animatorTextValue).before(animatorTextColor).before(animatorTextSize);
            animatorSet.start();
        }
    }

    @androidx.annotation.NonNull
    private static ValueAnimator getTextValueAnimator(final TextView textView, int former,
                                                      int value, final String prefix,
                                                      final String suffix) {
        ValueAnimator animatorTextValue = ValueAnimator.ofInt(former, value);
        animatorTextValue.setDuration(getTextValueAnimationDurationMillis(former, value));
        animatorTextValue.setInterpolator(new AccelerateInterpolator());
        animatorTextValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The text is set plainly, then set again as spannable inside
                // resizeSuffixAndPrefix, so the spans are rebuilt on every frame.
                String charSequenceTextValue = prefix + animation.getAnimatedValue().toString() + suffix;
                textView.setText(charSequenceTextValue);

                resizeSuffixAndPrefix(textView, charSequenceTextValue, prefix, suffix);
            }
        });

        return animatorTextValue;
    }

    private static void resizeSuffixAndPrefix(TextView textView, String charSequenceTextValue,
                                              String prefix, String suffix) {
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast below relies on.
        textView.setText(charSequenceTextValue, TextView.BufferType.SPANNABLE);

        Spannable spannable = (Spannable) textView.getText();

        if (!TextUtils.isEmpty(prefix)) {
            RelativeSizeSpan prefixRelativeSizeSpan = new RelativeSizeSpan(SUFFIX_RELATIVE_SIZE);
            // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join the span.
            spannable.setSpan(prefixRelativeSizeSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // A "%" suffix keeps full size. For an empty prefix, the suffix "pts" and the value 12,
        // the text "12pts" gets the 0.65 size span and an OrdinalSpan over indices 2 to 5.
        if (!TextUtils.isEmpty(suffix) && !"%".equalsIgnoreCase(suffix)) {
            RelativeSizeSpan suffixRelativeSizeSpan = new RelativeSizeSpan(SUFFIX_RELATIVE_SIZE);
            spannable.setSpan(suffixRelativeSizeSpan, charSequenceTextValue.length() - suffix.length(),
                    charSequenceTextValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannable.setSpan(new OrdinalSpan(),
                    charSequenceTextValue.length() - suffix.length(),
                    charSequenceTextValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * The animator runs from adaptFromSize to adaptToSize, the third argument to the second; no
     * duration is set here, so callers set it.
     */
    private static ValueAnimator getTextSizeAnimator(final TextView textView,
                                                     final float adaptToSize,
                                                     final float adaptFromSize) {
        ValueAnimator animatorTextValue = ValueAnimator.ofFloat(adaptFromSize, adaptToSize);
        animatorTextValue.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorTextValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setTextSize((Float) animation.getAnimatedValue());
            }
        });

        return animatorTextValue;
    }

    private static ValueAnimator getTextColorAnimator(final TextView textView) {
        // Both colors are read once, when the animator is built, so a theme change during the
        // animation is not picked up.
        Integer colorFrom = AppThemeManager.INSTANCE.getLighterMainColor();
        Integer colorTo = AppThemeManager.INSTANCE.getStatsAnimationEndColor();

        // ArgbEvaluator blends the alpha, red, green and blue channels separately, giving a smooth
        // color change rather than a jump through unrelated integer values.
        ValueAnimator animatorTextColor = ValueAnimator.ofObject(new ArgbEvaluator(),
                colorFrom, colorTo);
        animatorTextColor.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            textView.setTextColor(color);
        });

        return animatorTextColor;
    }

    public static void setTextValueAnimatedWithMiddleText(TextView textView, int former, int left,
                                                          String middleText, int right) {
        // Only former and right are compared; when they match, the final text is shown at once at
        // 30 sp in the end color.
        if (former == right) {
            textView.setTextColor(AppThemeManager.INSTANCE.getStatsAnimationEndColor());
            textView.setTextSize(ANIMATION_TEXT_SIZE_MIN);

            // right goes through StringUtils.padWithLeftZeros with width 2, and
            // UIUtils.resizeTextView scales middleText by the same 0.65 ratio.
            String charSequenceTextValue = left + middleText + StringUtils.padWithLeftZeros(String.valueOf(right), 2);
            textView.setText(charSequenceTextValue);
            UIUtils.resizeTextView(textView, charSequenceTextValue, middleText, SUFFIX_RELATIVE_SIZE);

        } else {
            // Two counters run together from 0, one to Math.abs(left) and one to right. Each
            // listener rewrites the whole text with its own current value and the other part's
            // final value, so whichever listener runs last decides what a frame shows.
            ValueAnimator animatorTextValueLeftAndMiddle = getTextValueAnimatorForLeftAndMiddle(textView,
                    Math.abs(left), middleText, right);
            ValueAnimator animatorTextValueRightAndMiddle = getTextValueAnimatorForRightAndMiddle(textView,
                    Math.abs(left), middleText, right);
            // Passed this way, the size animates from 33 sp to 30 sp after the counters end.
            ValueAnimator animatorTextSize = getTextSizeAnimator(textView, ANIMATION_TEXT_SIZE_MIN,
                    ANIMATION_TEXT_SIZE_MAX);
            animatorTextSize.setDuration(400);
            ValueAnimator animatorTextColor = getTextColorAnimator(textView);
            animatorTextColor.setDuration(200);

            textView.setTextColor(AppThemeManager.INSTANCE.getLighterMainColor());
            textView.setTextSize(ANIMATION_TEXT_SIZE_DEFAULT);

            AnimatorSet animatorSet = new AnimatorSet();
            // with() starts both counters together; color and size start when the left counter
            // ends, and both counters last 650 ms.
            animatorSet.play(animatorTextValueLeftAndMiddle).with(animatorTextValueRightAndMiddle).before(animatorTextColor).before(animatorTextSize);
            animatorSet.start();
        }
    }

    @androidx.annotation.NonNull
    private static ValueAnimator getTextValueAnimatorForLeftAndMiddle(final TextView textView,
                                                                      int left,
                                                                      final String middleText,
                                                                      int right) {
        ValueAnimator animatorTextValue = ValueAnimator.ofInt(0, left);
        animatorTextValue.setDuration(getTextValueAnimationDurationMillis(0, left));
        animatorTextValue.setInterpolator(new AccelerateInterpolator());
        animatorTextValue.addUpdateListener(animation -> {
            String charSequenceTextValue = animation.getAnimatedValue().toString() + middleText + StringUtils.padWithLeftZeros(String.valueOf(right), 2);
            textView.setText(charSequenceTextValue);
            UIUtils.resizeTextView(textView, charSequenceTextValue, middleText, SUFFIX_RELATIVE_SIZE);
        });

        return animatorTextValue;
    }

    @androidx.annotation.NonNull
    private static ValueAnimator getTextValueAnimatorForRightAndMiddle(final TextView textView,
                                                                       int left,
                                                                       final String middleText,
                                                                       int right) {
        ValueAnimator animatorTextValue = ValueAnimator.ofInt(0, right);
        animatorTextValue.setDuration(getTextValueAnimationDurationMillis(0, right));
        animatorTextValue.setInterpolator(new AccelerateInterpolator());
        animatorTextValue.addUpdateListener(animation -> {
            String charSequenceTextValue = left + middleText + StringUtils.padWithLeftZeros(animation.getAnimatedValue().toString(), 2);
            textView.setText(charSequenceTextValue);
            UIUtils.resizeTextView(textView, charSequenceTextValue, middleText, SUFFIX_RELATIVE_SIZE);
        });
        return animatorTextValue;
    }

    public static void enterRevealAnimate(View myView, int duration, int startDelay, boolean forceAnimate) {
        try {
            // The reveal runs only for a non-null, attached view that is either not yet VISIBLE or
            // forced; otherwise nothing happens.
            if (myView != null && (forceAnimate || myView.getVisibility() != View.VISIBLE)
                    && ViewCompat.isAttachedToWindow(myView)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The center is the middle of the measured size, and the radius grows from 0
                    // to half the larger side; a 200 by 100 view reveals from (100, 50) out to
                    // radius 100.
                    Animator anim = ViewAnimationUtils.createCircularReveal(myView,
                            myView.getMeasuredWidth() / 2, myView.getMeasuredHeight() / 2,
                            0, Math.max(myView.getWidth(), myView.getHeight()) / 2);
                    anim.setDuration(duration);
                    anim.setStartDelay(startDelay);
                    // Visibility is set before start so the reveal clips a visible view; before
                    // Lollipop the view simply appears.
                    myView.setVisibility(View.VISIBLE);
                    anim.start();
                } else {
                    myView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure here.
            Timber.e(e, "Could not executre Enter Reveal Animation");
        }
    }

    public static void enterRevealAnimate(View myView, int duration, int startDelay) {
        enterRevealAnimate(myView, duration, startDelay, false);
    }

    public static void exitRevealAnimation(View myView, int duration, int startDelay) {
        try {
            // Only a VISIBLE, attached view is hidden; any other call does nothing.
            if (myView != null && myView.getVisibility() == View.VISIBLE
                    && ViewCompat.isAttachedToWindow(myView)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The radius shrinks from half the width to 0 around the measured center; a
                    // 200 by 100 view closes from radius 100 at (100, 50).
                    Animator anim = ViewAnimationUtils.createCircularReveal(myView,
                            myView.getMeasuredWidth() / 2, myView.getMeasuredHeight() / 2,
                            myView.getWidth() / 2, 0);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // INVISIBLE keeps the view's layout space, so surrounding views do not
                            // shift when it hides.
                            myView.setVisibility(View.INVISIBLE);
                        }
                    });
                    anim.setDuration(duration);
                    anim.setStartDelay(startDelay);
                    anim.start();
                } else {
                    myView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Could not executre Enter Reveal Animation");
        }
    }


    /**
     * Unlike the other reveals, this has no try/catch, so errors reach the caller.
     */
    public static void enterRevealAnimationFromBottomRight(View myView, int duration, boolean forceAnimate) {
        if (myView != null && (forceAnimate || myView.getVisibility() != View.VISIBLE)
                && ViewCompat.isAttachedToWindow(myView)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getWidth and getHeight give the bottom-right corner in the view's own
                // coordinates, which the reveal centre uses. The hypotenuse radius covers the full
                // diagonal.
                Animator anim = ViewAnimationUtils.createCircularReveal(myView
                        ,  myView.getWidth()
                        , myView.getHeight()
                        , 0
                        , (int) Math.hypot(myView.getWidth(), myView.getHeight()));
                // For a 300 by 400 view the circle grows from radius 0 at (300, 400) to 500,
                // reaching the top-left corner.
                anim.setDuration(duration);
                myView.setVisibility(View.VISIBLE);
                anim.start();
            } else {
                myView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static int getTextValueAnimationDurationMillis(int formerValue, int value) {
        // Returns 650 whatever the arguments, so every count-up takes 650 ms however far it
        // counts.
        return 650;
    }
}
