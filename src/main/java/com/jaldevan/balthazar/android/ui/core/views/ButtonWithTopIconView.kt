/*
 * A vertical button that inflates an icon above a title and pads itself with the shared small
 * spacing and half the card spacing. Each constructor runs init, which reads the icon, label
 * resource and icon background colour from the ButtonAttributes XML attributes. The icon is tinted
 * with the theme's main colour unless the layout gives another. An exception while reading them is
 * logged, and whatever was not yet set keeps its inflated state.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ViewButtonAndTopIconBinding
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.I18NHelper
import timber.log.Timber

class ButtonWithTopIconView : LinearLayout {

    private lateinit var binding: ViewButtonAndTopIconBinding

    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, style: Int) {

        // Clears any existing children first, so the inflated layout becomes the view's only
        // content.
        removeAllViews()
        orientation = VERTICAL
        // Vertical orientation places the icon above the title.
        binding = ViewButtonAndTopIconBinding.inflate(LayoutInflater.from(context), this)

        foreground =
            ContextCompat.getDrawable(context, R.drawable.button_foreground_radius_8dp)

        val defaultSpacingSmall = resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small)
        val defaultHorizontalSpacing =
            resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.spacing_card_horizontal_half)
        setPadding(
            defaultHorizontalSpacing,
            defaultSpacingSmall,
            defaultHorizontalSpacing,
            defaultSpacingSmall
        )
        // The theme's main colour is the fallback: getColor below returns it when the layout sets
        // no buttonIconBackgroundColor.
        var iconColor = AppThemeManager.mainColor
        try {

            var drawable: Drawable? = null
            var textId = 0
            attrs?.let {
                val attrArray: TypedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.ButtonAttributes,
                    style,
                    0
                )
                drawable = attrArray.getDrawable(R.styleable.ButtonAttributes_buttonIcon)
                // 0 stands for "no buttonText given", and the title then keeps the text from the
                // inflated layout.
                textId = attrArray.getResourceId(R.styleable.ButtonAttributes_buttonText, 0)
                iconColor = attrArray.getColor(
                    R.styleable.ButtonAttributes_buttonIconBackgroundColor,
                    iconColor
                )
                // The TypedArray is recycled only after every attribute has been read, since it
                // must not be used once recycled.
                attrArray.recycle()
            }

            binding.icon.setImageDrawable(drawable)
            binding.icon.backgroundTintList = ColorStateList.valueOf(iconColor)
            // The label goes through I18NHelper, so the formal_ variant of the string is shown
            // when formal labels are on and one exists.
            if (textId != 0) binding.txtTitle.text = I18NHelper.getStringLabel(context, textId)

        } catch (e: Exception) {
            Timber.e(e, "Error initializing ButtonWithTopIconView")
        }
    }

    /**
     * Tints the icon background with a colour code such as "#FF8C5A"; a malformed code throws.
     */
    fun setIconBackgroundColor(colorCode: String) {
        binding.icon.backgroundTintList = ColorStateList.valueOf(android.graphics.Color.parseColor(colorCode))
    }
}
