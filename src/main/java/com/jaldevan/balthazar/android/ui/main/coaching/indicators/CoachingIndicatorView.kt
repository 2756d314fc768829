/*
 * Shows one coaching indicator card with an icon, a description and a value line. Until a caller
 * supplies a value, the value line cycles through one to four dots. Construction goes through
 * init, which reads the styled attributes, picks the layout with or without a progress bar, and
 * binds the child views into nullable fields. Each value setter cancels the dot animation before
 * writing text. The animated setters count up from currentIntValue and then store the new target,
 * so the next call starts from it. Every child access is a safe call, so a failed inflation leaves
 * the setters doing nothing.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import timber.log.Timber

@Deprecated("Use Compose")
class CoachingIndicatorView : ConstraintLayout, ThemedView {

    /**
     * Passed to AnimateUtils as both the default and the minimum text size, with maxTextSize as
     * the upper bound.
     */
    private val defaultTextSize = 18f
    private val maxTextSize = 19f

    private var txtValue: TextView? = null
    private var txtDescription: TextView? = null
    private var icon: MediaImageView? = null
    private var progressBar: ProgressBar? = null
    private var loadingAnimator: ValueAnimator? = null

    /**
     * Start value for the next animated count. It is zero until the first animated setter runs and
     * is replaced after each one.
     */
    private var currentIntValue = 0

    /**
     * Constructors without a style pass -1 as defStyleAttr, so every path runs init exactly once.
     */
    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Children are cleared first so that the inflated layout is the only content.
        removeAllViews()
        foreground = ContextCompat.getDrawable(context, R.drawable.button_foreground_radius_8dp)
        setBackgroundResource(com.jaldevan.jaldevan.R.drawable.backgroundWhiteCardLayout)
        val padding = resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small)
        setPadding(padding, padding, padding, padding)
        try {
            var icnDrawable: Drawable? = null
            var description: String? = ""
            var withDivider = false
            var hasProgressBar = false

            if (attrs != null) {
                // Attributes are read by index within the CoachingIndicatorView styleable: 0 is
                // the description, 1 the icon, 2 the divider flag and 3 the progress flag. Without
                // attrs there is no icon, the description is empty and both flags are false.
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoachingIndicatorView, defStyleAttr, 0)
                icnDrawable = typedArray.getDrawable(1)
                description = typedArray.getString(
                    0
                )
                withDivider = typedArray.getBoolean(2, false)
                hasProgressBar = typedArray.getBoolean(3, false)
                typedArray.recycle()
            }

            if (hasProgressBar) {
                LayoutInflater.from(context).inflate(R.layout.item_coaching_home_indicator_progress, this, true)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_coaching_home_indicator, this, true)
            }

            txtValue = findViewById(R.id.txt_value)
            txtDescription = findViewById(R.id.txt_description)
            icon = findViewById(R.id.icon)
            progressBar = findViewById(R.id.progress_bar)

            icon?.setImageDrawable(icnDrawable)
            icon?.imageTintList = viewColorStateList
            txtDescription?.text = description
            // withDivider underlines the value text instead of adding a separate divider view.
            if (withDivider) {
                txtValue?.let {
                    it.paintFlags =
                        it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            }
            showLoading()
        } catch (e: Exception) {
            Timber.e("Error initializing CoachingIndicatorView")
        }
    }

    private fun showLoading() {
        // Animates from 1 to 4 over 1000 ms, and each update writes that many dots. For example,
        // an animated value of 3 shows three dots.
        loadingAnimator = ValueAnimator.ofInt(1, 2, 3, 4).apply {
            duration = 1000
            addUpdateListener { valueAnimator ->
                txtValue?.text = ".".repeat(valueAnimator.animatedValue as Int)
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
            }
            start()
        }
    }

    /**
     * Resuming on attach and pausing on detach keep the dot cycle from updating while the view is
     * off screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadingAnimator?.resume()
    }

    override fun onDetachedFromWindow() {
        loadingAnimator?.pause()
        super.onDetachedFromWindow()
    }

    fun setValue(textString: String?) {
        loadingAnimator?.cancel()
        txtValue?.text = textString ?: ""
    }

    fun setValueInt(percent: Int, suffix: String?) {
        loadingAnimator?.cancel()
        // Counts from currentIntValue to percent with the suffix appended. For example, a call
        // with 40 followed by one with 70 animates from 40 to 70.
        AnimateUtils.setTextValueAnimatedInt(txtValue, currentIntValue, percent, "", suffix ?: "", defaultTextSize, defaultTextSize, maxTextSize)
        currentIntValue = percent
    }

    fun setDescription(textString: String?) {
        txtDescription?.text = textString ?: ""
    }

    fun setIcon(iconResId: Int) {
        icon?.setImageResource(iconResId)
    }

    fun setProgress(progression: Int) {
        progressBar?.progress = progression
    }

    /**
     * A value of 60 or more is split so that minuteValue gets value / 60 and hourValue gets the
     * remainder. For example, 135 gives 2 and 15, shown as 2, the hour separator, then 15. Below
     * 60, for example 45, hourValue stays 45 and is shown with the minute separator as suffix.
     */
    fun setValueDurationFormatted(value: Int) {
        var minuteValue = 0L
        var hourValue = value.toLong()
        loadingAnimator?.cancel()
        if (hourValue >= 60) {
            minuteValue = hourValue / 60
            hourValue -= minuteValue * 60
        }
        if (minuteValue < 1) {
            AnimateUtils.setTextValueAnimatedInt(
                txtValue,
                currentIntValue,
                hourValue.toInt(),
                "",
                suffix = context.getLabel(com.jaldevan.jaldevan.R.string.common_duration_minute_separator),
                defaultTextSize = defaultTextSize,
                minTextSize = defaultTextSize,
                maxTextSize = maxTextSize
            )
            currentIntValue = hourValue.toInt()
        } else {
            AnimateUtils.setTextValueAnimatedWithMiddleText(
                txtValue,
                currentIntValue,
                minuteValue.toInt(),
                middleText = context.getLabel(com.jaldevan.jaldevan.R.string.common_duration_hour_separator),
                newValueRight = hourValue.toInt(),
                defaultTextSize = defaultTextSize,
                minTextSize = defaultTextSize,
                maxTextSize = maxTextSize
            )
            // Both branches store hourValue, so after 135 the next animation starts from 15.
            currentIntValue = hourValue.toInt()
        }
    }

    /**
     * Replaces all children with the layout that has no progress bar, then re-binds the value,
     * description and icon fields to the new views.
     */
    fun removeLayoutWithProgress() {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.item_coaching_home_indicator, this, true)
        txtValue = findViewById(R.id.txt_value)
        txtDescription = findViewById(R.id.txt_description)
        icon = findViewById(R.id.icon)
    }

    fun setIconWithMediaId(mediaId: String?) {
        icon?.setMediaId(mediaId)
    }
}
