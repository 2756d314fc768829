/*
 * Shows a logo that spins around its vertical axis, with an optional circular indeterminate
 * progress indicator, all inflated from view_loader. init reads two styleable flags that both
 * default to true. From them it hides the indicator or forces a white logo tint, and it colours
 * the indicator from the app theme. The rotation animator is created on attach and cancelled on
 * detach, and the rotation field holds it only while the view is attached. tint can recolour the
 * logo at any time after construction.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class LoaderView : ConstraintLayout {

    private lateinit var image: View

    private var rotation: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // With no attributes, a stays null and both flags fall back to true.
        val a = attrs?.let { context?.obtainStyledAttributes(it, R.styleable.LoaderView) }
        val showProgressIndeterminate = a?.getBoolean(R.styleable.LoaderView_showProgressIndeterminate, true) ?: true
        var tintLogo = a?.getBoolean(R.styleable.LoaderView_tintLogo, true) ?: true
        a?.recycle()

        LayoutInflater.from(context).inflate(R.layout.view_loader, this, true)
        // The view found here must be an ImageView, because tint and the white tint below cast it.
        image = findViewById<View>(R.id.image)!!
        val progress = findViewById<ProgressBar>(R.id.progress_circular)
        if(!showProgressIndeterminate) {
            progress!!.visibility = View.GONE
        }
        // A layer drawable must have at least two layers: layer 0 gets the semi-transparent theme
        // colour and layer 1 the full theme colour, while other drawable types keep their own
        // colours.
        if(progress!!.indeterminateDrawable is LayerDrawable) {
            val drawableBackground =
                (progress!!.indeterminateDrawable as LayerDrawable).getDrawable(0)
            DrawableCompat.setTint(
                drawableBackground,
                AppThemeManager.getSemiTransparentColorForContext(context)
            )
            val drawableFront =
                (progress!!.indeterminateDrawable as LayerDrawable).getDrawable(1)
            DrawableCompat.setTint(
                drawableFront,
                AppThemeManager.getColorForContext(context)
            )
        }
        if(!tintLogo) {
            ImageViewCompat.setImageTintList(image as ImageView, ColorStateList.valueOf(Color.WHITE))
        }
    }

    /**
     * A new animation starts on every attach and is cancelled on detach, so reattaching starts
     * it again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        animateImage()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the infinite animator so it no longer drives the detached image.
        rotation?.cancel()
        rotation = null
        super.onDetachedFromWindow()
    }

    fun tint(color : Int){
        ImageViewCompat.setImageTintList(image as ImageView, ColorStateList.valueOf(color))
    }

    private fun animateImage() {
        // The logo makes four full turns every 3000 ms. Since 1440 degrees is a whole number of
        // turns, each restart at 0 lands on the same pose, and the accelerating interpolator makes
        // every cycle speed up.
        val rotation = ObjectAnimator.ofFloat(image, "rotationY", 0f, 360f * 4)
        rotation.duration = 3000L
        rotation.repeatCount = ValueAnimator.INFINITE
        rotation.repeatMode = ValueAnimator.RESTART
        rotation.interpolator = AccelerateInterpolator()
        rotation.start()
        this.rotation = rotation
    }

}
